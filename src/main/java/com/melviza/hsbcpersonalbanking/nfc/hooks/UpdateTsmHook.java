package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.slf4j.Logger;

import org.json.JSONObject;

/**
 * Broadcasts the TSM update request to the payment hook receiver.
 */
public class UpdateTsmHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(UpdateTsmHook.class);

    public UpdateTsmHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {

        LOG.debug(getClass().getName() + " execute");
        // send broadcast
        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);    
        Bundle b = new Bundle();
        b.putString("HookAPI", "nfcUpdateTSM");
        intent.putExtras(b);
        context.sendBroadcast(intent);
        
    }

    @Override
    public void validate(Context context, WebView view, Hook hook) {
      
    }

}
