/*
 * Turns a web call naming a module into a swipe-down message for the home activity: the required
 * moduleId parameter is packed into a Bundle and sent with what set to MSG_SWIPE_DOWN. No callback
 * is loaded on success, and any failure, such as absent parameters or an empty moduleId, ends in
 * handleError and a log line.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekConstants;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.Map;

/**
 * GSP js call action
 * make the action of redirect module
 */
public class OpenModuleHook extends BaseHook {

	private static final Logger LOG = new ClassLogger(OpenModuleHook.class);
	private Context context = null;

	@Override
	public void execute(final Context mContext, final WebView webView, final Hook hook) {
		try{
			final Map<String, String> requestParams = getParams();
			if(requestParams == null){
				throw new HookException("request parameter missing");
			}

			final String moduleId = requestParams.get(BalancePeekConstants.MODULE_ID);

			// An id that fails this check throws the same message as missing parameters, so the
			// log cannot tell the two cases apart.
			if(StringUtils.isEmpty(moduleId)) {
				throw new HookException("request parameter missing");
			}

			// pass the module id on to the home activity
			final Message msg = Message.obtain();
			msg.what = BalancePeekConstants.MSG_SWIPE_DOWN;
			final Bundle bundle = new Bundle();
			bundle.putString(BalancePeekConstants.MODULE_ID, moduleId);
			msg.setData(bundle);
			// The application context is cast to HSBCMain; if the lookup gives no activity, the
			// message is dropped with no error and no callback.
			final HomeActivity activity = ModuleLauncher.getHomeActivity((HSBCMain)mContext.getApplicationContext());
			
			if(activity != null) {
				activity.sendMessage(msg);
			}

			
		} catch (Exception e) {
			handleError(webView);
			LOG.error("Fail to execute the hook:{}",e.getMessage());
		}
	}

}
