/*
 * Maps device check results to navigation keys, keys to page URLs, and keys to the NFC activity
 * that shows each page. A check result goes through getKeyForResult into navigateToKey, which
 * calls getUrlForKey and then launchNfcActivity to build an intent with url, moduleId and
 * activity_key extras. The URL depends on the supported secure element form factor, with SIM
 * tested before embedded, and on the static cardType that startNfcFlow and startEmbeddedFlow set
 * before getCardName reads it. startNfcFlow is the entry point from the home screen, and
 * startPaymentCheck runs its work on a single background thread.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.view.activity.LoadingDialogUtil;
import com.brivarex.nfc.se.SecureElementType;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcActivityCallbacks;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcDebugActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcDialogs;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcLifeCycleActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcPaymentOptionActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcServiceDiscoveryActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcSettingsActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcSubscriptionActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcTcAcceptanceActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcTransactionActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcWalletManagementActivity;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.CardLifeCycleCheckTask;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.melviza.hsbcpersonalbanking.nfc.sim.config.NfcSimConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Every member here is static, so callers use this class without an instance even though it
 * extends ModuleLauncher.
 */
public class NfcNavigator extends ModuleLauncher {

	protected static final Logger LOG = new ClassLogger(NfcNavigator.class);
	/**
	 * A single worker thread, so payment checks queued by startPaymentCheck run one after another
	 * in the order they were submitted.
	 */
	private static final Executor EXECUTOR = Executors
			.newSingleThreadExecutor();
	/**
	 * 0 means unset and makes getCardName return the empty string. startNfcFlow writes it for SIM
	 * devices, and startEmbeddedFlow writes it when eligibility failed.
	 */
	private static int cardType = 0;
	/**
	 * Card-type codes stored in cardType; getCardName turns each one into the page name appended
	 * to the payment option URL.
	 */
	public static final int MASTERCARD = 1;
	public static final int VISA = 2;
	public static final int MNO = 3;
	public static final int BOTH = 4;

	/**
	 * Any value outside 1..4, including the initial 0, falls through the switch and yields the
	 * empty string, so the payment option URL then ends in '?page='.
	 */
	protected static String getCardName() {
		String cardName = "";
		switch (cardType) {
		case NfcNavigator.MASTERCARD:
			cardName = "MasterCard";
			break;
		case NfcNavigator.VISA:
			cardName = "Visa";
			break;
		case NfcNavigator.MNO:
			cardName = "mno";
			break;
		case NfcNavigator.BOTH:
			cardName = "both";
			break;

		}
		return cardName;
	}

	/**
	 * Resolves a navigation key to its page URL using the SIM or embedded config helpers, and key
	 * must not be null. equalsIgnoreCase branches are case-insensitive. The indexOf branches are
	 * case-sensitive and either match anywhere (serviceDiscovery) or need a prefix
	 * (velocityChecking, contactUs, nfcTC), which lets those keys carry a query string. An unknown
	 * key is logged and yields the empty string.
	 */
	public static String getUrlForKey(Context context, String key) {
		String activityUrl = "";

		// Only this branch and the payment option branch check for the SIM form factor; every
		// other key reads the embedded config.
		if (key.indexOf("serviceDiscovery") >= 0) {
			if (NfcDeviceUtils.isSeFormFactorSupported(context,
					SecureElementType.SIM_SE)) {
				activityUrl = NfcSimConfigUtil.getServiceDiscoveryUrl(context);
			} else {
				activityUrl = NfcEseConfigUtil.getServiceDiscoveryUrl(context);
			}
			LOG.debug("serviceDiscoveryUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("paymentoption")) {
			// Relies on cardType having been set earlier by startNfcFlow or startEmbeddedFlow; for
			// example cardType 3 gives '?page=mno'.
			String cardName = getCardName();
			if (NfcDeviceUtils.isSeFormFactorSupported(context,
					SecureElementType.SIM_SE)) {
				activityUrl = NfcSimConfigUtil.getPaymentOptionUrl(context)
						+ "?page=" + cardName;
			} else {
				activityUrl = NfcEseConfigUtil.getPaymentOptionUrl(context)
						+ "?page=" + cardName;
			}
			LOG.debug("paymentOptionUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("registration")) {
			activityUrl = NfcEseConfigUtil.getRegistrationUrl(context);
			LOG.debug("registrationUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("activation")) {
			activityUrl = NfcEseConfigUtil.getActivationUrl(context);
			LOG.debug("activationUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("payment")) {
			activityUrl = NfcEseConfigUtil.getPaymentUrl(context);
			LOG.debug("paymentUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("settings")) {
			activityUrl = NfcEseConfigUtil.getSettingsUrl(context);
			LOG.debug("settingsUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("missingEuid")) {
			String url = NfcEseConfigUtil.getMissingEuidUrl(context);
			LOG.debug("missingEuidUrl {}", url);
			// The key itself becomes the state value, so 'missingEuid' yields url +
			// '?state=missingEuid'; the following state branches work the same way.
			activityUrl = url + "?state=" + key;
		} else if (key.equalsIgnoreCase("missingActivationCode")) {
			String url = NfcEseConfigUtil.getMissingActivationCodeUrl(context);
			LOG.debug("missingActivationCodeUrl {}", url);
			activityUrl = url + "?state=" + key;
		} else if (key.equalsIgnoreCase("cardBlocked")) {
			String url = NfcEseConfigUtil.getCardBlockedUrl(context);
			LOG.debug("cardBlockedUrl {}", url);
			activityUrl = url + "?state=" + key;
		} else if (key.equalsIgnoreCase("passcodeReset")) {
			String url = NfcEseConfigUtil.getPasscodeResetUrl(context);
			LOG.debug("passcodeResetUrl {}", url);
			activityUrl = url + "?state=" + key;
		} else if (key.equalsIgnoreCase("cardUnblocked")) {
			String url = NfcEseConfigUtil.getCardUnblockedUrl(context);
			LOG.debug("cardUnblockedUrl {}", url);
			activityUrl = url + "?state=" + key;
		} else if (key.equalsIgnoreCase("cardDeleted")) {
			String url = NfcEseConfigUtil.getCardDeletedUrl(context);
			LOG.debug("cardDeletedUrl {}", url);
			activityUrl = url + "?state=" + key;
		} else if (key.equalsIgnoreCase("cardRenewal")) {
			String url = NfcEseConfigUtil.getCardRenewalUrl(context);
			LOG.debug("cardRenewalUrl {}", url);
			activityUrl = url + "?state=" + key;
		} else if (key.equalsIgnoreCase("passcodeLocked")) {
			activityUrl = NfcEseConfigUtil.getPasscodeLockedUrl(context);
			LOG.debug("passcodeLockedUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("missingSkmsAgent")) {
			activityUrl = NfcEseConfigUtil.getSkmsAgentMissingUrl(context);
			LOG.debug("skmsAgentMissingUrl {}", activityUrl);
		} else if (key.equalsIgnoreCase("needFirmwareUpgrade")) {
			activityUrl = NfcEseConfigUtil.getSkmsAgentMissingUrl(context);
			LOG.debug("skmsAgentMissingUrl {}", activityUrl);

		}

		else if (key.indexOf("velocityChecking") == 0) {
			// The key must start with velocityChecking. Everything from '?allowLater=' onward is
			// copied unchanged, so 'velocityChecking?allowLater=true' gives url +
			// '?allowLater=true'. Without that marker, as with the bare key from getKeyForResult,
			// the URL gets '?allowLater=false'.
			String url = NfcEseConfigUtil.getVelocityCheckingUrl(context);
			LOG.debug("velocityCheckingUrl {}", url);

			String queryStr = "";
			if (key.indexOf("?allowLater=") >= 0) {
				queryStr = key.substring(key.indexOf("?allowLater="),
						key.length());
			} else {
				queryStr = "?allowLater=false";
			}

			LOG.debug("append param to velocityChecking URL: " + queryStr);
			activityUrl = url + queryStr;

		} else if (key.indexOf("contactUs") == 0) {
			String url = NfcEseConfigUtil.getContactUsUrl(context);
			LOG.debug("contactUsUrl {}", url);

			// Everything from the first '?' is passed through, so 'contactUs?topic=x' gives url +
			// '?topic=x', and a bare 'contactUs' gives the plain URL.
			String queryStr = "";
			if (key.indexOf("?") >= 0) {
				queryStr = key.substring(key.indexOf("?"), key.length());
			}

			LOG.debug("append param to contactUs URL: " + queryStr);
			activityUrl = url + queryStr;

		} else if (key.equalsIgnoreCase("highValuePayment")) {
			activityUrl = NfcEseConfigUtil.getHighValuePaymentUrl(context);
			LOG.debug("highValuePaymentUrl {}", activityUrl);

		} else if (key.equalsIgnoreCase("counterResetWithPin")) {
			activityUrl = NfcEseConfigUtil.getCounterResetWithPinUrl(context);
			LOG.debug("counterResetWithPinUrl {}", activityUrl);

		} else if (key.equalsIgnoreCase("issuerUpdateWithPin")) {

			activityUrl = NfcEseConfigUtil.getCounterResetWithPinUrl(context);

			LOG.debug("issuerUpdateWithPinUrl {}", activityUrl);

		} else if (key.indexOf("nfcTC") == 0) {

			// Only a null major terms URL falls back to the regular terms page; any other returned
			// value is used as it is.
			if (NfcEseConfigUtil.getMajorTermsAndConditionsUrl(context) == null) {
				LOG.debug("Major T&C is NOT defined, skip and proceed to T&C");
				activityUrl = NfcEseConfigUtil.getTermsAndConditionsUrl(context);
			} else {
				activityUrl = NfcEseConfigUtil
						.getMajorTermsAndConditionsUrl(context);
			}

			LOG.debug("tcUrl {}", activityUrl);

		} else {
			// activityUrl stays empty here, and startActivityForKey, which passes any key through,
			// still starts its target with that empty url extra.
			LOG.error("Un-recognized Activity Key {}", key);
		}

		return activityUrl;
	}

	/**
	 * Maps a finished device check to the key that handleCheckResult passes on to navigation.
	 * Statuses without a mapping, such as REQUIRE_ISSUER_UPDATE, and null are logged and give the
	 * empty string.
	 */
	public static String getKeyForResult(DeviceCheckStatus result) {
		String activityKey = "";
		if (result == DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY) {
			activityKey = "payment";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED) {
			activityKey = "serviceDiscovery";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_MISSING_EUID) {
			activityKey = "missingEuid";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_MISSING_CIPHERED_ACTCODE) {
			activityKey = "missingActivationCode";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_BLOCKED) {
			activityKey = "cardBlocked";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_UNBLOCKED) {
			activityKey = "cardUnblocked";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_PASSCODE_RESET) {
			activityKey = "passcodeReset";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_RENEWAL) {
			activityKey = "cardRenewal";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_PASSCODE_BLOCKED) {
			activityKey = "passcodeLocked";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_REQUIRE_INSTALL_SKMS_AGENT) {
			activityKey = "missingSkmsAgent";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_REQUIRE_UPGRADE_FIRMWARE) {
			activityKey = "needFirmwareUpgrade";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED) {
			activityKey = "cardDeleted";
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_NO_PIN_PAYMENT_THRESHOLD_REACHED) {
			// The bare key has no allowLater parameter, so getUrlForKey adds allowLater=false to
			// the URL.
			activityKey = "velocityChecking";
		} else {
			LOG.error("Un-recognized result {}", result);
			return "";
		}

		return activityKey;
	}

	/**
	 * Appends query parameters that AppStartup builds from the entity id and the configured
	 * webversion value. Any exception while building them is logged and the empty string is
	 * returned instead of the original url, so callers must expect an empty result on failure.
	 */
	protected static String interceptUrl(String url, Activity activity) {
		LOG.debug("@@@ before intercept: " + url);
		// The cast needs the activity's application to be the app's own application class, and it
		// sits outside the try block, so a mismatch throws ClassCastException to the caller.
		HSBCMain application = ((HSBCMain) activity.getApplication());
		String interceptedUrl = "";
		try {
			String entityId = EntityLoader.getEntityId(activity);
			application.getAppVersion();
			interceptedUrl = AppStartup.appendQueryParams(url, AppStartup.buildQueryParams(
					activity, entityId, NfcConfigManager
							.getNfcConfigMap(activity.getApplicationContext())
							.get("webversion").toString()));
			LOG.debug("@@@ after intercept: " + interceptedUrl);
		} catch (Exception exc) {
			LOG.error("exc.getMessage()", exc);
		}

		return interceptedUrl;
	}

	/**
	 * Builds the default analytics custom data from several sources: the entity id as country, the
	 * SDK string, the app version name, a formatted header version and the channel.
	 */
	protected static Map<String, String> getWebtrendsCustomData(Context context) {
		Map<String, String> custom = new HashMap<String, String>();
		String country = EntityLoader.getEntityId(context);
		custom.put("country", country);
		String OSVersion = Build.VERSION.SDK;
		custom.put("android os version", OSVersion);
		String AppVersion = EntityLoader.getAppVersionName(context);
		custom.put("app version", AppVersion);
		// If the package lookup or the formatting fails, the error is logged and only the mappver
		// entry is left out; the other entries are still returned.
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			custom.put("mappver",
					String.format(
							context.getString(R.string.native_app_header),
							pinfo.versionName));
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		String channel = UrlUtils.getChannel(context);
		// The channel's map key comes from a string resource rather than a literal, so it follows
		// whatever that resource holds.
		custom.put(context.getResources().getString(R.string.ChannelTagName),
				channel);
		LOG.debug("default webtrends custom data: {}", custom.toString());
		return custom;
	}

	/**
	 * Most statuses go through getKeyForResult and openActivityForKey, which never finishes the
	 * current activity. Issuer update has no key and instead starts a background update, but only
	 * when the caller is a HomeActivity. Any other status reaches the last branch, which calls
	 * result.name(), so result must not be null.
	 */
	public static void handleCheckResult(Activity activity,
			DeviceCheckStatus result) {
		if (result == DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_REQUIRE_ISSUER_UPDATE) {
			if (activity instanceof HomeActivity) {
				((HomeActivity) activity).startBackgroundUpdate();
			} else {
				LOG.error("Current activity does not support issuer update");
			}

		} else if (result == DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_MISSING_EUID) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_MISSING_CIPHERED_ACTCODE) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_BLOCKED) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_UNBLOCKED) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_PASSCODE_RESET) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_RENEWAL) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_PASSCODE_BLOCKED) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_REQUIRE_INSTALL_SKMS_AGENT) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_REQUIRE_UPGRADE_FIRMWARE) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED) {
			openActivityForKey(activity, getKeyForResult(result));
		} else if (result == DeviceCheckStatus.FINISH_DEVICE_NO_PIN_PAYMENT_THRESHOLD_REACHED) {
			openActivityForKey(activity, getKeyForResult(result));
		}
		else {
			LOG.error("Un-recognized check result {}", result.name());
		}
	}

	/**
	 * Builds an intent for targetClass with the given extras and passes it to the current
	 * activity's handleNewIntent instead of calling startActivity. currentActivity must implement
	 * NfcActivityCallbacks, or the cast throws ClassCastException.
	 */
	public static void launchActivity(Activity currentActivity,
			Class<?> targetClass, boolean finishCurrentActivity,
			String nextActivity, Bundle extra) {

		Intent i = new Intent(currentActivity, targetClass);

		// With single-top, if the target is already on top of the task, the intent goes to that
		// instance instead of creating a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		i.putExtras(extra);

		NfcActivityCallbacks act = (NfcActivityCallbacks) currentActivity;
		act.handleNewIntent(i);

		currentActivity.overridePendingTransition(R.anim.page_in_rightleft,
				R.anim.page_out_rightleft);

		// When finishing, the second overridePendingTransition replaces the forward animation with
		// the reverse pair used for the finish.
		if (finishCurrentActivity) {
			currentActivity.finish();

			currentActivity.overridePendingTransition(R.anim.page_in_leftright,
					R.anim.page_out_leftright);
		}

	}

	/**
	 * Always keeps the current activity; call navigateToKey directly to finish it.
	 */
	public static void openActivityForKey(Activity currentActivity,
			String activityKey) {
		navigateToKey(currentActivity, activityKey, false);
	}

	/**
	 * Uses the same launch pattern as launchActivity but builds its own extras. The url, moduleId
	 * and activity_key extras are added only when url and moduleId are both non-null, so the home
	 * launches, which pass nulls, carry no extras at all.
	 */
	private static void launchNfcActivity(Activity currentActivity,
			String activityUrl, String moduleId,
			Class<? extends Activity> targetClass,
			boolean finishCurrentActivity, String activityKey) {

		Intent i = new Intent(currentActivity, targetClass);

		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (activityUrl != null && moduleId != null) {
			Bundle bundle = new Bundle();
			bundle.putString("url", activityUrl);
			bundle.putString("moduleId", moduleId);
			bundle.putString("activity_key", activityKey);
			i.putExtras(bundle);
		}

		// The caller must implement NfcActivityCallbacks, because the intent is handed to it
		// rather than started here.
		NfcActivityCallbacks act = (NfcActivityCallbacks) currentActivity;
		act.handleNewIntent(i);

		currentActivity.overridePendingTransition(R.anim.page_in_rightleft,
				R.anim.page_out_rightleft);

		if (finishCurrentActivity) {
			currentActivity.finish();

			currentActivity.overridePendingTransition(R.anim.page_in_leftright,
					R.anim.page_out_leftright);
		}
	}

	/**
	 * Chooses the target activity and URL for a key and launches it through launchNfcActivity. The
	 * wallet management keys are the exception: they call startActivity directly and ignore
	 * finishCurrentActivity. Branches are tried in order and the first match wins, so overlapping
	 * prefix keys must keep their order.
	 */
	public static void navigateToKey(Activity activity, String key,
			boolean finishCurrentActivity) {

		// On SIM devices this key is sent to the payment option page instead, and the stored last
		// value is cleared, which the registration branch reads later. If neither form factor is
		// supported, nothing is launched.
		if (key.indexOf("serviceDiscovery") >= 0) {
			boolean isUseSimSe = NfcDeviceUtils.isSeFormFactorSupported(
					activity.getApplicationContext(), SecureElementType.SIM_SE);
			if (isUseSimSe) {
				NfcConstants.setLastValue("");
				String activityUrl = getUrlForKey(activity, "paymentoption");
				launchNfcActivity(activity, activityUrl, "nfc_android",
						NfcPaymentOptionActivity.class, finishCurrentActivity,
						key);
			} else {
				boolean isUseEmbeddedSe = NfcDeviceUtils
						.isSeFormFactorSupported(
								activity.getApplicationContext(),
								SecureElementType.EMBEDDED_SE);
				if (isUseEmbeddedSe) {
					String activityUrl = getUrlForKey(activity, key);
					launchNfcActivity(activity, activityUrl, "nfc_android",
							NfcServiceDiscoveryActivity.class,
							finishCurrentActivity, key);
				}
			}
		} else if (key.equalsIgnoreCase("registration")) {
			// SIM registration depends on the calling activity and on NfcConstants' last value.
			// From service discovery with no value yet it shows payment options. From payment
			// options it registers or starts the payment check, depending on the value. Anywhere
			// else it depends on the supported MNO.
			boolean isUseSimSe = NfcDeviceUtils.isSeFormFactorSupported(
					activity.getApplicationContext(), SecureElementType.SIM_SE);
			if (isUseSimSe) {
				// for sim solution
				if (activity instanceof NfcServiceDiscoveryActivity
						&& NfcConstants.getLastValue().length() == 0) {
					String activityUrl = getUrlForKey(activity,
							"paymentoption");
					launchNfcActivity(activity, activityUrl, "nfc_android",
							NfcPaymentOptionActivity.class,
							finishCurrentActivity, key);
				} else if (activity instanceof NfcPaymentOptionActivity) {
					// The comparison ignores case, and any other value, including the empty one
					// set by the service discovery branch, falls to the payment check.
					if (NfcConstants.getLastValue().equalsIgnoreCase("Visa")) {
						// When last value is Visa, start registration
						String activityUrl = getUrlForKey(activity, key);
						launchNfcActivity(activity, activityUrl, "nfc_android",
								NfcSubscriptionActivity.class,
								finishCurrentActivity, key);
					} else {
						// Otherwise start the payment check
						startPaymentCheck(activity, true);
					}

				} else {
					// Go back home when no supported MNO is found
					NfcSimSupportedMno supportedMno = NfcDeviceUtils
							.findSupportedMno(activity);
					if (null == supportedMno) {
						// Home is launched with null url and moduleId, so it receives no extras.
						launchNfcActivity(activity, null, null,
								HomeActivity.class, finishCurrentActivity, key);
					} else {
						String activityUrl = getUrlForKey(activity, key);
						launchNfcActivity(activity, activityUrl, "nfc_android",
								NfcSubscriptionActivity.class,
								finishCurrentActivity, key);
					}
				}
			} else {
				// for ese solution
				isUseSimSe = NfcDeviceUtils.isSeFormFactorSupported(
						activity.getApplicationContext(),
						SecureElementType.EMBEDDED_SE);
				// Here isUseSimSe holds the embedded form factor result; a device with neither
				// form factor gets no navigation.
				if (isUseSimSe) {
					String activityUrl = getUrlForKey(activity, key);
					launchNfcActivity(activity, activityUrl, "nfc_android",
							NfcSubscriptionActivity.class,
							finishCurrentActivity, key);
				}
			}

		} else if (key.equalsIgnoreCase("activation")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcSubscriptionActivity.class, finishCurrentActivity, key);

		} else if (key.equalsIgnoreCase("payment")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcTransactionActivity.class, finishCurrentActivity, key);

		} else if (key.equalsIgnoreCase("settings")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcSettingsActivity.class, finishCurrentActivity, key);

		} else if (key.equalsIgnoreCase("missingEuid")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcSubscriptionActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("missingActivationCode")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcSubscriptionActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("cardBlocked")) {
			// All the state pages share NfcLifeCycleActivity; only the URL and the activity_key
			// extra differ between them.
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("passcodeReset")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("cardUnblocked")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("cardDeleted")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("cardRenewal")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("passcodeLocked")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("missingSkmsAgent")) {

			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.equalsIgnoreCase("needFirmwareUpgrade")) {

			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.indexOf("velocityChecking") == 0) {
			// This is a prefix match, so a key with a query such as '?allowLater=true' still lands
			// here and the query reaches getUrlForKey unchanged.
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);
		} else if (key.indexOf("contactUs") == 0) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);

		} else if (key.equalsIgnoreCase("highValuePayment")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);

		} else if (key.equalsIgnoreCase("counterResetWithPin")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);

		} else if (key.equalsIgnoreCase("issuerUpdateWithPin")) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcLifeCycleActivity.class, finishCurrentActivity, key);

		}

		else if (key.indexOf("nfcTC") == 0) {
			String activityUrl = getUrlForKey(activity, key);
			launchNfcActivity(activity, activityUrl, "nfc_android",
					NfcTcAcceptanceActivity.class, finishCurrentActivity, key);
		} else if (key.indexOf("home") == 0) {
			launchNfcActivity(activity, null, null, HomeActivity.class,
					finishCurrentActivity, key);
		} else if (key.indexOf("walletManagementFromHome") == 0) {
			// Must stay before the plain walletManagement branch, which matches any key starting
			// with walletManagement, including this one. This launch adds no flags or extras.
			activity.startActivity(new Intent(activity,
					NfcWalletManagementActivity.class));
		}

		else if (key.indexOf("walletManagement") == 0) {

			{
				// Started directly with startActivity, with the alert suppression flag set to
				// false.
				Intent intent = new Intent(activity,
						NfcWalletManagementActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("allowSuppressWalletManagerAlert", false);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
		// ================ //
		// For DEBUG //
		// ================ //

		else if (key.indexOf("android_asset/NFC_SIM_Test.html") >= 0) {
			// Debug keys launch fixed local pages and match anywhere in the key. This one uses
			// moduleId nfc_debug, like the next branch.
			launchNfcActivity(activity,
					"file:///android_asset/NFC_SIM_Test.html", "nfc_debug",
					NfcDebugActivity.class, finishCurrentActivity, key);

		}

		else if (key.indexOf("android_asset/NFC_TC.html") >= 0) {
			launchNfcActivity(activity,
					"file:///android_asset/NFC_TC.html", "nfc_debug",
					NfcSubscriptionActivity.class, finishCurrentActivity, key);

		}

		else if (key.indexOf("android_asset/NFC_InputAC.html") >= 0) {
			// From here the debug pages use moduleId nfc_android, like the regular pages.
			launchNfcActivity(activity,
					"file:///android_asset/NFC_InputAC.html", "nfc_android",
					NfcSubscriptionActivity.class, finishCurrentActivity, key);

		}

		else if (key.indexOf("test_register") >= 0) {
			launchNfcActivity(activity,
					"file:///web/nfc/nfcRegistration/nfcRegistration.html",
					"nfc_android", NfcSubscriptionActivity.class,
					finishCurrentActivity, key);

		}

		else if (key.indexOf("test_activate") >= 0) {
			launchNfcActivity(activity,
					"file:///web/nfc/nfcActivation/nfcActivation.html?Activation",
					"nfc_android", NfcSubscriptionActivity.class,
					finishCurrentActivity, key);

		}

		else if (key.indexOf("test_reset_pin") >= 0) {
			launchNfcActivity(activity,
					"file:///web/nfc/nfcResetPin/nfcResetPin.html",
					"nfc_android", NfcLifeCycleActivity.class,
					finishCurrentActivity, key);

		}

		else if (key.indexOf("android_asset/NFC_SIM_Test.html") >= 0) {
			launchNfcActivity(activity,
					"file:///android_asset/NFC_SIM_Test.html", "nfc_sim_debug",
					NfcDebugActivity.class, finishCurrentActivity, key);

		} else {
			// Unknown keys are only logged, and no activity changes.
			LOG.error("Un-recognized Activity Key {}", key);
		}
	}

	/**
	 * Shows a progress dialog on the calling thread, then queues a StartupRunnable on the single
	 * worker thread. The dialog is therefore up before the check starts, and concurrent calls run
	 * one at a time.
	 */
	public static void startPaymentCheck(Activity activity,
			boolean finishCurrentActivity) {

		LoadingDialogUtil.showProgress(activity, "");

		EXECUTOR.execute(new StartupRunnable(activity, finishCurrentActivity));
	}

	/**
	 * Starts target from any Context, using the URL for key. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start an activity, and with newTask set the existing task is cleared as
	 * well.
	 */
	public static void startActivityForKey(Context context,
			Class<?> target, String key, boolean newTask) {

		Intent intent = new Intent(context, target);
		if (newTask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		String activityUrl = getUrlForKey(context, key);
		String moduleId = "nfc_android";

		if (activityUrl != null && moduleId != null) {
			Bundle bundle = new Bundle();
			bundle.putString("url", activityUrl);
			bundle.putString("moduleId", moduleId);
			bundle.putString("activity_key", key);
			intent.putExtras(bundle);
		}
		context.startActivity(intent);

	}

	/**
	 * Entry point from the home screen. It is synchronized on the class, so two calls cannot
	 * interleave their cardType writes and task starts. On SIM devices cardType is set before the
	 * SIM flow starts, so getCardName already sees it when a payment option URL is built.
	 */
	public static synchronized void startNfcFlow(HomeActivity activity) {
		NfcDialogs.showProgressDialog(activity, "");
		boolean isUseSimSe = NfcDeviceUtils.isSeFormFactorSupported(
				activity.getApplicationContext(), SecureElementType.SIM_SE);
		if (isUseSimSe) {

			cardType = NfcNavigator.MASTERCARD;
			startSimFlow(activity);
		} else {
			boolean isUseEmbeddedSe = NfcDeviceUtils
					.isSeFormFactorSupported(activity.getApplicationContext(),
							SecureElementType.EMBEDDED_SE);
			if (isUseEmbeddedSe) {
				startEmbeddedFlow(activity);
			}
		}

	}

	/**
	 * Starts a card life cycle check. The task is handed to the activity through
	 * onNfcStatusCallback before execute() is called.
	 */
	private static void startSimFlow(HomeActivity activity) {
		NfcDialogs.showProgressDialog(activity, "");
		// check lcs
		CardLifeCycleCheckTask lcsTask = CardLifeCycleCheckTask.renew(
				activity.getApplicationContext(), activity, 7004, true);

		activity.onNfcStatusCallback(lcsTask);
		lcsTask.execute();
	}

	/**
	 * An in-progress payment takes priority: the dialog is dismissed and the payment page opens
	 * without any check. Otherwise a failed eligibility result leads to service discovery, an
	 * ongoing TSM update only shows a message, and the remaining case starts the life cycle check
	 * with 7002 where the SIM flow passes 7004.
	 */
	private static void startEmbeddedFlow(HomeActivity activity) {
		if (NfcSeWrapper.isPaymentInProgress()) {
			NfcDialogs.dismissProgressDialog();
			openActivityForKey(activity, "payment");
		} else {
			try {
				// check eligibility
				if (EligibilityTask.getEligibilityStatus() == EligibilityStatus.FINISH_FAIL) {
					// Set before navigating, so a payment option URL built later gets this card
					// type's page name.
					cardType = NfcNavigator.VISA;
					openActivityForKey(activity, "serviceDiscovery");
				} else if (NfcSeWrapper.isTsmUpdating()) {
					// Shows the header title and the in-progress message on two lines. No task is
					// started, so the flow stops at this dialog.
					NfcDialogs.showProgressDialog(
							activity,
							NfcConfigManager.getHeaderTitle(activity)
									+ "\n"
									+ NfcConfigManager
											.getPaymentServiceUpdateInProgress(activity));
				} else {
					NfcDialogs.showProgressDialog(activity, "");
					// check lcs
					CardLifeCycleCheckTask lcsTask = CardLifeCycleCheckTask
							.renew(activity.getApplicationContext(), activity,
									7002, true);

					activity.onNfcStatusCallback(lcsTask);
					lcsTask.execute();
				}
			} catch (IllegalStateException ise) {
				// An IllegalStateException from any of these checks restarts the activity through
				// its loading path.
				activity.restartToLoading();
			}
		}
	}
}
