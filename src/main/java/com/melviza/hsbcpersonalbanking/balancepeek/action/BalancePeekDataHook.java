/*
 * Answers a web page call for the balance peek data: it reads the callback name from the request
 * parameters and the stored token from BalancePeekUtil, then loads that callback with the token
 * into the WebView. Any failure, including absent parameters, ends in handleError on the same
 * WebView and a log line.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.action;

import android.content.Context;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.Map;

/**
 * GSP js call action
 * Provide the initial data for setting/BalancePeek
 */
public class BalancePeekDataHook extends BaseHook {

    private static final Logger LOG = new ClassLogger(BalancePeekDataHook.class);
    private Context context = null;

    @Override
    public void execute(final Context mContext, final WebView webView, final Hook hook) {
        context = mContext;
        try{
            final Map<String, String> requestParams = getParams();
            if(requestParams == null){
                // No message is given, and the catch logs only e.getMessage(), so this case is
                // logged without detail.
                throw new HookException();
            }

            final String callbackJS = requestParams.get("callbackjs");
            final String token = BalancePeekUtil.getToken(context);

            loadJs(webView, buildCallbackJs(callbackJS, token));
        } catch (Exception e) {
            handleError(webView);
            LOG.error("Fail to execute the hook:{}",e.getMessage());
        }
    }
}
