/*
 * Changes the style of the onboarding page at its web page's request. It posts a message whose
 * arg1 is the requested style number to the activity's hook, then answers the callback with "0000"
 * when one is given.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.OnBoardingPageActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

public class OnBoardingStyleHook extends BaseHook {
	
	private static final Logger log = new ClassLogger(OnBoardingStyleHook.class);

	@Override
	public void execute(Context context, WebView webView, Hook hook) {
		try {
			if(context instanceof OnBoardingPageActivity){
				Message msg= Message.obtain();
				// message type for changing the onboarding page style
				msg.what = 40;
				String style = getParams().get("style");
				if(StringUtils.isEmpty(style)) {
					throw new HookException("request parameter missing");
				}
				// The style must be an integer after trimming; for example, " 2 " gives 2, and
				// anything else throws so the page gets the generic error.
				msg.arg1 = Integer.parseInt(style.trim());
				((OnBoardingPageActivity) context).hook.sendMsgObj(msg);
				String callbackjs = getParams().get("callbackjs");
				if(StringUtils.isNotEmpty(callbackjs)) {
					loadJs(webView, BaseHook.buildCallbackJs(callbackjs, buildStatus("0000")));
				}
			}else {
				// Other screens get no reply at all, only this log entry.
				log.error("This hook should be called in onboarding page");
			}
		} catch (Exception e) {
			handleError(webView);
	        log.error("Fail to execute the hook:{}", e.getMessage());
		}
			
	}

}
