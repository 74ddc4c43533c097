/*
 * Collects a new PIN and its confirmation through on-page keypad buttons and hands submission to a
 * click listener. onCreateView inflates the layout and hides the Relative1 area and the keypad. It
 * disables the confirm button, reads the SIM serial, binds the ten digit buttons by resource name
 * and attaches listener classes, each given this fragment. getNewPin and getConfirmPin return the
 * entered text prefixed with "FF". initSimHelper refreshes the passcode status into simHelper.
 * loadSimSerialAndWait runs a PinResetRunnable on a shared single-thread executor and blocks until
 * the latch it passes reaches zero. onResume clears the inputs and switches the host to cancel
 * mode with the soft keyboard hidden, and onPause restores the resize mode.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *
 *	PIN Reset View
 */
public class PinResetActivity extends Fragment {
	
	protected static final Logger logger = new LevelLogger(PinResetActivity.class);
	/**
	 * Static and single-threaded, so tasks from every instance of this fragment run one at a time
	 * in submission order.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	
	EditText newPinInput;
	EditText confirmPinInput;
	
	private TextView pageTitleView;
	private TextView topContentView;
	private RelativeLayout layout;
	private TextView verifyTitleView;
	private TextView newTitleView;
	private TextView confirmTitleView;
	private TextView errorMsgView;

	/**
	 * Read once in onCreateView from TelephonyManager, which returns null when the serial is
	 * unavailable.
	 */
	String simSerialNumber;
	Button confirmButton;
	
	LinearLayout keypadLayout;
	Button keypadCloseButton;
	Button keypadBackButton;
	/**
	 * Filled in onCreateView in digit order, so index n holds the button found as "keypad_btn" +
	 * n.
	 */
	ArrayList<Button> keypadButtons = new ArrayList<Button>();
		
	MainMenuActivity mainActivity;
	/**
	 * Set by initSimHelper; stays null when the status refresh throws.
	 */
	ModeStatus simHelper = null;
	
	/**
	 * Only leading and trailing whitespace is trimmed, so an input of " 1234 " returns "FF1234",
	 * and an empty field returns "FF".
	 */
	final String getNewPin() {
		// Entered PIN prefixed with "FF"
		return "FF" + newPinInput.getText().toString().trim();
	}
	
	final String getConfirmPin() {
		// Entered PIN prefixed with "FF"
		return "FF" + confirmPinInput.getText().toString().trim();
	}

	final void applyConfirmButtonStyle() {
		confirmButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
	}
	
	/**
	 * Resetting to null first means a failed refresh never leaves an older status behind. Every
	 * exception is logged and swallowed, so callers must check simHelper for null.
	 */
	final void initSimHelper() {
		simHelper = null;
		try {
			simHelper = NfcSimSeWrapper.refreshPasscodeStatus(this.getActivity().getApplicationContext());
		} catch (ProtocolException e) {
			logger.error(e.getMessage(), e);
		} catch (CardNotAvailableException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} catch (CardIoException e) {
			logger.error(e.getMessage(), e);
		} catch (CardDataException e) {
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}   
	}
	
	/**
	 * Clears both fields and makes confirm unusable again, so a returning user starts with empty
	 * entries.
	 */
	private void clearInputs() {
		newPinInput.setText("");
		confirmPinInput.setText("");
		confirmButton.setEnabled(false);
		confirmButton.setClickable(false);
	}
	
	@Override
	public void onResume() {
		// True only between onResume and onPause.
		mainActivity.isResetPinView = true;
		mainActivity.logoutButton.setVisibility(View.GONE);
		
		clearInputs();
		MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);	
		mainActivity.settingButton.setVisibility(View.GONE);
		MainMenuActivity.instance.isP2GViewActive = false;
		
		// Keeps the system keyboard hidden while this page is resumed; digits come from the keypad
		// buttons bound in onCreateView.
		mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		mainActivity.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bt_bg_cancel"));
		mainActivity.backButton.setPadding(0, 0, 0, 0);
		mainActivity.backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "cancelButton"));
		mainActivity.homeButton.setVisibility(View.GONE);
		mainActivity.backButton.setVisibility(View.VISIBLE);
		
		super.onResume();
	}
		
	@Override
	public void onPause() {
		logger.debug(getClass().getName()+"onPause()");
		
		mainActivity.isResetPinView = false;
    	
		// Undoes the always-hidden mode set in onResume, so other pages get resize behaviour
		// again.
		mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		
	    super.onPause();
	}

	/**
	 * Reads the locale on each call, so it can be run again after a language change.
	 */
	public void applyLocalizedText(){	
		Typeface typeface = mainActivity.typeface;
		
		errorMsgView.setTypeface(typeface);
		topContentView.setTypeface(mainActivity.typeface);
		pageTitleView.setTypeface(mainActivity.typeface, Typeface.BOLD);
		pageTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "pinResetPageTitle"));
		verifyTitleView.setTypeface(typeface);
		newTitleView.setTypeface(typeface);
		confirmTitleView.setTypeface(typeface);
		confirmButton.setTypeface(typeface);
		
		confirmButton.setText(Localization.getLocalizedString(Localization.getLocale(), "confirmButton"));
		topContentView.setText(Localization.getLocalizedString(Localization.getLocale(), "pinResetTopContent"));
		verifyTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "verifyPasscode"));		
		verifyTitleView.setTypeface(typeface, Typeface.BOLD);
		newTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "newPasscode"));
		newTitleView.setTypeface(typeface, Typeface.BOLD);
		confirmTitleView.setText(Localization.getLocalizedString(Localization.getLocale(), "newPasscodeConfirm"));
		confirmTitleView.setTypeface(typeface, Typeface.BOLD);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.debug(getClass().getName()+"onCreateView");
		View view = inflater.inflate(LayoutRes.activity_pin_change, container, false);	
		
		mainActivity = MainMenuActivity.instance;
		
		layout = (RelativeLayout)view.findViewById(ViewIds.Relative1);
		layout.setVisibility(View.GONE);
		
		errorMsgView = (TextView)view.findViewById(ViewIds.error_msg);
		
		mainActivity.logoutButton.setVisibility(View.GONE);
		confirmButton = (Button)view.findViewById(ViewIds.button_confirm);
		// Confirm starts both disabled and not clickable, the same state clearInputs restores.
		confirmButton.setEnabled(false);
		confirmButton.setClickable(false);
		
		verifyTitleView = (TextView) view.findViewById(ViewIds.title1);
		newTitleView = (TextView)view.findViewById(ViewIds.title2);
		confirmTitleView = (TextView)view.findViewById(ViewIds.title3);
		
		keypadLayout = (LinearLayout)view.findViewById(ViewIds.keypad_layout_view);
		keypadLayout.setVisibility(View.GONE);
		
	    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);	      
		simSerialNumber = telephonyManager.getSimSerialNumber();
		
		pageTitleView = (TextView)view.findViewById(ViewIds.page_title);
		topContentView = (TextView)view.findViewById(ViewIds.top_content);
				
		newPinInput = (EditText) view.findViewById(ViewIds.new_pin);
		confirmPinInput = (EditText) view.findViewById(ViewIds.confirm_new_pin);
		newPinInput.setOnTouchListener(new PinResetTouchListener(this));
		newPinInput.setOnFocusChangeListener(new PinResetFocusListener(this));
		confirmPinInput.setOnTouchListener(new PinResetConfirmTouchListener(this));
		confirmPinInput.setOnFocusChangeListener(new PinResetConfirmFocusListener(this));
		// The new-PIN field starts focused.
		newPinInput.requestFocus();
		
		// Collect the keypad digit buttons
		for (int index=0; index<10; index++) {
			Button keypadButton  = (Button)view.findViewById(getResources().getIdentifier("keypad_btn" + index, "id", MainMenuActivity.instance.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval)));
			keypadButtons.add(keypadButton);
		}
		
		for (Button b : keypadButtons) {
			// Each digit button gets its own listener instance, all bound to this fragment.
			b.setOnClickListener(new PinResetKeypadClickListener(this));
		}
		
		keypadBackButton = (Button)view.findViewById(ViewIds.keypad_btn_back);
		keypadBackButton.setOnClickListener(new PinResetBackspaceClickListener(this));

		keypadCloseButton = (Button)view.findViewById(ViewIds.keypad_btn_close);
		keypadCloseButton.setOnClickListener(new PinResetHideHintClickListener(this));

		applyLocalizedText();
		applyConfirmButtonStyle();
					
		Localization.registerListener(
				"cLocalization_EVENT_LANGUAGE_CHANGED", new PinResetRefreshLogListener(this));
		ThemeManager.registerListener(
				"cThemeSelect_EVENT_THEME_CHANGED", new PinResetUpdateLogListener(this));
				
		PinResetSubmitClickListener pinResetSubmitClickListener = new PinResetSubmitClickListener(this);	
		confirmButton.setOnClickListener(pinResetSubmitClickListener);
		
		return view;
	}

	protected void loadSimSerialAndWait() {
		// A count of 1 means one countDown call releases the wait.
		final CountDownLatch latch = new CountDownLatch(1);
		executor.execute(new PinResetRunnable(this, latch));
		try {
			// Blocks the calling thread until the runnable counts the latch down.
			latch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can see the interruption; the method then
			// returns without waiting further.
			Thread.currentThread().interrupt();
		}
	}
}
