/*
 * Decides when to show onboarding pages and opens them in OnBoardingPageActivity. From a web page,
 * execute calls parseParams to load url, id, alwaysShow and version into instance fields, decides
 * whether to show, answers callbackjs with a status, then starts the activity; onActivityResult
 * later relays a returned funtionUrl or eventjs to the handler. Native callers use the static
 * helpers: showOnboardingIfNeeded picks a welcome page for new installs or a what's-new page after
 * upgrades from the regional config and OnboardingStore, while openWhatsNew and openFunctionalPage
 * open a page directly.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity_New;
import com.melviza.hsbcpersonalbanking.activities.OnBoardingPageActivity;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.OnboardingInfo;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.OnboardingStore;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;

public class OnboardingHook extends BaseHook2 {
	
	private static final Logger log = new ClassLogger(OnboardingHook.class);
	public static final int REQUEST_CODE = 20;
	/**
	 * Set by parseParams; a key absent from the data leaves the value from an earlier call on this
	 * instance.
	 */
	private String onboardingId = null;
	private boolean alwaysShow = false;
	private String url = null;
	private String version = null;
	
	/**
	 * The key has the form onboarding_feature_<id>_version, so id abc reads
	 * onboarding_feature_abc_version; execute compares the same key with the version parameter.
	 */
	public static String getFeatureVersion(Context context, String onboardingId) {
		PrefsHelper prefsHelper = new PrefsHelper(context);
		return prefsHelper.getString(String.format("onboarding_feature_%s_version", onboardingId));
	}
	
	@Override
	public void onActivityResult(Context context, Handler handler,
			int requestCode, Intent data) {
		if (requestCode == Activity.RESULT_OK) {
			// When both extras exist, only funtionUrl is sent, as message 33. Otherwise eventjs
			// goes out as message 17 under the key data, and a result with neither sends nothing.
			if (data != null) {
				String functionUrl = data.getStringExtra("funtionUrl");
				String eventJs = data.getStringExtra("eventjs");
				if (functionUrl != null) {
					Message msg = new Message();
					msg.what = 33;
					Bundle dataSend = new Bundle();
					dataSend.putString("funtionUrl", functionUrl);
					msg.setData(dataSend);
					handler.sendMessage(msg);
					
					return;
				} else if (eventJs != null) {
					Message msg = new Message();
					msg.what = 17;
					Bundle dataSend = new Bundle();
					dataSend.putString("data", eventJs);
					msg.setData(dataSend);
					handler.sendMessage(msg);
					return;
				}
			}
		} else {
			log.error("LoadDetailsWebView Result negative");
		}
	}

	@Override
	public void execute(Context context, WebView webView, Handler handler, String data, JSONObject jsonSrc) {
		JSONObject paramsJson = null;
		String callbackjs = null;
		try {

			updateBalancePeekState(context);
			
			Intent intent = new Intent(context, OnBoardingPageActivity.class);
			// Must run before the url check and the show decision, because it fills the fields
			// they read; malformed JSON throws into the catch.
			paramsJson = parseParams(data);

			callbackjs = jsonSrc.optString("callbackjs", null);
			String eventjs = jsonSrc.optString("eventjs", null);
			if (eventjs != null) {
				intent.putExtra("eventjs", eventjs);
			}

			if (url == null) {
				throw new HookException("Missed the url");
			}

			boolean showWebPage = false;
			// alwaysShow wins. With no id, the what's-new config must be enabled (1) and the app
			// upgraded. With an id, the page shows unless the trimmed version parameter equals the
			// stored one ignoring case: version " 2.1 " against stored 2.1 shows nothing, and a
			// missing version always shows.
			if (this.alwaysShow) {
				showWebPage = true;
			} else {
				PrefsHelper prefsHelper = new PrefsHelper(context);

				if (this.onboardingId == null) {
					OnboardingInfo info = RegionalConfigUtil.getWhatsnewInfo(context);
					if (1 == info.getEnabled() && isUpgradedApp(context)) {
						showWebPage = true;
					}
				} else {
					String cValue = prefsHelper.getString(String.format("onboarding_feature_%s_version", this.onboardingId));

					if (this.version == null || !this.version.trim().equalsIgnoreCase(cValue)) {
						showWebPage = true;
					}
				}
			}

			if (StringUtils.isNotEmpty(callbackjs)) {
				// Status 0000 goes to the page before the activity starts, whether or not the page
				// is then shown.
				loadJs(webView, buildCallbackJs(callbackjs, buildStatus("0000")));
			}

			if (showWebPage) {
				copyJsonToIntent(paramsJson, intent);
				// With eventjs the page starts for a result so onActivityResult can relay its
				// output; a non-Activity context then starts nothing.
				if (eventjs != null) {
					if (context instanceof Activity) {
						((Activity) context).startActivityForResult(intent, 4);
					}
				} else {
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing url or bad JSON, reports P003 if a callback exists;
			// otherwise the generic error handling runs on the web view.
			if (StringUtils.isNotEmpty(callbackjs)) {
				loadJs(webView, buildCallbackJs(callbackjs, buildStatus("P003")));
			} else {
				handleError(webView);
			}
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}

	/**
	 * getString coerces numbers and booleans to text, so every parameter reaches the activity as a
	 * string extra under its JSON key.
	 */
	public void copyJsonToIntent(JSONObject paramsJson, Intent intent)
			throws JSONException {
		Iterator<String> jsonItr = paramsJson.keys();

		while (jsonItr.hasNext()) {
			String key = jsonItr.next();
			String value = paramsJson.getString(key);
			intent.putExtra(key, value);
		}
	}

	private JSONObject parseParams(String data) throws JSONException {
		JSONObject paramsJson = new JSONObject(data);
		if (paramsJson.has("url")) {
			this.url = paramsJson.getString("url");
		} else {
			log.error("OnBoardingPage url Parameter is invalid!");
		}

		if (paramsJson.has("id")) {
			this.onboardingId = paramsJson.getString("id");
		}

		// True only for the text 1: "1" or the number 1 give true, while "true" gives false.
		if (paramsJson.has("alwaysShow")) {
			this.alwaysShow = "1".equalsIgnoreCase(paramsJson
					.optString("alwaysShow"));
		}

		if (paramsJson.has("version")) {
			this.version = paramsJson.getString("version");
		}

		return paramsJson;
	}
	
	/**
	 * The url comes from the what's-new weburl for the saved locale. The cast to the base activity
	 * runs after startActivity, so with another context the page still opens and only the logged
	 * error remains.
	 */
	public static void openWhatsNew(Context context) {
		try {
			OnboardingInfo onboardingInfo = RegionalConfigUtil.getWhatsnewInfo(context);
			String url = JsonUtil.getFirstNodeContentByLocale(onboardingInfo.getWeburl(), EntityLoader.getSavedLocale(context));
			Intent intent = new Intent(context, OnBoardingPageActivity.class);
			intent.putExtra("alwaysShow", "1");
			intent.putExtra("showMeNextTimeBtn", "0");
			intent.putExtra("url", url);
			context.startActivity(intent);
			((HSBCActivity)context).playBottomTopTransition();
		} catch (Exception e) {
			log.error("Unable to open what's new url", e);
		}
	}
	
	private static HashMap buildCookieParams(OnboardingInfo info, String url, Context context) {
		HashMap params = new HashMap();
		params.put("cookiesdomain", info.getCookiesdomain());
		params.put("cookies", info.getCookies());
		return params;
	}
	
	/**
	 * An empty url opens nothing. The context must be an Activity, and the cookie bundle is
	 * attached only when present.
	 */
	private static void openOnboardingPage(Context context, String url, Bundle cookiesBundle) {
		if (StringUtils.isNotEmpty(url)) {
			Intent intent = new Intent(context, OnBoardingPageActivity.class);
			intent.putExtra("url", url);
	
			if (cookiesBundle != null) {
				intent.putExtra("cookieBundle", cookiesBundle);
			}
			
			((Activity)context).startActivityForResult(intent, REQUEST_CODE);
		}
	}
	
	public static void openFunctionalPage(Context context, HashMap<String,Object> functionalMap, String key) {
		Intent intent = new Intent(context, OnBoardingPageActivity.class);
		
		putFunctionalExtras(functionalMap, intent, key);
		if (context instanceof Activity) {
			((Activity)context).startActivityForResult(intent, 4);
		}
	}
	
	/**
	 * weburl is serialised to a JSON array and the entry named key is read from its first element:
	 * [{"en":"u1"}] with key en gives url u1. A JSON error is logged, leaving the extras already
	 * set.
	 */
	public static void putFunctionalExtras(HashMap<String,Object> functionalMap, Intent intent, String key) {
		try {
			intent.putExtra("funtionUrl", functionalMap.get("funtionUrl")
			.toString());
		intent.putExtra("version", functionalMap.get("version").toString());
		intent.putExtra("id", functionalMap.get("id").toString());

		String url = JsonUtil.getJsonFromJavaObject(functionalMap
				.get("weburl"));
		JSONArray jsonArrayUrl = new JSONArray(url);
		JSONObject jsonObjUrl = jsonArrayUrl
				.getJSONObject(0);
		url = jsonObjUrl.getString(key);
		intent.putExtra("url", url);
		} catch (JSONException e) {
			log.error("Get functional onboarding page info error", e);
		}
	}

	/**
	 * Returns true only when a page was started, and false at once without a network. The welcome
	 * page is tried first (config enabled and a new install), then the what's-new page (config
	 * enabled and an upgraded app).
	 */
	public static boolean showOnboardingIfNeeded(Context context, Handler handler) {
		updateBalancePeekState(context);
		
		if (!EntityLoader.isNetworkAvailable(context)) {
			return false;
		} else {
		
			String url = null;
			OnboardingInfo whatsNewInfo = null;
			OnboardingInfo wlcToAppInfo = RegionalConfigUtil.getWlcToAppInfo(context);
			OnboardingInfo whatsNewInfoTemp = RegionalConfigUtil.getWhatsnewInfo(context);
			if (wlcToAppInfo != null && 1 == wlcToAppInfo.getEnabled() && isNewAppInstall(context)) {
				url = JsonUtil.getFirstNodeContentByLocale(wlcToAppInfo.getWeburl(), EntityLoader.getSavedLocale(context));
				if (context instanceof HomeActivity) {
					((HomeActivity)context).playBottomTopTransition();
				}
				whatsNewInfo = wlcToAppInfo;
			} else if (whatsNewInfoTemp != null && 1 == whatsNewInfoTemp.getEnabled() && isUpgradedApp(context)) {
				url = JsonUtil.getFirstNodeContentByLocale(whatsNewInfoTemp.getWeburl(), EntityLoader.getSavedLocale(context));
				whatsNewInfo = whatsNewInfoTemp;
			}
			
			if (whatsNewInfo != null) {
				HashMap cookieParams = buildCookieParams(whatsNewInfo, url, context);
				openOnboardingPage(context, url, CacheKeys.toBundle(cookieParams, url, context));
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * True only when new_app_install is true (its default when never written) and the stored
	 * onboarding app version differs from OnboardingStore.getPlatformInfo.
	 */
	public static boolean isNewAppInstall(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
		boolean newAppInstall = sharedPreferences.getBoolean("new_app_install", true);
		log.info("==NEW_APP_INSTALL:{}", newAppInstall);
		OnboardingStore instance = new OnboardingStore(context);
		
		if (newAppInstall) {
			log.info("==readOnBoardingAppVer:{}", instance.getAppVersion());
			log.info("==getCurrAppVer:{}", OnboardingStore.getPlatformInfo(context));
			
			if (!instance.getAppVersion().equals(OnboardingStore.getPlatformInfo(context))) {				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * If the stored app version equals the platform info, the config what's-new version must equal
	 * the client pack version and differ from the stored what's-new version. Otherwise it only
	 * needs to be non-empty and differ from the stored one: config 3 with stored what's-new 2
	 * gives true, and with stored 3 gives false.
	 */
	public static boolean isUpgradedApp(Context context) {
		String platformInfo = OnboardingStore.getPlatformInfo(context);
		String configVersion = OnboardingStore.getConfigWhatsNewVersion(context);
		OnboardingStore onboardingStore = new OnboardingStore(context);
		if (onboardingStore.getAppVersion().equals(platformInfo)) {
			if (configVersion == null || !configVersion.equals(onboardingStore.getClientPackVersion())) {
				return false;
			} else if (!StringUtils.isNotEmpty(configVersion) || configVersion.equals(onboardingStore.getWhatsNewVersion())) {
				return false;
			}	
		} else if (!StringUtils.isNotEmpty(configVersion) || configVersion.equals(onboardingStore.getWhatsNewVersion())) {
			return false;
		}
		return true;
	}
	 
	 /**
	  * Flag values are 0 from the home screen, 1 from the main browser and -1 otherwise; a
	  * non-Activity context throws ClassCastException.
	  */
	 private static void updateBalancePeekState(Context context) {
		 Activity activity = (Activity)context;
		 if (activity instanceof HomeActivity) {
			 BalancePeekUtil.setOnboardingPageFlag(context, "0"); 
		 } else if (activity instanceof MainBrowserActivity_New) {
			 BalancePeekUtil.setOnboardingPageFlag(context, "1"); 
		 } else {
			 BalancePeekUtil.setOnboardingPageFlag(context, "-1"); 
		 }
	}
}
