/*
 * On every tab change, looks up the hide-menu button again and restores the main view. The
 * settings layout is hidden and its state reset to 0, while the main and tab menu layouts are
 * shown.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.lannelor.mobilewalletapp.ViewIds;

class MainMenuTabChangeListener implements TabHost.OnTabChangeListener {

	final MainMenuActivity activity;
	
	MainMenuTabChangeListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTabChanged(String tabId) {
		
		activity.hideMenuButton = (Button)activity.findViewById(ViewIds.btn_hide_menu);

		activity.settingLayout.setVisibility(View.GONE);
		activity.settingState = 0;
		activity.mainLayout.setVisibility(View.VISIBLE);					
		activity.tabMenuLayout.setVisibility(View.VISIBLE);	

	}
}
