/*
 * Runs the home screen's start-up steps as a chain of handler messages. Message 27 shows the
 * spinner and checks offline days, 28 checks a special announcement, 32 handles P2P payment and
 * onboarding, and 34 ends with the don't-keep-activities dialog. A step posts the next message
 * only when its check returns false, so a true result stops the chain at that step. Messages 1 and
 * 2 show and hide the progress dialog.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.json.P2pPaymentInfo;
import com.melviza.hsbcpersonalbanking.p2p.P2pPaymentHelper;
import com.melviza.hsbcpersonalbanking.util.hookaction.OnboardingHook;

class HomeMessageHandler extends Handler {
	final HSBCNetHomeActivity activity;

	HomeMessageHandler(HSBCNetHomeActivity homenetactivity) {
		super();
		activity = homenetactivity;
	}

	@Override
	public void handleMessage(Message message) {
		// A null message returns early, before super.handleMessage.
		if (null == message)
			return;
		switch (message.what) {
			case 27:
				HSBCNetHomeActivity.log.debug("===receive RESOURCE_PROCESSOR_FINISH_FOR_HOME msg");
				activity.findViewById(R.id.splashloadingSpinner).setVisibility(View.VISIBLE);
				// When checkOfflineDays returns true this handler posts nothing further; only a
				// false result moves on to 28.
				if (activity.checkOfflineDays()) {
					// nothing
				} else {
					this.sendEmptyMessage(28);
				}
				break;
			case 28:
				HSBCNetHomeActivity.log.debug("===receive NO_NETWORK_N_DAY_ALERT_FINISH msg");
				// A true result from checkSpecialAnnouncement stops here; otherwise payment
				// handling runs directly, without going through 32.
				if (activity.checkSpecialAnnouncement()) {
					// nothing
				} else {
					activity.handleP2pPayment();
				}
				break;
			case 32:
				HSBCNetHomeActivity.log.debug("===receive SPECIAL_ANNOUNCEMENT_FINISH msg");
				activity.handleP2pPayment();
				// Without regionalConfig5 the method returns at once, so neither message 34 nor
				// super.handleMessage runs.
				if (activity.regionalConfig5 == null) {
					HSBCNetHomeActivity.log.error("Unable Parse Regional Config");
					return;
				}
				P2pPaymentInfo p2ppaymentinfo = P2pPaymentHelper.getPaymentInfo(activity.regionalConfig5);
				// && binds before ||. Message 34 is skipped when p2pPayment is on, payment info
				// exists and its showOnboarding is not "true", or when showOnboardingIfNeeded
				// returns true. The hook is called only when the first group is false.
				if (activity.p2pPayment && p2ppaymentinfo != null && !"true".equals(p2ppaymentinfo.getShowOnboarding())
						|| OnboardingHook.showOnboardingIfNeeded(activity, activity.handler))
					break;
				this.sendEmptyMessage(34);
				break;
			case 34:
				HSBCNetHomeActivity.log.debug("===receive HOME_ONBOARDING_FINISH_MSG msg");
				activity.createDontKeepActivitiesDialog();
				break;
			case 1:
				activity.showProgressDialog();
				break;
			case 2:
				activity.hideProgressDialog();
				break;
		}
		if (null != message)
			super.handleMessage(message);
	}
}
