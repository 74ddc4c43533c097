/*
 * Replaces the shared open-in-app hook's execute with one that opens NfcOpenInAppActivity. With no
 * network it asks the hosting activity to show dialog 5. Otherwise it passes the url and
 * needCustomStyle parameters as extras to the new activity. Any exception, including a missing
 * url, goes to handleError and is logged.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcOpenInAppActivity;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

public class OpenInAppHook extends
        com.melviza.hsbcpersonalbanking.util.hookaction.OpenInAppHook {
    
    protected static final Logger LOG = new ClassLogger(OpenInAppHook.class);
    
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        
        try {
            
            if (!EntityLoader.isNetworkAvailable(context)) {
                // Cast requires the context to be that activity class; any other context throws
                // ClassCastException, caught below.
                HSBCActivity activity = (HSBCActivity) context;
                activity.showDialog(5);
                
            } else {
                Intent intent = new Intent(context, NfcOpenInAppActivity.class);
                String url = (String) this.getParams().get("url");
                // Missing or non-"true" values give false.
                boolean needCustomStyle = Boolean.parseBoolean((String) this.getParams().get("needCustomStyle"));
                // Checked after needCustomStyle is read; an empty or absent url aborts before the
                // activity starts.
                if (StringUtils.isEmpty(url)) {
                    throw new com.melviza.hsbcpersonalbanking.util.hookaction.HookException(
                            "request parameter missing");
                }
                intent.putExtra("url", url);
                intent.putExtra("needCustomStyle", needCustomStyle);
                context.startActivity(intent);
            }
            
        } catch (Exception e) {
            this.handleError(webView);
            LOG.error("Fail to execute the hook:{}", e.getMessage());
        }
    }
    
}
