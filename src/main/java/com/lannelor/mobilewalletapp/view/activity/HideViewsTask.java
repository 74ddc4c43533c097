/*
 * Runnable that sets the main menu's menu, tab bar, footer, header and overlay panels to GONE, so
 * they also give up their layout space.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class HideViewsTask implements Runnable{
	final MainMenuActivity activity;
	
	HideViewsTask(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.menuPanel.setVisibility(View.GONE);
		activity.tabBar.setVisibility(View.GONE);
		activity.footerPanel.setVisibility(View.GONE);
		activity.headerPanel.setVisibility(View.GONE);
		activity.overlayPanel.setVisibility(View.GONE);
	}
}
