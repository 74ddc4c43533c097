/*
 * Fragment that guards the transaction history behind a PIN entry screen with its own on-screen
 * keypad. onCreateView binds the views, wires the keypad and button listeners, copies the main
 * menu's passcodeManager into pinVerifier and calls refreshViewState, which shows the entry form
 * or, when pinVerifier reports mode 3, the locked screen. verifyPasscode runs a PasscodeVerifier
 * on a shared single-thread executor, blocks on a latch, writes pinVerifier back to the main menu
 * and then opens the locked screen, the transaction list or the wrong-PIN error fragment. A null
 * pinVerifier is treated as neither mode 2 nor mode 3.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Editable;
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
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPinEnter;
import com.brivarex.webtrends.WebtrendsTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

public class TransactionListPINVerActivity extends Fragment {

    protected static final Logger LOG = new LevelLogger(TransactionListPINVerActivity.class);
    /**
     * A single static worker thread shared by every instance, so verification tasks run one at a
     * time in submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Taken in onCreateView before refreshViewState, which reads its typeface.
     */
    MainMenuActivity mainMenu;
    private TextView titleView;
    TextView errorMessageView;
    String simSerialNumber;
    private LinearLayout forgottenPinLayout;
    private TextView forgottenPinText;
    private RelativeLayout errorLayout;
    private ImageView errorIcon;
    private TextView errorTitle;
    private Button resetPinButton;

    /**
     * Assigned by createLockedFragment just before showPasscodeBlocked swaps it in.
     */
    protected Fragment lockedFragment;

    EditText pinInput;
    Button confirmButton;
    LinearLayout pinLayout;

    LinearLayout keypadLayout;

    Button backButton;
    Button closeButton;

    /**
     * Digit buttons in index order, filled once in onCreateView so element i is the key for digit
     * i.
     */
    ArrayList<Button> keypadButtons = new ArrayList<Button>();
    /**
     * Passcode state shared by the lifecycle and verification methods; null shows the entry form
     * and counts as a wrong PIN in verifyPasscode.
     */
    private ModeStatus pinVerifier = null;

    /**
     * Looks up the text for whatever locale is current at call time, so a language change takes
     * effect on the next call.
     */
    final String getWrongPasscodeMessage() {
        final String locale = Localization.getLocale();
        return Localization.getLocalizedString(locale, "ErrorWrongPasscode");
    }

    /**
     * Trims the typed digits and prepends the fixed prefix "FF", e.g. " 1234 " becomes "FF1234".
     */
    final String getEnteredPasscode() {
        final Editable inputPin = pinInput.getText();
        String pinToVerify = "FF" + inputPin.toString().trim();
        return pinToVerify;
    }

    /**
     * pinVerifier is cleared first, so any failure, each caught and logged below, leaves it null
     * rather than holding an earlier result.
     */
    final void loadPinVerifier() {
        pinVerifier = null;
        try {
            pinVerifier = NfcSimSeWrapper.refreshPasscodeStatus(getActivity().getApplicationContext());
        } catch (ProtocolException e) {
            LOG.error(e.getMessage(), e);
        } catch (CardNotAvailableException e) {
            LOG.error(e.getMessage(), e);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        } catch (CardIoException e) {
            LOG.error(e.getMessage(), e);
        } catch (CardDataException e) {
            LOG.error(e.getMessage(), e);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Applies typefaces and localized labels, then picks the view: mode 3 hands off to the locked
     * fragment, and anything else, null included, shows the PIN form with the error block and
     * reset button hidden.
     */
    final void refreshViewState() {

        final String locale = Localization.getLocale();

        errorMessageView.setTypeface(MainMenuActivity.instance.typeface);
        titleView.setTypeface(MainMenuActivity.instance.typeface, Typeface.BOLD);
        forgottenPinText.setTypeface(mainMenu.typeface);
        confirmButton.setTypeface(MainMenuActivity.instance.typeface);
        confirmButton.setText(Localization.getLocalizedString(locale, "Continue"));
        errorTitle.setTypeface(mainMenu.typeface, Typeface.BOLD);
        resetPinButton.setTypeface(mainMenu.typeface);
        errorTitle.setText(Localization.getLocalizedString(locale, "PinLockedText"));
        resetPinButton.setText(Localization.getLocalizedString(locale, "ResetButtonText"));

        if (pinVerifier != null && pinVerifier.isMode3()) {
            showPasscodeBlocked();
        } else {
            forgottenPinText.setText(Localization.getLocalizedString(locale, "forgottenPINText"));
            titleView.setText(Localization.getLocalizedString(locale, "titleEnterMobilePIN"));
            confirmButton.setVisibility(View.VISIBLE);
            resetPinButton.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the themed background on both buttons and the fixed error icon; onCreateView calls it
     * between the language and theme listener registrations.
     */
    final void applyButtonStyles() {
        confirmButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
        resetPinButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
        errorIcon.setImageResource(DrawableResources.alert_icons_error);
    }

    /**
     * Always clears the typed PIN; only with a loaded verifier that is not in mode 3 does it also
     * disable confirm and open the keypad with focus on the field.
     */
    private void resetPinInput() {
        pinInput.setText("");
        if (pinVerifier != null && !pinVerifier.isMode3()) {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            pinInput.requestFocus();
            keypadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets code running off the UI thread hand a PinDisplayUpdater to the transaction list
     * activity's UI thread.
     */
    private void postResultToUi() {

        TransactionListActivity.instance.runOnUiThread(new PinDisplayUpdater(this));

    }

    @Override
    public void onResume() {

        LOG.debug("--> Test TransactionListVerPin onResume");

        // Header, buttons and form are updated only when the main layout is visible; otherwise the
        // method just forwards to the superclass.
        if(mainMenu.getMainLayoutVisibility() == View.VISIBLE) {
            MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);
            MainMenuActivity.instance.homeButton.setVisibility(View.VISIBLE);
            MainMenuActivity.instance.settingButton.setVisibility(View.VISIBLE);

            // The field is cleared before the branch, so even the blocked case starts from an
            // empty input.
            resetPinInput();

            // Same choice as refreshViewState, except the blocked case also hides the settings
            // button.
            if (pinVerifier != null && pinVerifier.isMode3()) {
                showPasscodeBlocked();
                MainMenuActivity.instance.settingButton.setVisibility(View.GONE);
            } else {
                forgottenPinText.setText(Localization.getLocalizedString(Localization.getLocale(), "forgottenPINText"));
                titleView.setText(Localization.getLocalizedString(Localization.getLocale(), "titleEnterMobilePIN"));
                confirmButton.setVisibility(View.VISIBLE);
                resetPinButton.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.VISIBLE);
            }

            // Keeps the system keyboard hidden while this fragment shows, since digits come from
            // the on-screen keypad; onPause restores ADJUST_RESIZE.
            MainMenuActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainMenuActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    void showPasscodeBlocked() {
        String s = this.getClass().getName();
        LOG.debug(s + " - passcodeBlocked");
        LOG.debug("invoke PinLockedFragment...");
        // Sets the main menu's resetPinFromTxListState before the locked fragment is built and
        // swapped into the transaction list container.
        MainMenuActivity.instance.resetPinFromTxListState = true;
        final boolean resetPinFromTxListState = MainMenuActivity.instance.resetPinFromTxListState;
        LOG.debug("@@ resetPinFromTxListState: {}", resetPinFromTxListState);

        LOG.debug("invoke PinLockedFragment...");
        createLockedFragment();
        TransactionListActivity.replaceFragment(lockedFragment);
    }

    /**
     * Protected so a subclass can supply another locked fragment; an override must assign
     * lockedFragment, which showPasscodeBlocked passes on.
     */
    protected void createLockedFragment() {
        lockedFragment = new PinLockedFragment();
    }

    /**
     * Hands the forgotten-PIN flow to the main menu's openForgotPin.
     */
    protected void resetPinOnMainMenu() {
        MainMenuActivity.instance.openForgotPin();

    }

    /**
     * Removes whatever fragment occupies the transaction_pin_ver container, if any, and commits; a
     * commit that throws is logged instead of propagated.
     */
    public void removeCurrentFragment3() {

        LOG.debug(this.getClass().getName() + " - removeCurrentFragment()");

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment currentFragment = getFragmentManager().findFragmentById(ViewIds.transaction_pin_ver);
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
        }

        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View fragmentView = inflater.inflate(LayoutRes.activity_pin_input, container, false);

        titleView = (TextView) fragmentView.findViewById(ViewIds.title1);
        pinLayout = (LinearLayout) fragmentView.findViewById(ViewIds.linear1);
        errorMessageView = (TextView) fragmentView.findViewById(ViewIds.error_msg);
        forgottenPinLayout = (LinearLayout) fragmentView.findViewById(ViewIds.forgotten_pin_layout);
        forgottenPinText = (TextView) fragmentView.findViewById(ViewIds.txtForgotPasswrod);
        // isTabHiddenRequired stays true until a mode 2 result in verifyPasscode sets it back to
        // false.
        mainMenu = MainMenuActivity.instance;
        mainMenu.isTabHiddenRequired = true;
        confirmButton = (Button) fragmentView.findViewById(ViewIds.button_confirm);
        pinInput = (EditText) fragmentView.findViewById(ViewIds.pin);

        // Confirm starts disabled and unclickable; resetPinInput returns it to that state on
        // resume.
        confirmButton.setEnabled(false);
        confirmButton.setClickable(false);

        errorLayout = (RelativeLayout) fragmentView.findViewById(ViewIds.Errorlayout);
        errorIcon = (ImageView) fragmentView.findViewById(ViewIds.imgErrorIcon);
        errorTitle = (TextView) fragmentView.findViewById(ViewIds.ErrorTitle);
        resetPinButton = (Button) fragmentView.findViewById(ViewIds.buttonResetPin);

        TelephonyManager telemamanger = (TelephonyManager) ActivityHolder.transactionListActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        simSerialNumber = telemamanger.getSimSerialNumber();

        keypadLayout = ((LinearLayout) fragmentView.findViewById(ViewIds.keypad_layout_view));
        // The keypad starts hidden; resetPinInput shows it on resume when a loaded verifier is not
        // in mode 3.
        keypadLayout.setVisibility(View.GONE);

        pinInput.setOnTouchListener(new PinPadTouchListener(this));
        pinInput.setOnFocusChangeListener(new TransactionPinFocusChangeListener(this));

        // Digit keys keypad_btn0 to keypad_btn9
        for (int i = 0; i < 10; i++) {
            final Button keypadBtnInstance;
            // getIdentifier resolves each name in the package of a known view id, so list index i
            // holds the button for digit i.
            keypadBtnInstance = (Button) fragmentView.findViewById(getResources()
                    .getIdentifier("keypad_btn" + i, "id", TransactionListActivity.instance.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval)));
            keypadButtons.add(keypadBtnInstance);
        }

        for (Button button : keypadButtons) {
            // Each digit button gets its own listener instance, all pointing back at this
            // fragment.
            button.setOnClickListener(new TransactionPinDigitClickListener(this));
        }

        backButton = (Button) fragmentView.findViewById(ViewIds.keypad_btn_back);
        backButton.setOnClickListener(new TransactionPinBackspaceClickListener(this));

        closeButton = (Button) fragmentView.findViewById(ViewIds.keypad_btn_close);
        closeButton.setOnClickListener(new PinPanelHideListener(this));

        // Starts from the state verifyPasscode last wrote back to the main menu; refreshViewState
        // below reads it, so this assignment must come first.
        pinVerifier = MainMenuActivity.instance.passcodeManager;
        refreshViewState();

        // Registered for the language-changed event; the theme listener below is registered for
        // the theme-changed event.
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new VerificationFailureCallback(this));

        applyButtonStyles();

        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new VerificationSuccessCallback(this));

        // One listener object serves both the forgotten-PIN row and the reset button, so both taps
        // run the same action.
        View.OnClickListener resetPinTapFunction = new SubmitButtonClickListener(this);
        forgottenPinLayout.setOnClickListener(resetPinTapFunction);
        resetPinButton.setOnClickListener(resetPinTapFunction);

        confirmButton.setOnClickListener(new PinPanelCloseListener(this));

        // Tracks the first PIN-entry config item; a missing config, an empty list or a wrong item
        // type is caught and logged, and the view is still returned.
        NfcWebtrendsConfigPageItems webtrendsInfo = ConfigStore.getInstance().getWebtrendsItems();
        try {
            LOG.debug("TransactionListPINVerActivity onCreateView() - send NFC Webtrends data");
            WebtrendsTracker.track(((NfcWebtrendsConfigPinEnter) webtrendsInfo.getPinEnter().get(0)).getWebtrends());
        } catch (Exception e) {
            LOG.error("webtrends config exception: " + e.getMessage(), e);
        }
        return fragmentView;
    }

    /**
     * Blocks the calling thread until the one-count latch passed to the PasscodeVerifier is
     * released, then acts on pinVerifier as it stands.
     */
    protected void verifyPasscode() {

        LOG.debug("Verify passcode for transaction history");

        CountDownLatch countDownLatch = new CountDownLatch(1);

        executor.execute(new PasscodeVerifier(this, countDownLatch));

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupt restores the thread's flag and falls through with whatever pinVerifier
            // holds at that moment.
            Thread.currentThread().interrupt();
        }

        // Stored on the main menu before branching, so a later onCreateView starts from this
        // result, null included.
        MainMenuActivity.instance.passcodeManager = pinVerifier;

        // Mode 3 is checked first, so it wins when both checks would hold.
        if (pinVerifier != null && pinVerifier.isMode3()) {
            showPasscodeBlocked();
        } else if (pinVerifier != null && pinVerifier.isMode2()) {
            // On success the tabs, settings button and header come back, the transaction list is
            // initialised and this PIN fragment is removed.
            mainMenu.isTabHiddenRequired = false;
            MainMenuActivity.instance.tabMenuLayout.setVisibility(View.VISIBLE);
            MainMenuActivity.instance.showTabMenuIfHidden();
            MainMenuActivity.instance.settingButton.setVisibility(View.VISIBLE);
            MainMenuActivity.setHeaderTitle("RecentActivitiesAppHeader", true);
            ((TransactionListActivity) getActivity()).initTransactionList(true);

            removeCurrentFragment3();
        } else {
            // wrong passcode entered
            TransactionListActivity.instance.showingDetails = true;
            // Any other result, a null verifier included, replaces this fragment with
            // PinInputErrorFragment.
            TransactionListActivity.replaceFragment(new PinInputErrorFragment());
        }
    }
}
