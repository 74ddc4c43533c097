/*
 * Lists two localized items in a settings screen; each is a ResourceInfo whose key comes from
 * ConfigStore, and clicks go to SettingsHelpTCItemClickListener. onCreateView stores the shared
 * MainMenuActivity, fills the list through loadItems and gives the root view focus. onResume sets
 * the HeaderTC title and leaves only a themed back button, relying on mainMenu from onCreateView.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.utils.ResourceInfo;
import com.lannelor.mobilewalletapp.view.activity.adapter.TcListAdapter;
import com.brivarex.nfc.log.LevelLogger;

import java.util.ArrayList;

public class SettingsHelpTCActivity extends Fragment {
	
	private MainMenuActivity mainMenu;
	View rootView;
	ListView listView;
	ArrayList<ResourceInfo> items;
	TcListAdapter adapter;
	Context context;
	
	protected static final Logger log = new LevelLogger(SettingsHelpTCActivity.class);
	
	/**
	 * Each item takes its name and path from the localized TCListItemNTitleText and
	 * TCListItemNLabelText strings. Its key is chosen by the current locale, compared ignoring
	 * case.
	 */
	private void loadItems() {

		try {
			
			items = new ArrayList<ResourceInfo>();			
			ResourceInfo item1 = new ResourceInfo();
			item1.setName(Localization.getLocalizedString(
					Localization.getLocale(), "TCListItem1TitleText"));
						
			// The locale decides item 1's key: ZH_TW gives the device model, ZH_CN the OS version,
			// and any other locale, for example en_US, the token id.
			if (Localization.getLocale().equalsIgnoreCase("ZH_TW")) {
				item1.setKey(ConfigStore.getInstance().getDeviceModel());
			} else if (Localization.getLocale().equalsIgnoreCase("ZH_CN")) {
				item1.setKey(ConfigStore.getInstance().getOsVersion());
			} else {
				item1.setKey(ConfigStore.getInstance().getTokenId());
			}
			
			item1.setPath(Localization.getLocalizedString(
					Localization.getLocale(), "TCListItem1LabelText"));
			items.add(item1);
			
			ResourceInfo item2 = new ResourceInfo();
			item2.setName(Localization.getLocalizedString(
					Localization.getLocale(), "TCListItem2TitleText"));
			
			// Item 2 follows the same locale split: ZH_TW gives the cvn value, ZH_CN the token,
			// and any other locale the expiry.
			if (Localization.getLocale().equalsIgnoreCase("ZH_TW")) {
				item2.setKey(ConfigStore.getInstance().getCvn());
			} else if (Localization.getLocale().equalsIgnoreCase("ZH_CN")) {
				item2.setKey(ConfigStore.getInstance().getToken());
			} else {
				item2.setKey(ConfigStore.getInstance().getExpiry());
			}
			
			item2.setPath(Localization.getLocalizedString(
					Localization.getLocale(), "TCListItem2LabelText"));
			items.add(item2);

			// Needs listView and context assigned in onCreateView before this method runs.
			adapter = new TcListAdapter(items, context);
			listView.setAdapter(adapter);
		
		} catch (Exception e) {
		}
	
	}
	
	@Override
	public void onResume(){
		MainMenuActivity.setHeaderTitle("HeaderTC", false);
		mainMenu.logoutButton.setVisibility(View.GONE);
		mainMenu.homeButton.setVisibility(View.GONE);
		mainMenu.settingButton.setVisibility(View.GONE);
		mainMenu.backButton.setVisibility(View.VISIBLE);
		mainMenu.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bg_back_red"));
		mainMenu.backButton.setPadding(7, 0, 0, 0);
		mainMenu.backButton.setText("  " + Localization.getLocalizedString(Localization.getLocale(), "backButton"));
		super.onResume();
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			mainMenu = MainMenuActivity.instance;

			rootView = inflater.inflate(LayoutRes.activity_help_tc, container, false);
			
			listView = (ListView)rootView.findViewById(ViewIds.tc_list);
			context = getActivity().getApplicationContext();
			loadItems();
				
			listView.setOnItemClickListener(new SettingsHelpTCItemClickListener(this));
			
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();
				
			return rootView;
	}
	
}
