/*
 * Runs the PIN entry step that comes before the PIN preference screen inside MainMenuActivity.
 * onCreateView inflates the layout, wires a ten-digit keypad and listener objects that hold this
 * fragment, and takes the cached passcode status from MainMenuActivity.passcodeManager. onResume
 * clears the field and either shows the entry form or pushes the locked screen. submitPin prefixes
 * the entered digits with "FF" and hands verification to a background task; then, from pinStatus
 * and pinVerified, it pushes the preference screen, the locked screen or the error screen.
 * openResetPin opens a web view fragment for resetting the PIN.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.lannelor.mobilewalletapp.ColorAndViewResources;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPinEnter;
import com.brivarex.webtrends.WebtrendsTracker;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * PIN input
 * 
 * Depending on the PIN status, this screen shows the locked screen,
 * goes on to the PIN preference screen or shows the PIN error screen
 * OR
 * click the forgotten PIN text and
 * invoke webviewFragment
 * </pre>
 * 
 */
public class SettingsPinPrefPINVerActivity extends Fragment {

    protected static final Logger log = new LevelLogger(SettingsPinPrefPINVerActivity.class);
    /**
     * One static single-thread executor is shared by every instance, so verification tasks run one
     * at a time in the order they are submitted.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    MainMenuActivity mainMenu;
    EditText pinInput;
    /**
     * Cached passcode status; null means it could not be read or is not known yet, and every
     * branch that checks isMode3 or isMode2 tests for null first.
     */
    private ModeStatus pinStatus = null;
    /** Whether the PIN cardlet took the PIN just entered. */
    boolean pinVerified;
    private TextView titleText;
    private LinearLayout forgottenPinLayout;
    private TextView forgotPasswordText;
    Button confirmButton;
    private RelativeLayout errorLayout;
    private ImageView errorIcon;
    private TextView errorTitleText;
    private TextView errorText;
    private Button resetPinButton;

    String simSerialNumber;
    int index = 0;
    ArrayList<Button> keypadButtons = new ArrayList<Button>();
    LinearLayout keypadLayout;

    // Panel buttons
    Button backButton;
    Button closeButton;

    // Layout container
    LinearLayout contentLayout;

    protected Fragment webViewFragment;
    View rootView;
    protected Fragment lockedFragment;

    /**
     * Retrieve the PIN string with its "FF" prefix
     *
     * @return PIN string
     */
    final String getPinValue ()
    {
        // Input " 123456 " is trimmed and becomes "FF123456", eight characters; submitPin only
        // verifies when this length is exactly 8, so six digits are required.
        final String s = "FF" + pinInput.getText().toString().trim();
        return s;
    }
    
    /**
     * Applies fonts and localized texts.
     */
    final void applyTextAndStyle ()
    {
        errorText.setTypeface(mainMenu.typeface);
        forgotPasswordText.setTypeface(mainMenu.typeface);
        titleText.setTypeface(mainMenu.typeface, Typeface.BOLD);
        confirmButton.setTypeface(mainMenu.typeface);
        confirmButton.setText(Localization.getLocalizedString(Localization.getLocale(), "Continue"));
        errorTitleText.setTypeface(mainMenu.typeface, Typeface.BOLD);
        resetPinButton.setTypeface(mainMenu.typeface);
        errorTitleText.setText(Localization.getLocalizedString(Localization.getLocale(), "PinLockedText"));
        resetPinButton.setText(Localization.getLocalizedString(Localization.getLocale(), "ResetButtonText"));

        // A locked status pushes the locked screen instead of showing the form; otherwise the
        // entry form is made visible and the error area hidden.
        if (pinStatus != null && pinStatus.isMode3()){
            showPinLocked();
        }else {
            forgotPasswordText.setText(Localization.getLocalizedString(Localization.getLocale(), "forgottenPINText"));
            titleText.setText(Localization.getLocalizedString(Localization.getLocale(),"titleEnterMobilePIN"));
            confirmButton.setVisibility(View.VISIBLE);
            resetPinButton.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the passcode status; it stays null if it cannot be read.
     */
    final void loadPinStatus ()
    {
        // Cleared first so that any failure below leaves null rather than a stale status from an
        // earlier read.
        this.pinStatus = null;
        try {
            this.pinStatus = NfcSimSeWrapper.refreshPasscodeStatus(getActivity().getApplicationContext());
        } catch (final ProtocolException e) {
            log.error(e.getMessage(), e);
        } catch (final CardNotAvailableException e) {
            log.error(e.getMessage(), e);
        } catch (final IOException e) {
            log.error(e.getMessage(), e);
        } catch (final CardIoException e) {
            log.error(e.getMessage(), e);
        } catch (final CardDataException e) {
            log.error(e.getMessage(), e);
        } catch (final Exception e) {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * Applies the theme colour and button background.
     */
    final void applyTheme ()
    {
        forgotPasswordText.setTextColor(MainMenuActivity.instance.getResources().getColor(ColorAndViewResources.color_black));
        confirmButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
    }

    /**
     * Clears the PIN field; unless the PIN is locked, the keypad is shown
     * and focused, but the button is disabled
     */
    private void resetInput ()
    {
        pinInput.setText("");
        // With a null status the keypad is not shown and keeps whatever visibility it had, which
        // is GONE after onCreateView.
        if (pinStatus != null && !pinStatus.isMode3()){
            // The button is disabled and unclickable after every reset, so a cleared field cannot
            // be submitted from it.
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            pinInput.requestFocus();
            keypadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume ()
    {
        // Re-installs the touch and focus listeners and clears the field on every resume, so a
        // returning user starts with an empty PIN.
        setupInputListeners();
        mainMenu.settingButton.setVisibility(View.GONE);
        // The menu button is hidden only when settingState is above zero.
        if (mainMenu.settingState > 0) {
            mainMenu.menuButton.setVisibility(View.GONE);
        }
        mainMenu.headerBackButton.setVisibility(View.VISIBLE);
        mainMenu.headerLogo.setVisibility(View.GONE);
        MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);
        // Same branch as in applyTextAndStyle, repeated so the lock check uses the status held at
        // resume time.
        if (pinStatus != null && pinStatus.isMode3()){
            showPinLocked();
        }else {
            forgotPasswordText.setText(Localization.getLocalizedString(Localization.getLocale(), "forgottenPINText"));
            titleText.setText(Localization.getLocalizedString(Localization.getLocale(),"titleEnterMobilePIN"));
            confirmButton.setVisibility(View.VISIBLE);
            resetPinButton.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Keeps the system soft keyboard hidden while the in-layout keypad is in use; onPause
        // switches back to SOFT_INPUT_ADJUST_RESIZE and clears pinEntryActive.
        mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mainMenu.pinEntryActive = true;
        super.onResume();
    }

    @Override
    public void onPause ()
    {
        super.onPause();
        mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mainMenu.pinEntryActive = false;
    }

    protected void submitPin (){
        // verify the PIN once it is complete
        pinVerified = false;
        if (getPinValue().length() == 8) {
            final CountDownLatch cdLatch = new CountDownLatch(1);

            // wait for the verification task at most 3 seconds, the SE service's own timeout
            PinPrefVerifyTask task2 = new PinPrefVerifyTask(this,cdLatch);
            executor.execute(task2);
            try {
                // Blocks the calling thread for up to 3 seconds; after the timeout await returns
                // false without throwing, and the code goes on to read pinStatus and pinVerified
                // as they stand at that moment.
                cdLatch.await(3, TimeUnit.SECONDS);
            } catch (final InterruptedException e) {
                // Restores the interrupt flag and continues with whatever state the task has left.
                Thread.currentThread().interrupt();
            }
        }

        // Publishes the status back to MainMenuActivity so a newly created instance of this screen
        // starts from it in onCreateView.
        MainMenuActivity.instance.passcodeManager = pinStatus;
        // A locked status pushes the locked screen here; the else-if below then skips the error
        // screen, because that branch requires a status that is not locked.
        if (pinStatus != null && pinStatus.isMode3()){
            showPinLocked();
        }

        // PIN Verified Successfully
        if (pinStatus != null && pinStatus.isMode2() && pinVerified){
            mainMenu.pinEntryActive = false;
            Bundle bundle = new Bundle();
            bundle.putString("data",getPinValue());
            Fragment pinPrefActivity = new SettingsPinPrefActivity();
            pinPrefActivity.setArguments(bundle);
            MainMenuActivity.pushFragment(pinPrefActivity);
        }else if (pinStatus == null || !pinStatus.isMode3()){
            // wrong PIN
            mainMenu.pinEntryActive = false;
            MainMenuActivity.pushFragment(new PinInputErrorFragment());
        }
    }

    void showPinLocked(){
        log.info(getClass().getName() + " - passcodeBlocked");
        log.info("invoke PinLockedFragment..." );
        createLockedFragment();
        MainMenuActivity.pushFragment(lockedFragment);
    }

    /**
     * Protected so the type of the locked fragment can be chosen by overriding; showPinLocked
     * always calls it before pushing lockedFragment.
     */
    protected void createLockedFragment() {
        lockedFragment = new PinLockedFragment();
    }

    protected void openResetPin ()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 2);
        // initWebView must run before pushFragment, because the push reads the webViewFragment
        // field that initWebView fills.
        initWebView(bundle);
        MainMenuActivity.pushFragment(webViewFragment);

        mainMenu.isP2GViewActive = true;
        mainMenu.updateP2GVisibility();

        // Records the settings state from which the reset flow was opened.
        mainMenu.resetPinP2GState = mainMenu.settingState;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState)
    {
        rootView = inflater.inflate(LayoutRes.activity_pin_input, container,
                false);
        
        // All later lookups of the typeface, header views and window go through this shared
        // MainMenuActivity instance.
        mainMenu = MainMenuActivity.instance;
        
        titleText = (TextView)rootView.findViewById(ViewIds.title1);
        contentLayout = (LinearLayout)rootView.findViewById(ViewIds.linear1);


        errorText = (TextView) rootView.findViewById(ViewIds.error_msg);

        forgottenPinLayout = (LinearLayout) rootView.findViewById(ViewIds.forgotten_pin_layout);
        forgotPasswordText = (TextView) rootView.findViewById(ViewIds.txtForgotPasswrod);
        
        confirmButton = (Button)rootView.findViewById(ViewIds.button_confirm);

        pinInput = (EditText)rootView.findViewById(ViewIds.pin);

        // Starts disabled, and resetInput disables it again on each resume.
        confirmButton.setEnabled(false);
        confirmButton.setClickable(false);

        errorLayout = (RelativeLayout) rootView.findViewById(ViewIds.Errorlayout);
        errorIcon = (ImageView) rootView.findViewById(ViewIds.imgErrorIcon);
        errorTitleText = (TextView) rootView.findViewById(ViewIds.ErrorTitle);
        resetPinButton = (Button) rootView.findViewById(ViewIds.buttonResetPin);

        simSerialNumber = mainMenu.telephonyManager.getSimSerialNumber();


        keypadLayout = (LinearLayout) rootView.findViewById(ViewIds.keypad_layout_view);
        // The keypad starts hidden; resetInput shows it only for a known, unlocked status.
        keypadLayout.setVisibility((View.GONE));

        // Looks up keypad_btn0 to keypad_btn9 by resource name in the package that owns
        // ViewIds.used_for_package_name_retrieval, so keypadButtons index i holds the button for
        // digit i.
        for (int i = 0; i < 10; i++){
            final String buttonName = "keypad_btn" + i;
            final int resourceId = getResources().getIdentifier(buttonName,
                    "id", mainMenu.getResources()
                    .getResourcePackageName(ViewIds.used_for_package_name_retrieval));

            Button keyButton = (Button) rootView.findViewById(resourceId);
            keypadButtons.add(keyButton);
        }

        for (Button keyButton: keypadButtons){
            keyButton.setOnClickListener(new PinKeypadClickListener(this));
        }

        backButton = (Button) rootView.findViewById(ViewIds.keypad_btn_back);
        backButton.setOnClickListener(new PinDeleteClickListener(this));

        closeButton = (Button) rootView.findViewById(ViewIds.keypad_btn_close);
        closeButton.setOnClickListener(new HideHintClickListener(this));

        // Must be read before applyTextAndStyle, which branches on the lock state.
        pinStatus = mainMenu.passcodeManager;

        applyTextAndStyle();
        
        // When language changed, change the Text and Style
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new PinRefreshCallback(this));
        
        // THEME
        applyTheme();
        // Registered right after applyTheme, with a listener that holds this fragment.
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new PinSubmitCallback(this));

        // The forgotten PIN text and the reset button share one listener
        PinPrefNetworkCheckClickListener networkCheckClickListener = new PinPrefNetworkCheckClickListener(this);
        
        forgottenPinLayout.setOnClickListener(networkCheckClickListener);
        resetPinButton.setOnClickListener(networkCheckClickListener);

        // The "Continue" button
        HideAndRefreshClickListener onClickListener = new HideAndRefreshClickListener(this);
        confirmButton.setOnClickListener(onClickListener);


        // Webtrends
        final NfcWebtrendsConfigPageItems webTrendsCfg = ConfigStore.getInstance().getWebtrendsItems();
        // Only the first pinEnter entry is tracked; a null config, a null list or an empty list
        // throws inside this try and is only logged, so view creation still completes.
        try {
            log.info("SettingsPinPrefPINVerActivity onCreateView() - send NFC Webtrends data");
            final List<NfcWebtrendsConfigPinEnter> pinEnterCfgList = webTrendsCfg.getPinEnter();
            WebtrendsTracker.track(pinEnterCfgList.get(0).getWebtrends());
        } catch (final Exception ex) {
            log.error("webtrends config exception: " + ex.getMessage(), ex);
        }
        return rootView;
    }

    void setupInputListeners()
    {
        pinInput.setOnTouchListener(new PinFieldTouchListener(this));
        pinInput.setOnFocusChangeListener(new PinPrefFocusChangeListener(this));
        resetInput();
    }

    protected void initWebView(Bundle data) {
        // A new P2GWebViewActivity is created on every call, carrying the given arguments.
        webViewFragment = new P2GWebViewActivity();
        webViewFragment.setArguments(data);
    }
}
