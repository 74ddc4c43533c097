/*
 * Shows the mobile PIN entry screen and decides where the user goes after a PIN check.
 * onCreateView binds the views, wires the keypad and button listeners, and takes the stored
 * passcode state from the main menu's passcodeManager. updateTexts, onResume and verifyPin then
 * read that state and hand over to a PinLockedFragment when isMode3 holds. verifyPin runs its card
 * work on a background thread while the caller waits on a latch. It then writes the resulting
 * state back to passcodeManager, so the main menu and this fragment share it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.webtrends.WebtrendsTracker;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CardListPinVerFragment extends Fragment {
	protected static final org.slf4j.Logger log = new LevelLogger(
			CardListPinVerFragment.class);
	
	/**
	 * Shared by every instance, so PIN checks and velocity resets run one at a time, in the order
	 * they are submitted.
	 */
	private static final Executor executor = Executors
			.newSingleThreadExecutor();
	
	private TextView titleText;
	LinearLayout inputLayout;
	private TextView errorMsgText;
	private LinearLayout forgottenPinLayout;
	private TextView forgotPinText;

	MainMenuActivity mainMenu;
	EditText pinInput;
	Button confirmButton;
	String simSerialNumber;

	ArrayList<Button> keypadButtons = new ArrayList<Button>();
	LinearLayout keypadLayout;
	Button delBtn;
	Button closeBtn;
	
	private RelativeLayout errorLayout;
	private ImageView errorIcon;
	private TextView errorTitleText;
	private Button resetPinButton;
	
	protected Fragment pinLockedFragment;
	/**
	 * Null means no state is known. updateTexts and onResume then show the entry form,
	 * resetPinInput leaves the keypad as it is, and verifyPin takes its error branch.
	 */
	private ModeStatus pinVerifier = null;

	/**
	 * Subclasses can override this to supply a different fragment; onPasscodeBlocked shows
	 * whatever it stores in pinLockedFragment.
	 */
	protected void createPinLockedFragment() {
		pinLockedFragment = new PinLockedFragment();
	}

	void onPasscodeBlocked() {
		log.debug(this.getClass().getName() + " - passcodeBlocked");
		log.debug("invoke PinLockedFragment...");
		createPinLockedFragment();
		MainMenuActivity.instance.showTransactionListFragment(pinLockedFragment);
	}
	
	
	private String getWrongPasscodeText() {
		return Localization.getLocalizedString(Localization.getLocale(), "ErrorWrongPasscode");
	}

	/**
	 * Prefixes the trimmed input with FF, so an entry of " 1234 " yields "FF1234".
	 */
	final String getPinData() {
		return "FF" + pinInput.getText().toString().trim();
	}

	final void refreshPasscodeStatus() {

		// Cleared first, so that any exception below leaves it null rather than holding the
		// previous state.
		pinVerifier = null;

		// Each catch only logs, so no exception reaches the caller; the null left above is the
		// only sign of a failure.
		try {

			pinVerifier = NfcSimSeWrapper.refreshPasscodeStatus(getActivity()
					.getApplicationContext());

		} catch (com.lannelor.mobilewalletapp.f.ProtocolException e) {
			log.error(e.getMessage(), e);

		} catch (com.lannelor.mobilewalletapp.f.CardNotAvailableException e) {
			log.error(e.getMessage(), e);
		} catch (java.io.IOException e) {
			log.error(e.getMessage(), e);

		} catch (com.lannelor.mobilewalletapp.f.CardIoException e) {
			log.error(e.getMessage(), e);

		} catch (com.lannelor.mobilewalletapp.card.CardDataException e) {
			log.error(e.getMessage(), e);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Must run after onCreateView has bound the views and set mainMenu, since it uses both
	 * mainMenu and MainMenuActivity.instance for the typeface.
	 */
	final void updateTexts() {

		Typeface tf =  MainMenuActivity.instance.typeface;
		errorMsgText.setTypeface(tf);
		titleText.setTypeface(tf, Typeface.BOLD);
		forgotPinText.setTypeface(tf);
		confirmButton.setTypeface(tf);
		confirmButton.setText(Localization.getLocalizedString(Localization.getLocale(), "Continue"));
			
		
		errorTitleText.setTypeface(mainMenu.typeface, Typeface.BOLD);
		resetPinButton.setTypeface(mainMenu.typeface);
		errorTitleText.setText(Localization.getLocalizedString(Localization.getLocale(), "PinLockedText"));
		resetPinButton.setText(Localization.getLocalizedString(Localization.getLocale(), "ResetButtonText"));
		 
		// A mode3 state sends the user straight to the locked screen. Any other state, including
		// null, shows the entry form with the reset button and the error panel hidden.
		if(pinVerifier != null && pinVerifier.isMode3()){
			onPasscodeBlocked();
		}else{
			
			forgotPinText.setText(Localization.getLocalizedString(Localization.getLocale(), "forgottenPINText"));
			titleText.setText(Localization.getLocalizedString(Localization.getLocale(), "titleEnterMobilePIN"));
			confirmButton.setVisibility(View.VISIBLE);
			resetPinButton.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
		}

	}

	final void applyTheme() {
		confirmButton
				.setBackgroundResource(ThemeManager
						.getThemeDrawableId("btn_selector_normal"));
		resetPinButton
				.setBackgroundResource(ThemeManager
						.getThemeDrawableId("btn_selector_normal"));
		errorIcon.setImageResource(DrawableResources.alert_icons_error);
	}

	/**
	 * Always clears the text. Only a known state that is not mode3 also disables confirm, focuses
	 * the field and shows the custom keypad.
	 */
	private void resetPinInput() {
		pinInput.setText("");

		if (null != pinVerifier && !pinVerifier.isMode3()) {

			confirmButton.setEnabled(false);
			confirmButton.setClickable(false);

			pinInput.requestFocus();
			keypadLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {

		log.debug("--> Test CardListPinVerFragment onResume");

		// Does nothing except call super unless the main layout is visible.
		if (mainMenu.getMainLayoutVisibility() == View.VISIBLE) {
			MainMenuActivity.instance.homeButton.setVisibility(View.VISIBLE);
			MainMenuActivity.instance.settingButton
					.setVisibility(View.VISIBLE);

			// Runs before the mode check, so the field is empty whichever screen follows.
			resetPinInput();

			MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);

			if (pinVerifier != null && pinVerifier.isMode3()) {
				onPasscodeBlocked();
			} else {
				forgotPinText
						.setText(com.lannelor.mobilewalletapp.support.Localization
								.getLocalizedString(com.lannelor.mobilewalletapp.support.Localization
										.getLocale(), "forgottenPINText"));
				titleText
						.setText(com.lannelor.mobilewalletapp.support.Localization
								.getLocalizedString(com.lannelor.mobilewalletapp.support.Localization
										.getLocale(), "titleEnterMobilePIN"));
				confirmButton.setVisibility(View.VISIBLE);
				resetPinButton.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);
			}
			
			// Keeps the system keyboard hidden while this screen is resumed, leaving input to the
			// keypad buttons; onPause puts back adjust-resize.
			MainMenuActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MainMenuActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutRes.activity_pin_input, container,
				false);
		titleText = (TextView) rootView.findViewById(ViewIds.title1);
		inputLayout = (LinearLayout)rootView.findViewById(ViewIds.linear1);
		errorMsgText = (TextView) rootView.findViewById(ViewIds.error_msg);

		forgottenPinLayout = (LinearLayout) rootView.findViewById(ViewIds.forgotten_pin_layout);
		forgotPinText = (TextView) rootView.findViewById(ViewIds.txtForgotPasswrod);

		// mainMenu must be set before updateTexts, which reads its typeface.
		mainMenu = MainMenuActivity.instance;

		confirmButton = (Button) rootView.findViewById(ViewIds.button_confirm);
		
		pinInput = (EditText) rootView.findViewById(ViewIds.pin);

		// Stays true until verifyPin reaches its mode2 branch, which clears it before showing the
		// main layout.
		mainMenu.isTabHiddenRequired=true;
		
		errorLayout = (RelativeLayout) rootView.findViewById(ViewIds.Errorlayout);
		errorIcon = (ImageView) rootView.findViewById(ViewIds.imgErrorIcon);
		errorTitleText = (TextView) rootView.findViewById(ViewIds.ErrorTitle);
		resetPinButton = (Button) rootView.findViewById(ViewIds.buttonResetPin);
		TelephonyManager tm = (TelephonyManager) CardListActivity.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		simSerialNumber = tm.getSimSerialNumber();
		// Confirm starts disabled and the keypad starts hidden; resetPinInput, run from onResume,
		// shows the keypad again once the state is known and is not mode3.
		confirmButton.setEnabled(false);
		confirmButton.setClickable(false);
		
		keypadLayout = (LinearLayout) rootView.findViewById(ViewIds.keypad_layout_view);
		keypadLayout.setVisibility(View.GONE);

		pinInput.setOnTouchListener(new PinEditTouchListener(this));
		pinInput.setOnFocusChangeListener(new PinFocusChangeListener(this));
		final Resources r = getResources();
		// The package name comes from a known resource id, so getIdentifier can resolve the keypad
		// buttons by name.
		final String packageName = CardListActivity.instance.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval);
		// Resolves keypad_btn0 through keypad_btn9 by name, so list position i holds the button
		// named keypad_btn followed by i.
		for(int i = 0; i < 10; i++){
			Button btn = (Button) rootView.findViewById(r.getIdentifier("keypad_btn"+i, "id", packageName));
			keypadButtons.add(btn);
		}
		
		for (Button btn : keypadButtons) {
			btn.setOnClickListener(new PinDigitClickListener(this));
		}
		
		delBtn = (Button) rootView.findViewById(ViewIds.keypad_btn_back);
		delBtn.setOnClickListener(new PinBackspaceClickListener(this));

		closeBtn = (Button) rootView.findViewById(ViewIds.keypad_btn_close);
		closeBtn.setOnClickListener(new HideErrorClickListener(this));

		// Taken from the main menu before updateTexts, so the first render reflects the last known
		// passcode state.
		pinVerifier = mainMenu.passcodeManager;
		updateTexts();
		

		// EVENT_LANGUAGE_CHANGED
		com.lannelor.mobilewalletapp.support.Localization.registerListener(
				"cLocalization_EVENT_LANGUAGE_CHANGED",
				new PinVerRetryCallback(this));

		applyTheme();

		// EVENT_THEME_CHANGED
		com.lannelor.mobilewalletapp.support.ThemeManager.registerListener(
				"cThemeSelect_EVENT_THEME_CHANGED", new PinVerFailCallback(this));

		NetworkCheckClickListener networkCheckClickListener = new NetworkCheckClickListener(this);
		// The forgotten-PIN row and the reset button share one listener instance.
		forgottenPinLayout.setOnClickListener(networkCheckClickListener);
		resetPinButton.setOnClickListener(networkCheckClickListener);

		ResetPinClickListener resetListener = new ResetPinClickListener(this);
		confirmButton.setOnClickListener(resetListener);

		NfcWebtrendsConfigPageItems config = ConfigStore.getInstance().getWebtrendsItems();
		// Any exception here, such as an empty page list, is only logged, so the view is still
		// returned.
		try {
			log.debug("CardListPinVerFragment onCreateView() - send NFC Webtrends data");
			WebtrendsTracker.sendData(config.getPinEnter().get(0).getWebtrends());

		} catch (Exception e) {
			log.error("webtrends config exception: " + e.getMessage(), e);
		}

		return rootView;
	}

	protected void openForgotPin() {
		MainMenuActivity.instance.openForgotPin();
	}
	
	/**
	 * Blocks the calling thread until PinVerifyTask counts the latch down, then branches on
	 * pinVerifier. Mode2 runs VelocityResetTask in the same blocking way and opens the main
	 * layout. Any state that is neither mode3 nor mode2, null included, clears the input, marks a
	 * card lock as pending and adds a PinInputErrorFragment.
	 */
	protected void verifyPin(){
		log.debug("Verify passcode for velocity checking");
		final CountDownLatch laatch = new CountDownLatch(1);
		executor.execute(new PinVerifyTask(this, laatch));

		try {
			laatch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and carries on with whatever pinVerifier holds at that
			// moment.
			Thread.currentThread().interrupt();
		}

		// Writes the state back, so the main menu and the next onCreateView see the result of this
		// check.
		MainMenuActivity.instance.passcodeManager = pinVerifier;

	
		if (pinVerifier != null && pinVerifier.isMode3()) {
			onPasscodeBlocked();

		} else if (pinVerifier != null && pinVerifier.isMode2()) {
			
			final CountDownLatch laatch2 = new CountDownLatch(1);
			executor.execute(new VelocityResetTask(this, laatch2));

			try {
				laatch2.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}

			mainMenu.isTabHiddenRequired = false;
			CardListActivity.instance.showMainLayout();
			
		} else {
			resetPinInput();
			CardListActivity.instance.cardLockPending = true;
			CardListActivity.addFragment(new PinInputErrorFragment());
		}
	}

}
