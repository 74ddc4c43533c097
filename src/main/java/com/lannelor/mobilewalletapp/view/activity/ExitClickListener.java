/*
 * Click handler that closes the network dialog, publishes HOME_BUTTON through SharedValueNotifier,
 * and finishes the main menu activity with a left-to-right slide animation.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.networkDialog;

import android.view.View;

import com.lannelor.mobilewalletapp.R;
import com.lannelor.mobilewalletapp.utils.ButtonNames;
import com.lannelor.mobilewalletapp.view.SharedValueNotifier;

class ExitClickListener implements View.OnClickListener {
	final MainMenuActivity activity;
	
	ExitClickListener(MainMenuActivity activity){
		this.activity=activity;
	}
		
	public void onClick(View v) {
		networkDialog.dismiss();
		SharedValueNotifier
				.setSharedValue(
						ButtonNames.HOME_BUTTON);
		instance.finish();
		// Android applies a custom exit transition only when overridePendingTransition is called
		// right after finish, so these two calls must stay in this order.
		instance.overridePendingTransition(R.anim.page_in_leftright,
				R.anim.page_out_leftright);
	}
}
