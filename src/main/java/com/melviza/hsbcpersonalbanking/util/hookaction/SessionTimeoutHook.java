/*
 * Opens SessionTimeoutReauthActivity with the url parameter from the request. Only the Hook-based
 * execute does any work: it stores the parameter map on the Hook and starts the activity. It uses
 * FLAG_ACTIVITY_SINGLE_TOP, so an instance already at the top of the task receives the new intent
 * instead of a second copy being created. No JavaScript callback is sent to the page.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.SessionTimeoutReauthActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class SessionTimeoutHook extends BaseHook2 {
    
    private static final org.slf4j.Logger LOGGER = new ClassLogger(SessionTimeoutHook.class);
    


    @Override
    public void execute(Context context, WebView webView,
            Handler messageHandler, String jsonData, JSONObject routingParamJson) {
    }
    
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        LOGGER.debug(getClass().getName() + " execute");
        
        // execute does not call validate itself, so an empty or missing url is passed on as it is;
        // a null map throws here, outside the try in openReauthActivity.
        final Map<String, String> map = this.getParams();
        hook.setMap(map);
        
        String url = map.get("url");
        
        openReauthActivity(context, webView, url);
        
    }
    
    protected void openReauthActivity(Context context, WebView webView, String url) {
        LOGGER.debug(getClass().getName() + " url: " + url);
        
        // A failure to start the activity is only logged; the page gets no error callback.
        try {
            Intent intent = new Intent(context, SessionTimeoutReauthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            LOGGER.error("Fail to execute the hook:{}", e.getMessage());
        }
    }

    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
        // Requires a non-empty url; a null parameter map throws a HookException with no message.
        final Map<String, String> map = this.getParams();
        if (null == map) {
            throw new HookException();
        } else {
            String s1 = map.get("url");
            if (StringUtils.isEmpty(s1)) {
                throw new HookException("request parameter missing: url");
            }
            
            LOGGER.debug(getClass().getName() + " url = " + map.get("url"));
        
        }
    }
}
