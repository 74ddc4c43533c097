/*
 * Runs PIN entry on an in-app ten-digit keypad and sends the user on according to the SIM passcode
 * status, a ModeStatus taken from the main menu's passcodeManager. confirmPin puts "FF" in front
 * of the entered digits, and only an 8-character result is verified. PinVerifyRunnable does the
 * check on a single-thread executor while the calling thread waits on a latch for pinVerified.
 * Afterwards it hands the status back to the main menu. It shows the locked page for mode 3, syncs
 * the IMEI and shows the verified view for mode 2 with a verified PIN, and otherwise shows
 * PinInputErrorFragment. The forgotten-PIN and reset controls open the P2G web page with action 2.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.AndroidUtils;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.imei.ImeiUpdater;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPinEnter;
import com.brivarex.webtrends.WebtrendsTracker;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PinInputWalletActivity extends Fragment {
	protected static final Logger log = new LevelLogger(PinInputWalletActivity.class);
	/**
	 * Static and single-threaded, so verification runs from all instances execute one at a time.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	MainMenuActivity mainMenu;
	int keypadIndex = 0;
	ArrayList<Button> keypadButtons = new ArrayList<Button>();
	private RelativeLayout errorLayout;
	private ImageView errorIcon;
	private TextView errorTitle;
	private TextView forgottenPinText;
	private TextView titleView;
	private LinearLayout forgottenPinLayout;
	LinearLayout pinFormLayout;
	RelativeLayout registerDeviceLayout;
	EditText pinInput;
	Button confirmButton;
	Button closeButton;
	private Button resetButton;
	Button backButton;
	LinearLayout keypadLayout;
	KeyboardView keyboardView;

	protected Fragment p2gFragment;
	private TextView errorMsgView;
	TextView registerDeviceDesc;
	String simSerial;
	private String deviceId;
	int action;	
	View rootView;	
	protected Fragment lockedFragment;
	/**
	 * Null means the status is unknown; onResume and confirmPin treat that as not locked.
	 */
	private ModeStatus simPinState = null;
	/** Whether the PIN cardlet took the PIN just entered. */
	boolean pinVerified;

	/**
	 * Only creates the page; showPasscodeBlocked is what shows it. It is protected so a subclass
	 * can supply a different fragment.
	 */
	protected void showLockedFragment() {
		this.lockedFragment = new PinLockedFragment();
	}

	/**
	 * Only builds the fragment with its arguments; openP2G is what shows it.
	 */
	protected void startP2GPage(Bundle bundle) {		
		this.p2gFragment = new P2GWebViewActivity();
		this.p2gFragment.setArguments(bundle);
	}

	/**
	 * Rebound on every resume while the view is visible. It ends by clearing the input, so a stale
	 * PIN is never kept when the user returns to this page.
	 */
	private void bindListeners() {
		pinInput.setOnTouchListener(new WalletPinInputTouchListener(this));
		pinInput.setOnFocusChangeListener(new PinInputFocusListener(this));
		clearPinInput();
	}

	private String wrongPasscodeMessage() {
		return Localization.getLocalizedString(Localization.getLocale(), "ErrorWrongPasscode");		
	}

	/**
	 * Set to null first, so any failure leaves the status unknown rather than stale. Every
	 * exception is logged and swallowed, so callers must check for null.
	 */
	final void loadSimState() {
		simPinState = null;
		try {
			simPinState = NfcSimSeWrapper.refreshPasscodeStatus(this.getActivity().getApplicationContext());
		} catch (ProtocolException e1) {
			log.error(e1.getMessage(), e1);
		} catch (CardNotAvailableException f1) {
			log.error(f1.getMessage(), f1);
		} catch (IOException e1) {
			log.error(e1.getMessage(), e1);
		} catch (CardIoException g1) {
			log.error(g1.getMessage(), g1);
		} catch (CardDataException f1) {
			log.error(f1.getMessage(), f1);
		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
		}	
	}

	/**
	 * For example, input "123456" gives "FF123456", which has 8 characters, the only length
	 * confirmPin verifies. Spaces at either end are trimmed first.
	 */
	final String buildPinHex() {
		return "FF" + pinInput.getText().toString().trim();
	}

	/**
	 * Sets only the texts that do not depend on the passcode status; onResume sets the rest.
	 */
	final void updateText2() {
		log.debug(this.getClass().getName() + " updateText()");

		errorMsgView.setTypeface(mainMenu.typeface);
		this.titleView.setTypeface(mainMenu.typeface,1);
		this.errorTitle.setTypeface(mainMenu.typeface,1);
		this.resetButton.setTypeface(mainMenu.typeface);
		this.errorTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "PinLockedText"));
		this.resetButton.setText(Localization.getLocalizedString(Localization.getLocale(), "ResetButtonText"));
		this.forgottenPinText.setTypeface(mainMenu.typeface);
		this.confirmButton.setTypeface(mainMenu.typeface);
		this.confirmButton.setText(Localization.getLocalizedString(Localization.getLocale(), "Continue"));
		this.registerDeviceDesc.setText(Localization.getLocalizedString(Localization.getLocale(), "RegisterNewDevice_Desc"));
		
		MainMenuActivity.setHeaderTitle("PINInputTitle", false);

	}

	final void applyTheme() {
		confirmButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
		resetButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
		errorIcon.setImageResource(DrawableResources.alert_icons_error);
	}

	/**
	 * Always hides the system keyboard, so digits come only from the in-app keypad. When the
	 * status is known and unlocked it also disables confirm and shows the keypad. When the status
	 * is unknown the keypad stays hidden, as onCreateView left it.
	 */
	private void clearPinInput() {
		pinInput.setText("");

		if (simPinState != null && !simPinState.isMode3()) {
			confirmButton.setEnabled(false);
			confirmButton.setClickable(false);
			pinInput.requestFocus();
			keypadLayout.setVisibility(View.VISIBLE);
		}
		InputMethodManager imm = (InputMethodManager) 
		MainMenuActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		log.debug(this.getClass().getName() + " onResume()");

		// Skipped entirely when the main menu is not showing PIN verification, so no listeners are
		// rebound.
		if( mainMenu.getPinVerVisibility() == View.VISIBLE ) {
			this.bindListeners();
			if (mainMenu.verPinState > 0) {
				mainMenu.logoutButton.setVisibility(View.GONE);
				mainMenu.settingButton.setVisibility(View.VISIBLE);
				mainMenu.tabMenuLayout.setVisibility(View.GONE);
				mainMenu.homeButton.setVisibility(View.VISIBLE);
				mainMenu.backButton.setVisibility(View.GONE);
					
				MainMenuActivity.setHeaderTitle("PINInputTitle", false);

				// The new-device panel appears only for action 1 with a known, unlocked status,
				// and in that case the settings button is hidden again.
				if (action == 1 && simPinState != null && !simPinState.isMode3()) {
					MainMenuActivity.instance.settingButton.setVisibility(View.GONE);
					registerDeviceLayout.setVisibility(View.VISIBLE);
				} else {
					registerDeviceLayout.setVisibility(View.GONE);		
				}
			}

			// A null status falls through to the entry form, the same as any unlocked state.
			if (simPinState != null && (simPinState.isMode3())) { 
				showPasscodeBlocked();
			} else {
				this.forgottenPinText.setText(Localization.getLocalizedString(Localization.getLocale(), "forgottenPINText"));
				this.titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "titleEnterMobilePIN"));
				pinFormLayout.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
				resetButton.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				confirmButton.setText(Localization.getLocalizedString(Localization.getLocale(), "Continue")); 
			}	
			
			// Keeps the system keyboard hidden while the in-app keypad is in use; onPause restores
			// resizing for other pages.
			mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
		}	

		super.onResume();		
	}
	@Override
	public void onPause() {
		super.onPause();
		mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Clears the typed digits before putting the locked page in place.
	 */
	void showPasscodeBlocked() {
		log.debug(this.getClass().getName() + " - passcodeBlocked");

		log.debug("invoke PinLockedFragment...");

		clearPinInput();

		this.showLockedFragment();
		MainMenuActivity.showPinFragment(this.lockedFragment);
	}

	/**
	 * Action 2 makes P2GWebViewActivity load its reset-password URL.
	 */
	protected void openP2G() {
		Bundle bundle = new Bundle();
		bundle.putInt("action", 2);			
		this.startP2GPage(bundle);

		MainMenuActivity.showPinFragment(this.p2gFragment);

		// P2GWebViewActivity.onResume sets the same flag, and its onPause clears it.
		mainMenu.isP2GViewActive = true;
		mainMenu.updateP2GVisibility();
	}

	/**
	 * Worked case: five digits give "FF12345", length 7, so verification is skipped and
	 * pinVerified stays false. Unless the status is mode 3, the error page is then shown.
	 */
	protected void confirmPin() {
		String enteredPinHex = buildPinHex();
		int pinlength = enteredPinHex.length();
		boolean valid = pinlength == 8;
		pinVerified = false;
		if(valid) {
			// await blocks the calling thread until the latch reaches zero, so PinVerifyRunnable
			// must count it down on every path or this call never returns. pinVerified is read
			// only after the wait ends.
			CountDownLatch latch = new CountDownLatch(1);
			executor.execute(new PinVerifyRunnable(this, latch));
			try {				
				latch.await();
			} catch (InterruptedException e1) {
				// Restores the interrupt flag; pinVerified then keeps whatever value the runnable
				// set, possibly false.
				Thread.currentThread().interrupt();
			}
		}

		// Handed back so the next PIN fragment reads this status in its onCreateView.
		MainMenuActivity.instance.passcodeManager = simPinState;
		if (simPinState != null && simPinState.isMode3()) { 
			this.showPasscodeBlocked();
		}

		// Requires a known status in mode 2 and a verified PIN. If the current device id does not
		// sync, the id from TelephonyManager is written instead and action becomes 2. Card and I/O
		// failures are logged, and the verified view is still shown.
		if (simPinState != null && simPinState.isMode2() && pinVerified) { 
			try {
				boolean result = ImeiUpdater.syncImei( AndroidUtils.getDeviceId2(), this.getActivity().getApplicationContext() );
				if (!result) {
					ImeiUpdater.updateImei( deviceId, this.getActivity().getApplicationContext() );
					action = 2;
				}
			} catch (ProtocolException e1) {
				log.error(e1.getMessage(), e1);
			} catch (CardNotAvailableException f1) {
				log.error(f1.getMessage(), f1);
			} catch (IOException e1) {
				log.error(e1.getMessage(), e1);
			} catch (CardIoException g1) {
				log.error(g1.getMessage(), g1);
			}
			// Reverses the true value set in onCreateView.
			mainMenu.isTabHiddenRequired = false;
			((MainMenuActivity)this.getActivity()).showVerPin();
		} else if (simPinState != null && simPinState.isMode3()) { 
			
			// locked: already handled above
		} else { 
			// Reached for a short PIN, a rejected PIN or an unknown status. The error page gets no
			// arguments, so it shows the wrong-passcode text.
			clearPinInput();

			MainMenuActivity.showPinFragment( new PinInputErrorFragment() );
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View RetView = null;
		log.debug(this.getClass().getName() + " onCreateView()");

		RetView = inflater.inflate(LayoutRes.activity_pin_input, container, false);
		rootView = RetView;

		mainMenu = MainMenuActivity.instance;

		action = 0;		
        // getArguments() must be non-null here; a missing "action" reads as 0.
        action = this.getArguments().getInt("action");
		this.titleView = (TextView) RetView.findViewById(ViewIds.title1);
		this.errorMsgView = (TextView) RetView.findViewById(ViewIds.error_msg);
		mainMenu.isTabHiddenRequired = true;
		this.forgottenPinLayout = (LinearLayout) RetView.findViewById(ViewIds.forgotten_pin_layout);
		this.forgottenPinText = (TextView) RetView.findViewById(ViewIds.txtForgotPasswrod);
		this.pinFormLayout = (LinearLayout) RetView.findViewById(ViewIds.linear1);
		this.keypadLayout = (LinearLayout) RetView.findViewById(ViewIds.keypad_layout_view);
		// Hidden until clearPinInput finds a known, unlocked status.
		this.keypadLayout.setVisibility(View.GONE);
		this.confirmButton = (Button) RetView.findViewById(ViewIds.button_confirm);
		this.pinInput = (EditText) RetView.findViewById(ViewIds.pin);
		// The confirm button starts disabled and unclickable.
		this.confirmButton.setEnabled(false);
		this.confirmButton.setClickable(false);	
		this.errorLayout = (RelativeLayout) RetView.findViewById(ViewIds.Errorlayout);
		this.errorIcon = (ImageView) RetView.findViewById(ViewIds.imgErrorIcon);
		this.errorTitle = (TextView) RetView.findViewById(ViewIds.ErrorTitle);

		this.resetButton = (Button) RetView.findViewById(ViewIds.buttonResetPin);

		this.registerDeviceLayout = (RelativeLayout) RetView.findViewById(ViewIds.rl_RegisterNewDevice);
		this.registerDeviceDesc = (TextView) RetView.findViewById(ViewIds.registerNewDevice_Des);
		this.registerDeviceLayout.setVisibility(View.GONE);

		// Use Custom keypad
		for (int i=0; i<10; i++) {
			// Buttons keypad_btn0 to keypad_btn9 are looked up by name in the package that owns
			// ViewIds.used_for_package_name_retrieval, so the list holds them in digit order 0 to
			// 9.
			final String keypadID = "keypad_btn" + i;
			int id = this.getResources().getIdentifier(keypadID, "id", mainMenu.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval));
			Button keypadBtn = (Button) RetView.findViewById(id);
			keypadButtons.add(keypadBtn);
		}

		// Each digit button gets its own listener, and each listener is given this fragment.
		for (Button s: keypadButtons) {
			s.setOnClickListener(new PinDigitButtonListener(this));
		}

		this.backButton = (Button) RetView.findViewById(ViewIds.keypad_btn_back);
		this.backButton.setOnClickListener(new WalletPinBackspaceListener(this));

		this.closeButton = (Button) RetView.findViewById(ViewIds.keypad_btn_close);
		this.closeButton.setOnClickListener(new PinHideErrorListener(this));

		TelephonyManager telephonyManager = (TelephonyManager)((MainMenuActivity)this.getActivity()).getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here; deviceId is used for the IMEI update in confirmPin.
		this.simSerial = telephonyManager.getSimSerialNumber();
		this.deviceId = telephonyManager.getDeviceId();

		// Taken from the main menu rather than refreshed, so it is whatever status was last handed
		// back there, possibly null.
		simPinState = mainMenu.passcodeManager;
		this.updateText2();
		this.applyTheme();

		// language change callback
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new PinWalletResumeCallback(this));

		// theme change callback
		ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new PinWalletRetryCallback(this));

		// The forgotten-PIN row and the reset button share one listener.
		PinInputWalletClickListener pinInputClickListener = new PinInputWalletClickListener(this);
		forgottenPinLayout.setOnClickListener(pinInputClickListener);
		resetButton.setOnClickListener(pinInputClickListener);

		PinInputResetClickListener pinInputResetClickListener = new PinInputResetClickListener(this);
		confirmButton.setOnClickListener(pinInputResetClickListener);

		//WebTrends
		NfcWebtrendsConfigPageItems webtrendsItems = ConfigStore.getInstance().getWebtrendsItems();
		try {
			log.debug("SettingActivitiy onCreateView() - send NFC Webtrends data");
			// Only the first pinEnter item is sent. A missing config, an empty list or a wrong
			// type is logged and does not stop the view from being built.
			WebtrendsTracker.send(((NfcWebtrendsConfigPinEnter) webtrendsItems.getPinEnter().get(0)).getWebtrends());
		} catch (Exception e) {
			log.error("webtrends config exception: " + e.getMessage(), e);
		} 
		return RetView;
	} // end of onCreateView

	/**
	 * Unlike clearPinInput, this only empties and focuses the field; it leaves the keypad, the
	 * confirm button and the system keyboard untouched.
	 */
	void focusPinInput() {
		pinInput.setText("");	
		pinInput.requestFocus();
		pinInput.selectAll();
	}

}
