/*
 * Returns the app to its home screen from a web page. It resets startup state and clears timers
 * before the SIM journey check, so both happen even when that check ends the hook early. It then
 * walks the registered activities and restarts the loader when the application is not ready.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.activities.BaseActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.hsbcnet.HSBCNetHomeActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.util.TimerManager;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;

public class ResetToHomeHook extends BaseHook {
	private static final Logger log = new ClassLogger(ResetToHomeHook.class);

	@SuppressWarnings("unchecked")
	public void execute(Context context, WebView webView, Hook hook) {

		try {
		
			// A null parameter map or context goes through the catch to the generic error
			// handling; the map's contents are never read.
			if(this.getParams() == null || null == context) {
				throw new HookException();
			}
			
			AppStartup.resetApp(context);
			TimerManager.getInstance().clear();
			// When this returns true the hook stops here, before message 20 is sent and before any
			// activity is touched.
			if(NfcDeviceUtils.backStepSimJourney(context)) {
				return;
			}
			hook.sendMsg(20);

			Iterator<Map.Entry<String, BaseActivity>> iter_activity = ((HSBCActivity) context).app.activities
					.entrySet().iterator();

			BaseActivity activity;
			while (iter_activity.hasNext()) {
				Map.Entry<String, BaseActivity> activityMap = iter_activity
						.next();
				activity = activityMap.getValue();
				// Home screens stay open: the first type refreshes its dialogs and gets message
				// 113, and the second only refreshes dialogs. Every other base activity is
				// finished with a left-right transition.
				if (activity instanceof HomeActivity) {
					((HomeActivity) activity).createDontKeepActivitiesDialog();
					((HomeActivity) activity).createNotSupportedDialog();
					Message msg = Message.obtain();
					msg.what = 113;
					((HomeActivity) activity).sendMessage(msg);
				} else if (activity instanceof HSBCNetHomeActivity) {
					((HSBCNetHomeActivity) activity)
							.createDontKeepActivitiesDialog();
					((HSBCNetHomeActivity) activity)
							.createNotSupportedDialog();

				} else if (activity instanceof HSBCActivity) {
					((HSBCActivity) activity).finish();
					((HSBCActivity) activity).playLeftRightTransition();
				}
			}

			if(!HSBCMain.getInstance().isReady()) {
				EntityLoader entityLoader = new EntityLoader(context);
				entityLoader.onForegrounded();
			}
			
		} catch (Exception ex) {
			handleError(webView);

			log.error("Fail to execute the hook:{}", ex.getMessage());
		}
	}
}
