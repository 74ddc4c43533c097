/*
 * Handles a web call that resets the balance peek coach mark once and stores the call argument as
 * the token, then reports status 0000 to the page's callback when one is named. The reset runs
 * before the callback name is read, so it persists even when that read fails.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.action;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSP js call action for the Coachmark.
 * Resets the coachmark count once and stores the given token
 */

public class CoachmarkResetHook extends BaseHook2 {

	private static final Logger LOG = new ClassLogger(CoachmarkResetHook.class);
	private Context context = null;

	private void resetCoachmarkCount(){
		LOG.info("Coachmark_Count_Pre_Reset_Check:" + BalancePeekUtil.getCoachMarkCount(context));
		// The reset flag makes this a one-time step: the first call sets the count to 1 and the
		// flag to true, and later calls leave the count as it is.
		if(!BalancePeekUtil.isCoachMarkReset(context)) {
			BalancePeekUtil.setCoachMarkCount(context,1);
			BalancePeekUtil.setCoachMarkResetFlag(context,true);
		}
		LOG.info("Coachmark_Count_Post_Reset_Check:" + BalancePeekUtil.getCoachMarkCount(context));
	}
	
	@Override
	public void execute(Context mContext,final WebView webView,final Handler handler,final String call,final JSONObject postData){
		try{
			// Set before resetCoachmarkCount, which reads this field rather than a parameter.
			context = mContext;
			resetCoachmarkCount();
			String callbackJS = postData.getString("callbackjs");
			String token = call;
			BalancePeekUtil.storeToken(context,token);

			if(!StringUtils.isEmpty(callbackJS)) {
				loadJs(webView, BaseHook.buildCallbackJs(callbackJS, BaseHook.buildStatus("0000")));
			}

        } catch (JSONException e) {
        	handleError(webView);
        	LOG.error("Setter action data process error", e);
        }
	}
}
