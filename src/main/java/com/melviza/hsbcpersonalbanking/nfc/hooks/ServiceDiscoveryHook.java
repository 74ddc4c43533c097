/*
 * Supplies the page with the supported-device list and records that the service discovery page was
 * visited. After validate has accepted callbackjs, execute fetches the list as JSON and writes the
 * "service_discovery_visited" flag into PreferenceStore under the key from NfcDeviceUtils.getAid.
 * It then calls callbackjs with the list as a quoted string. Any exception on that path is caught,
 * passed to handleError with the WebView, and logged.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Service Discovery Hook
 */
public class ServiceDiscoveryHook extends BaseHook2 {
	protected static final Logger log = new ClassLogger(ServiceDiscoveryHook.class);
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    @Override
    public void execute(Context mContext, WebView mWebView, Hook mHook) {
    	log.debug(getClass().getName() + " execute");
    	
    	try {
    		String callbackjs = getParams().get("callbackjs");
    		// The list is fetched before the preference write, so if this throws, the visit is not
    		// recorded and no callback runs.
    		String supportedDeviceListJson = NfcDeviceUtils.getSupportedDeviceListJson();
    		// Remember that the service discovery page has been visited
    		PreferenceStore.writePreference(mContext, NfcDeviceUtils.getAid(mContext), "service_discovery_visited", "true");
    		// This runs last, so if any earlier step throws, handleError runs instead of the
    		// callback.
    		mWebView.loadUrl("javascript:" + callbackjs + "('" + supportedDeviceListJson + "')");
    	} catch (Exception e) {
    		// handleError runs before the log call, and only the exception message is logged, not
    		// the stack trace.
    		handleError(mWebView);
            log.error("Fail to execute the hook:{}", e.getMessage());
    	}
    }

    @Override
    public void execute(Context context, WebView webView, Handler callback, String msg, JSONObject msgJson) {
    }

    @Override
    public void validate(Context mContext, WebView mWebView, Hook mHook) throws HookException {
        Map<String, String> params = getParams();
        if (null == params) {
            throw new HookException();
        }

        String callbackJs = params.get("callbackjs");
        // An absent or empty callbackjs stops the request before any preference is written.
        if (StringUtils.isEmpty(callbackJs)) {
        	throw new HookException("request parameter missing: callbackjs");
        }
        if (!CALLBACK_NAME.matcher(callbackJs).matches()) {
        	throw new HookException("request parameter invalid: callbackjs");
        }
        log.debug("callbackjs=" + callbackJs);
    }
}
