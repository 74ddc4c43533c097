/*
 * Forwards a web call to show the balance as message MSG_SHOW_BALANCE through the given Hook,
 * mirroring the hide action; no parameters are read and no callback is answered.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.action;

import android.content.Context;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekConstants;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

/**
 * GSP js call action
 * make the action of show Balance:icon
 */
public class ShowBalanceHook extends BaseHook {
	private static final Logger LOG = new ClassLogger(ShowBalanceHook.class);

	@Override
	public void execute(final Context mContext, final WebView webView, final Hook hook) {
		hook.sendMsg(BalancePeekConstants.MSG_SHOW_BALANCE);
	}

}
