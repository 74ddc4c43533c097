/*
 * Closes the load-details screen when its web page asks, passing two values to finishWithResult:
 * whether the closing script should run (default true) and an optional eventId. Outside
 * LoadDetailsWebViewActivity the request is ignored.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.LoadDetailsWebViewActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.util.Map;

public class CloseLoadDetailsHook  extends BaseHook {

    private static final Logger log = new ClassLogger(CloseLoadDetailsHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
    	
    	try {
    	    if(context instanceof LoadDetailsWebViewActivity){
    	    	Map<String, String> parameter = getParams();
    	    	boolean isExecuteCloseJs = true;
    	    	String eventId = null;
        		// With no parameters the defaults stand: the closing script runs and eventId stays
        		// null.
        		if(parameter != null){
        			String isExecuteCloseJsStr = parameter.get("isExecuteCloseJs");
        			// only an explicit "false" or "0" skips the close js
    			    if (isExecuteCloseJsStr != null && !isExecuteCloseJsStr.equals("true")
    			    		&& !isExecuteCloseJsStr.equals("1")
    			    		&& (isExecuteCloseJsStr.equals("false") || isExecuteCloseJsStr.equals("0")))
        				isExecuteCloseJs = false;
        			 eventId = parameter.get("eventId");
        		} 
        		((LoadDetailsWebViewActivity) context).finishWithResult(isExecuteCloseJs,eventId);
            }
        } catch (Exception e) {
            // Failures are only logged; no error is sent back to the web view.
            log.error("Fail to execute the hook:{}", e.getMessage());
        }
    }

}
