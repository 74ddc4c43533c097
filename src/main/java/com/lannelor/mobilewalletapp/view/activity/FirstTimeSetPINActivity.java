/*
 * Fragment for first-run passcode setup: two option rows whose check icons follow pinEnabled, two
 * passcode inputs, a ten-digit keypad and a next button. onCreateView finds every view and
 * attaches listeners that hold this fragment, and the other methods need it to have run because
 * they use its fields. validateAndContinue checks that the two entries match and pass
 * PasscodeRuleRegistry, then runs PinInitTask on a shared worker thread and waits on a latch. A
 * non-null simInfo after that wait tells the activity that setup is done; otherwise an error
 * fragment is shown with a code. onResume and onPause switch the window's soft-keyboard mode, and
 * onResume also empties the inputs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.utils.PasscodeRuleRegistry;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FirstTimeSetPINActivity
  extends Fragment
{
  private LinearLayout pinOnLayout;
  private TextView pinOnTitle;
  private TextView pinOnDesc;
  private LinearLayout pinOffLayout;
  private TextView pinOffTitle;
  private TextView pinOffDesc;
  private TextView changeOptionDesc;
  private TextView topContent;
  private TextView topContentTitle;
  private TextView pinTitle1;
  private TextView pinTitle2;
  private TextView errorMsg;
  private TextView pinPrefTitle;
  private Context appContext;
  String simSerialNumber;
  /**
   * Result of the SIM passcode refresh; it is reset to null at the start of validateAndContinue
   * and of loadSimInfo, and a non-null value after the wait is the only success signal.
   */
  ModeStatus simInfo = null;
  EditText newPinInput;
  EditText confirmPinInput;
  Button nextButton;
  ImageView pinOnIcon;
  ImageView pinOffIcon;
  LinearLayout keypadLayout;
  Button keypadBackButton;
  Button keypadCloseButton;
  /**
   * Starts true; onResume redraws both icons from this flag, so on first display the passcode-on
   * option shows checked.
   */
  boolean pinEnabled = true;
  /**
   * Static, so one worker thread is shared by all instances and runs submitted tasks one at a time
   * in submission order.
   */
  private static final Executor executor = Executors.newSingleThreadExecutor();
  protected static final Logger log = new LevelLogger(FirstTimeSetPINActivity.class);
  ArrayList<Button> keypadButtons = new ArrayList();
  
  @Override
  public void onResume()
  {
    super.onResume();
    
    log.debug("@@ pinEnable? {}", Boolean.valueOf(this.pinEnabled));
    if (this.pinEnabled)
    {
      this.pinOnIcon.setImageResource(DrawableResources.red_checked_icon);
      this.pinOffIcon.setImageResource(DrawableResources.red_unchecked_icon);
    }
    else
    {
      this.pinOnIcon.setImageResource(DrawableResources.red_unchecked_icon);
      this.pinOffIcon.setImageResource(DrawableResources.red_checked_icon);
    }
    // Every resume empties both inputs and disables next, so a passcode typed before leaving the
    // screen is not kept.
    clearPinFields();
    
    MainMenuActivity.setHeaderTitle("HeaderPasscodeSetup", false);
    
    // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the system keyboard hidden on this screen;
    // onPause switches to 16, SOFT_INPUT_ADJUST_RESIZE.
    MainMenuActivity.instance.getWindow().setSoftInputMode(3);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    
    MainMenuActivity.instance.getWindow().setSoftInputMode(16);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    log.debug(getClass().getName() + " onCreateView()");
    View rootView = inflater.inflate(LayoutRes.activity_pin_init, container, false);
    this.nextButton = ((Button)rootView.findViewById(ViewIds.button_next));
    this.appContext = getActivity().getApplicationContext();
    
    this.newPinInput = ((EditText)rootView.findViewById(ViewIds.new_pin));
    this.confirmPinInput = ((EditText)rootView.findViewById(ViewIds.confim_new_pin));
    this.newPinInput.setText("");
    this.confirmPinInput.setText("");
    
    this.pinOnLayout = ((LinearLayout)rootView.findViewById(ViewIds.llPinONN));
    this.pinOnTitle = ((TextView)rootView.findViewById(ViewIds.txtPinON));
    this.pinOnDesc = ((TextView)rootView.findViewById(ViewIds.txtPinONDesc));
    this.pinOnIcon = ((ImageView)rootView.findViewById(ViewIds.iconPinOn));
    
    this.pinOffLayout = ((LinearLayout)rootView.findViewById(ViewIds.llPinOFF));
    this.pinOffTitle = ((TextView)rootView.findViewById(ViewIds.txtPinOFF));
    this.pinOffDesc = ((TextView)rootView.findViewById(ViewIds.txtPinOFFDesc));
    this.pinOffIcon = ((ImageView)rootView.findViewById(ViewIds.iconPinOFF));
    
    this.changeOptionDesc = ((TextView)rootView.findViewById(ViewIds.changeOptionDesc));
    
    this.topContent = ((TextView)rootView.findViewById(ViewIds.top_content));
    this.topContentTitle = ((TextView)rootView.findViewById(ViewIds.top_content_title));
    this.pinTitle1 = ((TextView)rootView.findViewById(ViewIds.pin_title1));
    this.pinTitle2 = ((TextView)rootView.findViewById(ViewIds.pin_title2));
    this.errorMsg = ((TextView)rootView.findViewById(ViewIds.error_msg));
    this.pinPrefTitle = ((TextView)rootView.findViewById(ViewIds.pin_pref_title));
    this.keypadLayout = ((LinearLayout)rootView.findViewById(ViewIds.keypad_layout_view));
    // The keypad starts hidden and next starts disabled; clearPinFields restores the disabled
    // state on each resume.
    this.keypadLayout.setVisibility(View.GONE);
    
    this.nextButton.setClickable(false);
    this.nextButton.setEnabled(false);
    
    this.pinOnLayout.setOnTouchListener(new PinCheckTouchListener(this));
    this.pinOffLayout.setOnTouchListener(new PinUncheckTouchListener(this));
    
    // "phone" is Context.TELEPHONY_SERVICE; the cast requires the host activity to be a
    // MainMenuActivity.
    TelephonyManager manager = (TelephonyManager)((MainMenuActivity)getActivity()).getSystemService("phone");
    this.simSerialNumber = manager.getSimSerialNumber();
    
    this.newPinInput.setOnTouchListener(new PinInputTouchListener(this));
    
    this.newPinInput.setOnFocusChangeListener(new PinFocusListener(this));
    
    this.confirmPinInput.setOnTouchListener(new PinConfirmTouchListener(this));
    this.confirmPinInput.setOnFocusChangeListener(new ConfirmPinFocusListener(this));
    // digit buttons keypad_btn0..keypad_btn9 are looked up by resource name
    for (int i = 0; i < 10; i++) {
      // getIdentifier needs the package that owns the ids, which is taken from the known id
      // ViewIds.used_for_package_name_retrieval; buttons are added in loop order, so index i holds
      // the button for digit i.
      this.keypadButtons.add((Button)rootView.findViewById(getResources().getIdentifier("keypad_btn" + i, "id", MainMenuActivity.instance.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval))));
    }
    for (Button button : this.keypadButtons) {
      button.setOnClickListener(new PinKeypadListener(this));
    }
    this.keypadBackButton = ((Button)rootView.findViewById(ViewIds.keypad_btn_back));
    this.keypadBackButton.setOnClickListener(new PinBackspaceListener(this));
    
    this.keypadCloseButton = ((Button)rootView.findViewById(ViewIds.keypad_btn_close));
    this.keypadCloseButton.setOnClickListener(new PinHideListener(this));
    
    localizeViews();
    applyNextButtonBackground();
    
    Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new PinInitCallback(this));
    ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new PinSetupCallback(this));
    
    this.nextButton.setOnClickListener(new PinClickListener(this));
    rootView.setFocusableInTouchMode(true);
    rootView.requestFocus();
    rootView.setOnKeyListener(new PinKeyListener(this));
    return rootView;
  }
  
  final void validateAndContinue()
  {
    // Cleared first so that a result from an earlier attempt cannot count as success for this one.
    this.simInfo = null;
    boolean isValid = false;
    int errorCode = 0;
    // Both sides carry the same FF prefix, so this compares the trimmed texts; for example, 1234
    // and 1235 become FF1234 and FF1235, fail here, set errorCode 2, skip the SIM step and end on
    // the error fragment with code 2.
    if (!getNewPin().equals(getConfirmPin()))
    {
      isValid = false;
      errorCode = 2;
    }
    else if (!PasscodeRuleRegistry.isAllowed(this.newPinInput.getText().toString().trim()))
    {
      isValid = false;
      errorCode = 5;
    }
    else
    {
      isValid = true;
    }
    // The rule check runs on the trimmed new passcode without the prefix, and a rejected passcode
    // gets errorCode 5; only a valid pair reaches the worker, and errorCode stays 0 on that path.
    if (isValid)
    {
      // run the SIM update on the worker thread and wait for it at most 3 seconds, the SE service's own timeout
      CountDownLatch done = new CountDownLatch(1);
      executor.execute(new PinInitTask(this, done));
      try
      {
        // await returns at the timeout even if the task has not counted down, and simInfo may then
        // still be null, leading to the error branch with errorCode 0; if the task writes simInfo
        // before counting down, the return from await makes that write visible here.
        done.await(3, TimeUnit.SECONDS);
      }
      catch (InterruptedException ex)
      {
        // Restores the interrupt flag that catching InterruptedException cleared, so code further
        // up the stack can still see it.
        Thread.currentThread().interrupt();
      }
    }
    // Success is judged only by simInfo, not by isValid: an invalid entry never runs the task, so
    // simInfo stays null from the reset above.
    if (this.simInfo != null)
    {
      ((MainMenuActivity)getActivity()).onPasscodeSetupDone();
    }
    else
    {
      // The inputs are emptied before the error fragment replaces this screen; error_code is 2 for
      // a mismatch, 5 for a rule failure and 0 when a valid passcode did not yield simInfo.
      clearPinFields();
      
      PinInputErrorFragment errorFragment = new PinInputErrorFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("error_code", errorCode);
      errorFragment.setArguments(bundle);
      MainMenuActivity.instance.showPinFragment(errorFragment);
    }
  }
  
  private void clearPinFields()
  {
    this.newPinInput.setText("");
    this.confirmPinInput.setText("");
    this.nextButton.setClickable(false);
    this.nextButton.setEnabled(false);
    this.newPinInput.requestFocus();
  }
  
  final String getNewPin()
  {
    // The FF prefix is put before the trimmed text, so an empty field gives just FF.
    String newPin = "FF" + this.newPinInput.getText().toString().trim();
    return newPin;
  }
  
  private String getConfirmPin()
  {
    String confirmPin = "FF" + this.confirmPinInput.getText().toString().trim();
    return confirmPin;
  }
  
  final void applyNextButtonBackground()
  {
    this.nextButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
  }
  
  /**
   * Sets simInfo from NfcSimSeWrapper.refreshPasscodeStatus using the application context; any
   * exception is logged with its stack trace and leaves simInfo null, so callers read null as
   * failure instead of catching anything.
   */
  final void loadSimInfo()
  {
    this.simInfo = null;
    try
    {
      this.simInfo = NfcSimSeWrapper.refreshPasscodeStatus(getActivity().getApplicationContext());
    }
    catch (ProtocolException ex)
    {
      log.error(ex.getMessage(), ex);
    }
    catch (CardNotAvailableException ex)
    {
      log.error(ex.getMessage(), ex);
    }
    catch (IOException ex)
    {
      log.error(ex.getMessage(), ex);
    }
    catch (CardIoException ex)
    {
      log.error(ex.getMessage(), ex);
    }
    catch (CardDataException ex)
    {
      log.error(ex.getMessage(), ex);
    }
    catch (Exception ex)
    {
      log.error(ex.getMessage(), ex);
    }
  }
  
  public void localizeViews()
  {
    Typeface tf = MainMenuActivity.instance.typeface;
    
    // Style 1 is Typeface.BOLD; pinTitle1, pinTitle2 and pinPrefTitle first get the plain face and
    // are set bold again after their text below, and that later call decides their style.
    this.topContent.setTypeface(tf, 1);
    this.topContentTitle.setTypeface(tf, 1);
    this.pinTitle1.setTypeface(tf);
    this.pinTitle2.setTypeface(tf);
    this.pinPrefTitle.setTypeface(tf);
    
    this.pinOnTitle.setTypeface(tf, 1);
    this.pinOnDesc.setTypeface(tf);
    this.pinOffTitle.setTypeface(tf, 1);
    this.pinOffDesc.setTypeface(tf);
    
    this.changeOptionDesc.setText(Localization.getLocalizedString(Localization.getLocale(), "ChangeOptionDesc"));
    this.topContentTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "PassCodeSetUpTitle"));
    this.topContent.setText(Localization.getLocalizedString(Localization.getLocale(), "FirstTimeSetPinTopContent"));
    this.pinTitle1.setText(Localization.getLocalizedString(Localization.getLocale(), "newPasscode"));
    this.pinTitle1.setTypeface(tf, 1);
    this.pinTitle2.setText(Localization.getLocalizedString(Localization.getLocale(), "newPasscodeConfirm"));
    this.pinTitle2.setTypeface(tf, 1);
    String text = Localization.getLocalizedString(Localization.getLocale(), "FirstTimeSetPinPrefContent");
    this.pinPrefTitle.setText(text);
    this.pinPrefTitle.setTypeface(tf, 1);
    this.pinOnTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "PinONTitle"));
    this.pinOnDesc.setText(Localization.getLocalizedString(Localization.getLocale(), "PinONDesc"));
    this.pinOffTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "PinOFFTitle"));
    this.pinOffDesc.setText(Localization.getLocalizedString(Localization.getLocale(), "PinOFFDesc"));
    
    this.nextButton.setTypeface(tf);
    this.nextButton.setText(Localization.getLocalizedString(Localization.getLocale(), "Continue"));
  }
}
