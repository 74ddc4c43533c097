/*
 * Shows a settings screen listing three contacts built from localized strings, and sends a
 * Webtrends tracking event when its view is built. onCreateView stores the shared
 * MainMenuActivity, inflates the layout, fills the list through loadContacts and wires item
 * clicks. onResume then reshapes the main menu header, so it depends on mainMenu having been set
 * in onCreateView.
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
import com.lannelor.mobilewalletapp.utils.PasscodeInfo;
import com.lannelor.mobilewalletapp.view.activity.adapter.ContactAdapter;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigContactUs;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.webtrends.WebtrendsTracker;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SettingsContactUs extends Fragment {
	
	protected static final Logger log = new LevelLogger(SettingsContactUs.class);
	
	/**
	 * Set from MainMenuActivity.instance in onCreateView; onResume dereferences it, which works
	 * because the fragment lifecycle calls onCreateView before onResume.
	 */
	private MainMenuActivity mainMenu;
	ListView listView;
	/**
	 * Replaced by a fresh list on each loadContacts call and holds the three entries the adapter
	 * displays.
	 */
	ArrayList<PasscodeInfo> contacts;
	ContactAdapter adapter;
	Context context;
	
		/**
		 * Builds entries 1 to 3 the same way: for the current locale, ContactNameN goes into code,
		 * ContactNumberN into label and ContactDisplayNoN into value. It then binds all three
		 * through a new ContactAdapter, so listView and context must already be set.
		 */
		private void loadContacts() {

		try {
			
			contacts = new ArrayList<PasscodeInfo>();	
			PasscodeInfo contact1 = new PasscodeInfo();
			contact1.setCode(Localization.getLocalizedString(
					Localization.getLocale(), "ContactName1"));
			contact1.setLabel(Localization.getLocalizedString(
					Localization.getLocale(), "ContactNumber1"));
			contact1.setValue(Localization.getLocalizedString(
					Localization.getLocale(), "ContactDisplayNo1"));
			contacts.add(contact1);
			
			PasscodeInfo contact2 = new PasscodeInfo();
			contact2.setCode(Localization.getLocalizedString(
					Localization.getLocale(), "ContactName2"));
			contact2.setLabel(Localization.getLocalizedString(
					Localization.getLocale(), "ContactNumber2"));
			contact2.setValue(Localization.getLocalizedString(
					Localization.getLocale(), "ContactDisplayNo2"));
			contacts.add(contact2);
			
			PasscodeInfo contact3 = new PasscodeInfo();
			contact3.setCode(Localization.getLocalizedString(
					Localization.getLocale(), "ContactName3"));
			contact3.setLabel(Localization.getLocalizedString(
					Localization.getLocale(), "ContactNumber3"));
			contact3.setValue(Localization.getLocalizedString(
					Localization.getLocale(), "ContactDisplayNo3"));
			contacts.add(contact3);
			
			adapter = new ContactAdapter(contacts, context);
			listView.setAdapter(adapter);
		
		} catch (Exception e) {
		}
	
	}
	
	@Override
	public void onResume(){
		// The header title changes only when the main menu's settingState is above zero; at zero
		// or below, the previous title stays.
		if (MainMenuActivity.instance.settingState > 0) {
			MainMenuActivity.setHeaderTitle("SettingsContactusTitle", false);
		}
		// Hides the logout, home and setting buttons and shows a themed back button with a
		// localized label, so the shared header fits this screen each time it resumes.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainMenu = MainMenuActivity.instance;

		View rootView = inflater.inflate(LayoutRes.activity_contactus, container, false);

		listView = (ListView)rootView.findViewById(ViewIds.contact_list);
		// The application context, not the activity itself, is what loadContacts hands to the
		// adapter.
		context = getActivity().getApplicationContext();
		loadContacts();
	
		listView.setOnItemClickListener(new ContactUsItemClickListener(this));
		
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		
		// NFC webtrends section
				NfcWebtrendsConfigPageItems nfcWebtrendsConfigPageItems = ConfigStore.getInstance().getWebtrendsItems(); 
				try{
				 log.debug("SettingsContactUs onCreateView() - send NFC Webtrends data");
				 // Only the first entry of the contact-us Webtrends list is sent. A null config,
				 // an empty list or an entry of another type throws; the catch logs it and the
				 // view is still returned.
				 WebtrendsTracker.track(((NfcWebtrendsConfigContactUs) nfcWebtrendsConfigPageItems.getContactUs().get(0)).getWebtrends()); 
				}catch(Exception e){
					 log.error("webtrends config exception: " + e.getMessage(), e); 
				}				
		
		return rootView;
	}

}
