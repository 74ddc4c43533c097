/*
 * Clears the balance peek preferences held by TokenStore while keeping the coach mark reset flag
 * and count, then reports the outcome to the page's callback. A non-empty callbackjs parameter is
 * required; without it, or on any exception, the hook calls handleError and logs instead.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.action;

import android.content.Context;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.TokenStore;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.Map;

/**
 * GSP js call action
 * clears the stored balance peek settings, keeping the coach mark state
 */
public class SaveSettingsHook extends BaseHook {

	private static final Logger LOG = new ClassLogger(SaveSettingsHook.class);

	@Override
	public void execute(final Context mContext, final WebView webView, final Hook hook) {
		try{
			final Map<String, String> requestParams = getParams();
            if(requestParams == null){
                throw new HookException();
            }
            String callbackJS = requestParams.get("callbackjs");

			if(StringUtils.isEmpty(callbackJS)) {
				throw new HookException("request parameter missing");
			}

			final TokenStore store = new TokenStore(mContext);

			// Both coach mark values are read before the clear and written back after it, so their
			// state after this hook matches the state before it.
			boolean balancePeekCoachMarkResetFlag = BalancePeekUtil.isCoachMarkReset(mContext);
			int balancePeekCoachMarkLaunchFlag = BalancePeekUtil.getCoachMarkCount(mContext);

			// clear the stored settings
			boolean result = store.clearPreferences();

		 // restore the coach mark state

			 BalancePeekUtil.setCoachMarkResetFlag(mContext, balancePeekCoachMarkResetFlag);
			 BalancePeekUtil.setCoachMarkCount(mContext, balancePeekCoachMarkLaunchFlag);

			if(!StringUtils.isEmpty(callbackJS)) {
				// The status follows clearPreferences: true gives 0000 and false gives P003, while
				// the coach mark restore runs in either case.
				loadJs(webView, buildCallbackJs(callbackJS, result ? buildStatus("0000") : buildStatus("P003")));
			}

        } catch (Exception e) {
        	handleError(webView);
        	LOG.error("Setter action data process error", e);
        }
	}
}
