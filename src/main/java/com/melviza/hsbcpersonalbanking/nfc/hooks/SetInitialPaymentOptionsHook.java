/*
 * Hook that sets the first payment options. validate requires two new passcodes, two option flags
 * and a callback script. execute broadcasts them inside this app tagged with the HookAPI name
 * "nfcSetInitialPaymentOptions". Passcodes and callback travel as string extras and the two
 * options as boolean extras, so receivers must read them with the matching getters. Auto-pay is
 * forced off whenever a passcode for payment is enabled, and the five-argument execute has an
 * empty body.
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

public class SetInitialPaymentOptionsHook extends BaseHook2 {
    
    protected static final Logger LOG = new ClassLogger(
            SetInitialPaymentOptionsHook.class);
    
    @Override
    public void execute(Context context, WebView webView, Handler handler,
            String callbackjs, JSONObject jsonObject) {
        // Nothing need to do
        
    }
    
    @Override
    public void execute(Context context, WebView view, Hook h) {
        LOG.debug(this.getClass().getName() + " execute");
        
        String new_passcode1 = (String) this.getParams().get("new_passcode1");
        String new_passcode2 = (String) this.getParams().get("new_passcode2");
        String callbackjs = (String) this.getParams().get("callbackjs");
        // parseBoolean gives true only for "true" in any case; "yes" or a missing value gives
        // false.
        boolean enablePasscodeForPayment = Boolean.parseBoolean((String) this
                .getParams().get("enablePasscodeForPayment"));
        // Auto-pay counts only when the passcode is off: "true"/"true" sends false for auto-pay,
        // while "false"/"true" sends true.
        boolean enableAutoPayMode = enablePasscodeForPayment ? false : Boolean
                .parseBoolean((String) this.getParams().get("enableAutoPayMode"));
        
        Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
        // An undelivered equal broadcast is replaced, and setPackage keeps delivery inside this
        // app.
        intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        intent.setPackage(context.getPackageName());
        Bundle extras = new Bundle();
        extras.putString("HookAPI", "nfcSetInitialPaymentOptions");
        extras.putString("new_passcode1", new_passcode1);
        extras.putString("new_passcode2", new_passcode2);
        extras.putBoolean("enablePasscodeForPayment", enablePasscodeForPayment);
        extras.putBoolean("enableAutoPayMode", enableAutoPayMode);
        extras.putString("callbackjs", callbackjs);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
    
    @Override
    public void validate(Context context, WebView webView, Hook hook)
            throws HookException {
        
        Map<String, String> requiredParameters = this.getParams();
        // Missing map fails with a message-less HookException; checks then stop at the first empty
        // parameter.
        if (requiredParameters == null) {
            throw new HookException();
        }
        // Presence only: the two passcodes are not compared or checked for length or digits here.
        String new_passcode1 = requiredParameters.get("new_passcode1");
        if (StringUtils.isEmpty(new_passcode1)) {
            throw new HookException("request parameter missing: new_passcode1");
        } else {
            // Value masked so the passcode never reaches the log.
            LOG.debug("current_passcode=***");
        }
        
        String new_passcode2 = requiredParameters.get("new_passcode2");
        if (StringUtils.isEmpty(new_passcode2)) {
            throw new HookException("request parameter missing: new_passcode2");
        } else {
            LOG.debug("current_passcode=***");
        }
        
        String enablePasscodeForPayment = requiredParameters
                .get("enablePasscodeForPayment");
        // Flags need only be non-empty here; any non-"true" text passes validation and later reads
        // as false.
        if (StringUtils.isEmpty(enablePasscodeForPayment)) {
            throw new HookException(
                    "request parameter missing: enablePasscodeForPayment");
        } else {
            LOG.debug("enablePasscodeForPayment=" + enablePasscodeForPayment);
        }
        
        // Required even though execute ignores it when enablePasscodeForPayment is true.
        String enableAutoPayMode = requiredParameters.get("enableAutoPayMode");
        if (StringUtils.isEmpty(enableAutoPayMode)) {
            throw new HookException(
                    "request parameter missing: enableAutoPayMode");
        } else {
            LOG.debug("enableAutoPayMode=" + enableAutoPayMode);
        }
        
        String callbackjs = requiredParameters.get("callbackjs");
        if (StringUtils.isEmpty(callbackjs)) {
            throw new HookException("request parameter missing: callbackjs");
        } else {
            LOG.debug("callbackjs=" + callbackjs);
        }
    }
    
}
