/*
 * Hands the context to NfcDeviceUtils.openSkmsOnSamsungStore when executed. It reads no
 * parameters, so validate accepts any request and execute needs nothing from the page.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.slf4j.Logger;

import org.json.JSONObject;

public class NfcReleaseHook extends BaseHook2 {
	protected static final Logger log = new ClassLogger(NfcReleaseHook.class);

	@Override
	public void execute(Context mContext, WebView mWebView, Hook mHook) {
		log.debug(getClass().getName() + " execute");

		// Nothing is sent back to the WebView, so the page gets no callback when this finishes.
		NfcDeviceUtils.openSkmsOnSamsungStore(mContext);
	}

    @Override
    public void execute(Context context, WebView webView, Handler callback, String msg, JSONObject msgJson) {
    }

    /**
     * Left empty because the hook reads no parameters, so every request passes.
     */
    @Override
    public void validate(Context mContext, WebView mWebView, Hook mHook) {

    }
}
