package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Navigates to the page for the given key, optionally finishing the current
 * activity, and then invokes the callback if one is given.
 */
public class FinishActivityHook extends BaseHook2 {

    protected final static Logger LOG = new ClassLogger(FinishActivityHook.class);

    public FinishActivityHook() {
    }

    @Override
    public void execute(Context context, WebView view, Handler handler, String tag, JSONObject json) {
    }

    @Override
    public void execute(Context context, WebView view, Hook hook) {
        LOG.debug(getClass().getName() + " execute");

        String key = getParams().get("key");
        String callbackjs = getParams().get("callbackjs");
        boolean finishCurrentActivity = false;
        if(getParams().get("finishCurrentActivity")!=null){
	        String finished = getParams().get("finishCurrentActivity");
	        finishCurrentActivity = Boolean.parseBoolean(finished);
        }
        
        
        if (getParams().get("paymentType")!=null){
        	String paymentType = getParams().get("paymentType");
        	NfcConstants.setLastValue(paymentType);
        }
        
        LOG.debug("finishCurrentActivity? " + finishCurrentActivity);

        NfcNavigator.navigateToKey((HSBCActivity)context, key, finishCurrentActivity);
        
        if(callbackjs != null && CALLBACK_NAME.matcher(callbackjs).matches()){
        	LOG.debug("invoke callbackJS {}", callbackjs);
        	view.loadUrl("javascript:"+callbackjs+"()");
        }
        
        
    }

    @Override
    public void validate(Context context, WebView view, Hook hook) throws HookException {
        Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        String key = params.get("key");

        if (StringUtils.isEmpty(key)) {
            throw new HookException("request parameter missing: key");
        }
        LOG.debug("key=" + key);

    }
}
