/*
 * Makes the main activity's back button visible again before triggering its normal back press from
 * the reset acknowledgement page.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinResetAckBackClickListener implements View.OnClickListener {

	final PinResetAckActivity owner;

	PinResetAckBackClickListener(PinResetAckActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.mainActivity.backButton.setVisibility(View.VISIBLE);
		owner.mainActivity.onBackPressed();
	}
}
