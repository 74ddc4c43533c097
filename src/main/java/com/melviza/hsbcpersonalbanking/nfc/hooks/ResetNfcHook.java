/*
 * Lets the page shut down the NFC secure element through NfcSeWrapper.shutdownSe. No parameters
 * are read, validate accepts every request, and the page receives no callback.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.json.JSONObject;

import org.slf4j.Logger;

public class ResetNfcHook extends BaseHook2 {

    protected static final Logger log = new ClassLogger(ResetNfcHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        log.debug(getClass().getName() + " execute");
        // Nothing here catches exceptions from shutdownSe, so they pass up to the caller of
        // execute.
        NfcSeWrapper.shutdownSe();
    }

    @Override
    public void execute(Context context, WebView webView, Handler handle, String action, JSONObject args) {
    }

    /**
     * Validation does nothing, so the hook runs even when no parameters were supplied.
     */
    @Override
    public void validate(Context context, WebView webView, Hook hook) {
    }
}
