package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.slf4j.Logger;

import org.json.JSONObject;

/**
 * Navigates to the page for the given "key"; without a key the NFC activity
 * is finished instead.
 */
public class KeyHandoffHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(KeyHandoffHook.class);

    public KeyHandoffHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        LOG.debug(getClass().getName() + " execute");

        String theKey = getParams().get("key");

        LOG.debug("theKey " + theKey);
        if (theKey != null && theKey.length() > 0) {
            NfcNavigator.navigateToKey((HSBCActivity)context, theKey, true);
        }else {
        	((NfcActivity) context).clearPendingCallbacks();
        	
        }
        
    }

    @Override
    public void validate(Context context, WebView view, Hook hook) {
        // do nothing
    }

}
