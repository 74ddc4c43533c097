/*
 * Shows a locked-PIN error page and builds the P2G web view fragment that starts a PIN reset.
 * onCreateView inflates the shared result layout and binds its views. It then attaches key and
 * click listeners, applies localized text and the error style, registers for language and theme
 * change events, and sends the first pinInvalid tracking entry from ConfigStore.
 * startPinResetJourney first calls openP2GWebView to create p2gFragment with an "action" argument
 * of 2. It then reads the state fields on MainMenuActivity.instance to choose which navigation
 * call shows the fragment. onResume leaves only the host's home button visible.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPinInvalid;
import com.brivarex.webtrends.WebtrendsTracker;

/**
 *
 *	 Error View
 */
public class PinLockedFragment extends Fragment {
	protected static final Logger logger = new LevelLogger(PinLockedFragment.class);

	private static PinLockedFragment instance;

	/**
	 * Assigned from MainMenuActivity.instance in onCreateView; the other methods dereference it,
	 * so they need onCreateView to have run first.
	 */
	MainMenuActivity mainActivity;
	
	private TextView pageTitleView;
	private ImageView iconView;
	private TextView titleView;
	private Button backButton;
	/**
	 * Stays null until openP2GWebView runs; startPinResetJourney builds it before any branch hands
	 * it to navigation.
	 */
	protected Fragment p2gFragment;

	
	/**
	 * Needs the views bound in onCreateView; it sets the themed button background and always shows
	 * the error icon.
	 */
	final void applyErrorStyle() {
		backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));		
		iconView.setImageResource(DrawableResources.alert_icons_error);
	}

	final void startPinResetJourney() {
		logger.debug("trigger P2G PIN reset journey...");
		
		Bundle bundle = new Bundle();
		bundle.putInt("action", 2);
		
		// Must come before the branch below, because most branches pass the p2gFragment created
		// here.
		this.openP2GWebView(bundle);
		
		logger.debug("@@ about to start P2G PIN reset 2 - resetPinState? {}", MainMenuActivity.instance.resetPinState);
		logger.debug("@@ about to start P2G PIN reset 2 - verPinState? {}", MainMenuActivity.instance.verPinState);
		logger.debug("@@ about to start P2G PIN reset 2 - settingState? {}", MainMenuActivity.instance.settingState);
		logger.debug("@@ about to start P2G PIN reset 2 - resetPinFromTxListState? {}", MainMenuActivity.instance.resetPinFromTxListState);
		
		// The flag is set before updateP2GVisibility so that call sees the web view as active.
		mainActivity.isP2GViewActive = true;
		mainActivity.updateP2GVisibility();
		// Open the P2G page according to the current PIN state
		if (MainMenuActivity.instance.settingState > 0) {
			mainActivity.resetPinP2GState = mainActivity.settingState;
			MainMenuActivity.pushFragment(p2gFragment);
		} else 
		if (mainActivity.verPinState > 1) {
			MainMenuActivity.showPinFragment(p2gFragment);
		} else 
		if (mainActivity.resetPinFromTxListState == true) {
			TransactionListActivity.replaceFragment(p2gFragment);
		} else 
		if (mainActivity.resetPinState > 0) {
			// Unlike the other branches, this path does not show the p2gFragment built above.
			MainMenuActivity.instance.openForgotPin();
		} else {
			// Used when no state is set: settingState and resetPinState are not positive,
			// verPinState is at most 1, and resetPinFromTxListState is false.
			MainMenuActivity.pushFragment(p2gFragment);
		}
	}
	
	/**
	 * Reads the current locale on every call, so it can be run again to relabel the page without
	 * rebuilding it.
	 */
	void applyLocalizedText() {
		pageTitleView.setTypeface(mainActivity.typeface, Typeface.BOLD);
		titleView.setTypeface(mainActivity.typeface, Typeface.BOLD);
		backButton.setTypeface(mainActivity.typeface);
		
		pageTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "PinLockedText"));
		titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "PinLockTitle"));
		backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "ResetButtonText"));
	}
	
	@Override
	public void onResume() {
		logger.debug(getClass().getName() + " onResume()");		
		
		mainActivity.logoutButton.setVisibility(View.GONE);
		
		mainActivity.backButton.setVisibility(View.GONE);
		mainActivity.homeButton.setVisibility(View.VISIBLE);
		mainActivity.settingButton.setVisibility(View.GONE);

		super.onResume();
	}
	
	@Override
	public void onDestroy() {	
		logger.debug(getClass().getName() + " onDestroy()");
		
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.debug(getClass().getName() + " onCreateView()");
		
		// Must be set before applyLocalizedText, which reads mainActivity.typeface.
		mainActivity = MainMenuActivity.instance;
		View view = inflater.inflate(LayoutRes.activity_pin_change_result, container, false);
		
		// The view must be focusable in touch mode and focused, or its key listener receives no
		// key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new PinLockedKeyListener(this));

		pageTitleView = (TextView)view.findViewById(ViewIds.page_title);
		iconView = (ImageView)view.findViewById(ViewIds.img_Icon);
		titleView = (TextView)view.findViewById(ViewIds.title1);
		backButton = (Button)view.findViewById(ViewIds.button_Back);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new PinLockedResetClickListener(this));
		
		applyLocalizedText();
		this.applyErrorStyle();
		
		// Registration happens on every onCreateView call and passes this fragment to both
		// listeners.
		Localization.registerListener(
				"cLocalization_EVENT_LANGUAGE_CHANGED", new PinLockedLogListener(this));
		ThemeManager.registerListener(
				"cThemeSelect_EVENT_THEME_CHANGED", new PinLockedRefreshLogListener(this));

		// Send Webtrends data
    	NfcWebtrendsConfigPageItems pageItems = ConfigStore.getInstance().getWebtrendsItems();
    	// Any exception is caught and logged, whether from missing tracking config (pageItems
    	// null) or an empty pinInvalid list (get(0) out of range), so the page is still returned.
    	try {
			logger.debug("PinLockedFragment onCreateView() - send NFC Webtrends data");
    		
    		NfcWebtrendsConfigPinInvalid pageItem = pageItems.getPinInvalid().get(0);
    		WebtrendsTracker.send(pageItem.getWebtrends());
		} catch (Exception e) {
			logger.error("webtrends config exception: " + e.getMessage(), e);
		}
		
		return view;		
	}

    /**
     * Creates the P2G webview fragment with the given arguments.
     *
     * @param bundle
     */
    protected void openP2GWebView(Bundle bundle) {
        // Creates a new instance on each call, replacing any earlier p2gFragment.
        p2gFragment = new P2GWebViewActivity();
        p2gFragment.setArguments(bundle);
    }
}
