/*
 * Scrolls the passcode change screen vertically to the stored offset; the content layout's parent
 * must be a ScrollView or the cast fails.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.widget.ScrollView;

class ScrollToPositionTask implements Runnable {
    final SettingsPinChangeActivity activity;
    final int position;

    ScrollToPositionTask(SettingsPinChangeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
	}

	@Override
	public void run() {
        ScrollView scroller = (ScrollView) activity.contentLayout.getParent();
        scroller.scrollTo(0, position);
    }
}
