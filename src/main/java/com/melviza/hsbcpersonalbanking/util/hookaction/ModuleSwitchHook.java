/*
 * Switches the app to the module named by moduleId. It looks the module up in the regional config,
 * records the module's web version and asks ResourcePrepareManager to prepare its resources; when
 * preparation reports back, it finishes this activity and launches the module. Instance fields set
 * in execute (activity, callbackJs, hook, logonFunc and others) tie the request to its later
 * result, so execute must run before the Handler from createHandler gets messages. Through that
 * Handler, code 101 shows a switching dialog and code 41 delivers the outcome. The page gets 0000
 * or P001 through sendResult, or the Hook's fail callback when parameters are missing.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleSwitchHook extends BaseHook {

	private static final Logger LOG = new ClassLogger(ModuleSwitchHook.class);

	private static final String RESULT_SUCCESS = "0000";

	private static final String ERROR_SWITCH_FAILED = "P001";

	private static final String KEY_MODULE_ID = "moduleId";

	/**
	 * The application's entity map, used by switchModule to find the stored entity's title.
	 */
	private LinkedHashMap<String, LocaleSettings> entities;

	HSBCMain app = null;

	HSBCActivity activity;

	String callbackJs;

	private Handler handler;

	RegionalConfig regionalConfig = null;

	String locale = null;

	WebView webView = null;

	/**
	 * Whether the target module has isLogonFunc enabled. It is passed on to ModuleLauncher.launch
	 * once the switch succeeds.
	 */
	boolean logonFunc = false;

	Hook hook;

	/**
	 * Handles message code 41. Dialogs 0 and 9 are removed first so that neither stays on screen
	 * after the outcome arrives. A result of fail sends P001. Any other result resolves the path
	 * from url and webResourcePath, and a non-null path sends 0000, finishes this activity and
	 * launches the module.
	 */
	private void handleSwitchResult(Bundle data) {
		String result = data.getString("result");
		String url = data.getString("url");
		String webResourcePath = data.getString("webResourcePath");
		String moduleId = data.getString("moduleId");

		activity.removeDialog(0);
		activity.removeDialog(9);
		if ("fail".equals(result)) {
			sendResult(ERROR_SWITCH_FAILED);
		} else {
			webResourcePath = AppStartup.resolvePath(url, webResourcePath);
			if (webResourcePath != null) {
				sendResult(RESULT_SUCCESS);
				activity.finish();
				ModuleLauncher.launch(activity, webResourcePath, logonFunc, moduleId);
			}
		}
	}

	/**
	 * Wraps the code with buildStatus, builds the callback js from the callback name saved by
	 * execute, and queues it on the Hook saved there. It therefore relies on both fields being
	 * set.
	 */
	private void sendResult(String resultCode) {
		String callBackJ = BaseHook.buildCallbackJs(callbackJs, BaseHook.buildStatus(resultCode));
		LOG.debug("switchModuleResult callback js:{}", callBackJ);
		hook.sendStringMsg(callBackJ);
	}

	/**
	 * Each call replaces the earlier Handler. The no-argument Handler constructor binds to the
	 * calling thread's Looper, so this must run on a thread that has one, such as the main thread.
	 */
	public void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					case 41:
						Bundle data = msg.getData();
						handleSwitchResult(data);
						break;
					case 101:
						showSwitchingDialog();
						break;
					}

					if (msg != null) {
						super.handleMessage(msg);
					}
				}
			}
		};
	}

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			// Stored first so that the general catch below can still reach sendResult through it.
			this.hook = hook;
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException("request parameter missing");
			}

			callbackJs = map.get("callbackjs");
			String moduleId = map.get(KEY_MODULE_ID);

			if (StringUtils.isEmpty(callbackJs) || StringUtils.isEmpty(moduleId)) {
				throw new HookException("request parameter missing");
			}
			// Looked up before any field is set, so an unknown moduleId fails without changing
			// this hook's state.
			Map targetModuleMap = CacheKeys.getModule(moduleId, HSBCMain.getInstance().getRegionalConfig());
			if (targetModuleMap == null) {
				throw new HookException("targetModule is not exist");
			}

			webView = webview;
			activity = (HSBCActivity) context;
			app = (HSBCMain) ((Activity) context).getApplication();
			entities = app.getEntityMap();
			regionalConfig = app.getRegionalConfig();
			locale = EntityLoader.getSavedLocale(context);
			logonFunc = RegionalConfigUtil.isEnabled(targetModuleMap, "isLogonFunc");

			createHandler();
			switchModule(activity, targetModuleMap, moduleId, hook);

		} catch (HookException he) {
			hook.executeHookAPIFailCallJs();
			LOG.error("Fail to execute the hook:{}", he.getMessage());
		} catch (Exception e) {
			sendResult(ERROR_SWITCH_FAILED);
			LOG.error("Switch Module fail:{}", e);
		}
	}

	/**
	 * Requires webversion in the module map; without it, this throws before the application is
	 * touched. The version is stored on the application before resources start. The entity title,
	 * version, remote url and moduleId then go in a bundle to ResourcePrepareManager, which
	 * reports back through the Handler from createHandler.
	 */
	public void switchModule(HSBCActivity activity, Map targetModuleMap, String moduleId, Hook hook) throws Exception {
		String webVersion = (String) targetModuleMap.get("webversion");
		if (webVersion == null) {
			throw new Exception("webVersion can not be null!");
		}
		app.setAppVersion(webVersion);
		String remoteUrl = RegionalConfigUtil.getWebUrl(activity, targetModuleMap, locale);
		String entityCode = EntityLoader.findStoredEntity(activity, entities).getTitle();
		Bundle bundle = new Bundle();
		bundle.putString("eid", entityCode);
		bundle.putString("webVersion", webVersion);
		bundle.putString("url", remoteUrl);
		bundle.putString("moduleId", moduleId);
		ResourcePrepareManager rMgr = ResourcePrepareManager.getInstance();
		rMgr.startFromBundle(activity, handler, bundle);
	}

	/**
	 * Replaces dialog 0 with dialog 9 on the activity; it runs when message code 101 arrives.
	 */
	public void showSwitchingDialog() {
		activity.removeDialog(0);
		activity.showDialog(9);
	}
}
