/*
 * Unless NfcDeviceUtils.backStepSimJourney reports true for the context, it sends the Hook a
 * message with what set to 26, carrying the page's callbackjs when one is given. When that check
 * is true, nothing is sent and no callback runs.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

/**
 * Hook for NFC status.
 * 
 */
public class NfcStatusHook extends BaseHook {

    private static final org.slf4j.Logger LOGGER = new ClassLogger(NfcStatusHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        try {
            
            if (!NfcDeviceUtils.backStepSimJourney(context)) {
                final String callbackjs = this.getParams().get("callbackjs");
    
                final Message message = Message.obtain();
                message.what = 26;
                final Bundle bundle = new Bundle();
                // An empty or missing callbackjs leaves the bundle empty rather than holding a
                // blank key.
                if (!StringUtils.isEmpty(callbackjs)) {
                    bundle.putString("callbackjs", callbackjs);
                }
                message.setData(bundle);
                hook.sendMsgObj(message);
            }
            
        } catch (Exception e) {
        	// Failures, including getParams returning null, are reported through handleError
        	// instead of a message.
        	this.handleError(webView);
            LOGGER.error("Fail to execute the hook:{}", e.getMessage());
        }
    }

}
