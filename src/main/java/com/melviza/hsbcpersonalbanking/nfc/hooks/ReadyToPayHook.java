/*
 * Hook that checks three script parameters and broadcasts them, tagged with the HookAPI name
 * "readyToPay", to receivers inside this app. validate throws HookException if the parameter map
 * is absent or any of the three is empty. execute repeats none of these checks, so empty values go
 * out unchanged if it runs without validate. The five-argument execute has an empty body.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.Map;

import org.json.JSONObject;

public class ReadyToPayHook extends BaseHook2 {
    
    protected static final Logger LOG = new ClassLogger(ReadyToPayHook.class);
    
    @Override
    public void execute(Context context, WebView webView, Handler handler,
            String callbackjs, JSONObject jsonObject) {
        // Nothing need to do
        
    }
    
    @Override
    public void execute(Context context, WebView view, Hook h) {
        LOG.debug(getClass().getName() + " execute");
        
        String lasttxdatajs = (String) this.getParams().get("lasttxdatajs");
        String countdownjs = (String) this.getParams().get("countdownjs");
        // Parameter key is spelled "antenaControl", and the extra keeps that same spelling; both
        // must match exactly.
        String antennaControl = (String) this.getParams().get("antenaControl");
        
        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        // Replaces an equal broadcast still waiting for delivery instead of queueing a second one.
        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        Bundle extras = new Bundle();
        extras.putString("HookAPI", "readyToPay");
        extras.putString("lasttxdatajs", lasttxdatajs);
        extras.putString("countdownjs", countdownjs);
        extras.putString("antenaControl", antennaControl);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
        
    }
    
    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
        Map<String, String> requiredParameters = this.getParams();
        // A missing parameter map fails with a message-less HookException.
        if (requiredParameters == null) {
            throw new HookException();
        }
        String lasttxdatajs = requiredParameters.get("lasttxdatajs");
        // Null and empty both fail; checks stop at the first missing key, in the order
        // lasttxdatajs, countdownjs, antenaControl.
        if (StringUtils.isEmpty(lasttxdatajs)) {
            throw new HookException("request parameter missing: lasttxdatajs");
        } else {
            LOG.debug(getClass().getName() + "lasttxdatajs=" + lasttxdatajs);
        }
        
        String countdownjs = requiredParameters.get("countdownjs");
        if (StringUtils.isEmpty(countdownjs)) {
            throw new HookException("request parameter missing: countdownjs");
        } else {
            LOG.debug(getClass().getName() + "countdownjs=" + countdownjs);
        }
        
        String antennaControl = requiredParameters.get("antenaControl");
        if (StringUtils.isEmpty(antennaControl)) {
            throw new HookException("require parameter missing: antenaControl");
        } else {
            LOG.debug(getClass().getName() + "antenaControl");
        }
    }
}
