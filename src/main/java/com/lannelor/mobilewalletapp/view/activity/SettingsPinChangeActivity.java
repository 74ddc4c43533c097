/*
 * Drives the passcode change screen. onCreateView inflates the layout, binds the three passcode
 * fields, the ten digit keypad and the confirm button, copies the cached passcode status from the
 * main activity into sim, and registers language and theme callbacks. The shared field sim decides
 * which of two layouts is shown. When it reports isMode3, the entry rows and keypad are hidden and
 * the confirm button becomes a reset button; otherwise the three entry rows are shown.
 * awaitSimAndCheckBlock hands PinChangeTask to a static single-thread executor and waits on a
 * latch before checking sim again, and openPinResetPage builds and pushes a web view fragment.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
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
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPinChange;
import com.brivarex.webtrends.WebtrendsTracker;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SettingsPinChangeActivity extends Fragment {
    /**
     * To load SIM Manager object with the latest passcode status
     */
    final void loadSimManager() {
        // Cleared first so that any failure below leaves sim null, and every isMode3 check in this
        // class treats null as not blocked.
        sim = null;
        try {
            sim = NfcSimSeWrapper.refreshPasscodeStatus(getActivity().getApplicationContext());
        } catch (ProtocolException e) {
            // Every failure, from the four card exceptions through any other Exception, is only
            // logged and never rethrown, so callers learn of it only through sim staying null.
            log.error(e.getMessage(), e);
        } catch (CardNotAvailableException e) {
            log.error(e.getMessage(), e);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } catch (CardIoException e) {
            log.error(e.getMessage(), e);
        } catch (CardDataException e) {
            log.error(e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * To show the themed confirm button with the error icon
     */
    final void applyErrorStyle() {
        // Gives the confirm button the current theme's normal selector background and sets the
        // error alert icon; onCreateView calls this once, after the text has been applied.
        this.confirmButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_selector_normal"));
        this.errorIcon.setImageResource(DrawableResources.alert_icons_error);
    }

    /**
     * To retrieve the error message for wrong passcode
     *
     * @return error String
     */
    private String getWrongPasscodeMessage() {
        // Looks up the ErrorWrongPasscode key in the current locale on each call, so a language
        // change shows up on the next call.
        return Localization.getLocalizedString(Localization.getLocale(), "ErrorWrongPasscode");
    }

    /**
     * Submits PinChangeTask, which is given this fragment and the latch, to the shared
     * single-thread executor. It then blocks the calling thread until the latch is counted down,
     * and shows the blocked layout if sim now reports isMode3. The task starts only after every
     * task queued before it has finished.
     */
    final void awaitSimAndCheckBlock() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        executor.execute(new PinChangeTask(this, countDownLatch));

        try {
            countDownLatch.await();
        } catch (InterruptedException interruptedException) {
            // Restores the interrupt flag so callers can still see it; sim is then checked in
            // whatever state it has.
            Thread.currentThread().interrupt();
        }

        if (sim != null && sim.isMode3()) {
            showPasscodeBlocked();
        }
    }

    /**
     * Get the current passcode keyed in by the user
     *
     * @return String pin
     */
    final String getOldPin() {
        // Prefixes "FF" to the trimmed field text; for example, an entry of " 1234 " returns
        // "FF1234", and an empty field returns "FF" alone.
        return "FF" + oldPin.getText().toString().trim();
    }

    /**
     * Get the new passcode keyed in by the user
     *
     * @return String pin
     */
    final String getNewPin() {
        // Same "FF" prefix and trimming as getOldPin, applied to the new passcode field.
        return "FF" + newPin.getText().toString().trim();
    }

    /**
     * Shows or hides the spacer created by addErrorSpacer and, when showing it, scrolls the
     * enclosing ScrollView to a position computed from the confirm field and the confirm button.
     */
    void setErrorSpacerVisible(boolean showMsg) {
        try {
            // The target is confirmNewPin's bottom, plus (that bottom minus the button top), plus
            // the button height; for example, bottom 400, button top 450 and height 60 give 400 +
            // (400 - 450) + 60 = 410.
            int yPos = (confirmNewPin.getBottom() + (confirmNewPin.getBottom() -
                    confirmButton.getTop())) + confirmButton.getHeight();
            if (showMsg) {
                // Showing needs addErrorSpacer to have run and contentLayout's parent to be a
                // ScrollView; otherwise the exception is caught below and only printed. The scroll
                // is posted, so it runs later on the UI thread rather than inside this call.
                errorSpacer.setVisibility(View.VISIBLE);
                ((ScrollView) contentLayout.getParent()).post(new ScrollToPositionTask(this, yPos));
            } else {
                // Hiding tolerates a spacer that was never created.
                if (errorSpacer != null) {
                    errorSpacer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final String getConfirmNewPin() {
        // Same format as getNewPin, so two identical entries produce identical strings.
        return "FF" + confirmNewPin.getText().toString().trim();
    }

    /**
     * Reset the current passcode field, new passcode and confirm new passcode
     * field
     */
    final void clearFields() {
        // Empties all three fields and returns the confirm button to its disabled, unclickable
        // state; onResume calls this, so every visit starts with blank input.
        oldPin.setText("");
        newPin.setText("");
        confirmNewPin.setText("");
        confirmButton.setEnabled(false);
        confirmButton.setClickable(false);
    }

    /**
     * Creates a hidden, full-width spacer as tall as the keypad and appends it to the end of
     * contentLayout, so that showing it adds keypad-height space below the content.
     */
    final void addErrorSpacer() {
        try {
            errorSpacer = new LinearLayout(getActivity());
            // The keypad height is read at call time; before the keypad has been laid out it is 0,
            // which gives a zero-height spacer.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    keypadLayout.getHeight());
            errorSpacer.setLayoutParams(contentParams);
            errorSpacer.setVisibility(View.GONE);
            contentLayout.addView(errorSpacer);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    @Override
    public void onResume() {
        // Listeners are created again on every resume and replace those set on the previous visit.
        setFieldListeners();
        // The main activity's shared header keeps only the back button, which gets the themed
        // cancel background and the cancelButton text.
        this.mainMenu.logoutButton.setVisibility(View.GONE);
        MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);
        this.mainMenu.backButton.setBackgroundResource(ThemeManager.getThemeDrawableId("bt_bg_cancel"));
        this.mainMenu.backButton.setPadding(0, 0, 0, 0);
        this.mainMenu.backButton.setText(Localization.getLocalizedString(Localization.getLocale(), "cancelButton"));
        this.mainMenu.settingButton.setVisibility(View.GONE);
        this.mainMenu.homeButton.setVisibility(View.GONE);
        this.mainMenu.backButton.setVisibility(View.VISIBLE);
        super.onResume();
        // Runs after super.onResume so each return to this screen starts with empty fields and a
        // disabled confirm button.
        clearFields();

        // Uses the status already held in sim without a new card read; a null status shows the
        // entry rows.
        if (sim != null && sim.isMode3()) {
            showPasscodeBlocked();

        } else {
            verifyPasscodeTitle.setText(Localization.getLocalizedString(Localization.getLocale(), "verifyPasscode"));
            oldPinLayout.setVisibility(View.VISIBLE);
            newPinLayout1.setVisibility(View.VISIBLE);
            newPinLayout2.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }

        // Keeps the soft keyboard hidden while this screen is active; onPause switches the window
        // back to adjust-resize mode.
        this.mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The Handler is created here on the thread running onResume, so PinChangeRefreshTask runs
        // on that thread's looper one second later.
        new Handler().postDelayed(new PinChangeRefreshTask(this), 1000l);


    }

    @Override
    public void onPause() {
        super.onPause();
        this.mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected static final Logger log = new LevelLogger(SettingsPinChangeActivity.class);
    View rootView;
    LinearLayout contentLayout;
    EditText oldPin;
    EditText newPin;
    EditText confirmNewPin;
    Button confirmButton;
    RelativeLayout newPinLayout1;
    RelativeLayout newPinLayout2;
    LinearLayout oldPinLayout;
    LinearLayout keypadLayout;
    private TextView verifyPasscodeTitle;
    private TextView newPasscodeTitle;
    private TextView newPasscodeConfirmTitle;
    private TextView pageTitle;
    private TextView topContent;
    private TextView errorMessage;
    private RelativeLayout errorLayout;
    private ImageView errorIcon;
    private TextView errorTitle;
    Button keypadCloseButton;
    Button keypadBackButton;
    String simSerialNumber;
    /**
     * Filled in onCreateView with the buttons for digits 0 to 9, with index i holding keypad_btn
     * i.
     */
    ArrayList<Button> keypadButtons = new ArrayList<Button>();
    /**
     * Passcode status, copied from the main activity in onCreateView and replaced by
     * loadSimManager; null counts as not blocked.
     */
    ModeStatus sim = null;
    /**
     * Created only by addErrorSpacer and null until that runs.
     */
    private LinearLayout errorSpacer = null;
    int digitIndex = 0;
    MainMenuActivity mainMenu;
    /**
     * Static, so every instance of this fragment shares one worker thread, and their tasks run one
     * at a time in submission order.
     */
    private static final Executor executor = Executors
            .newSingleThreadExecutor();

    /**
     * Each field gets its own touch listener and focus listener, each bound to this fragment.
     */
    void setFieldListeners() {
        this.oldPin.setOnTouchListener(new OldPinTouchListener(this));
        this.oldPin.setOnFocusChangeListener(new PinFieldFocusListener(this));

        this.newPin.setOnTouchListener(new NewPinTouchListener(this));
        this.newPin
                .setOnFocusChangeListener(new SettingsPinChangeFocusListener(
                        this));

        this.confirmNewPin
                .setOnTouchListener(new SettingsPinChangeTouchListener(this));
        this.confirmNewPin
                .setOnFocusChangeListener(new PinChangeFocusListener(this));
    }

    public void applyLocalizedText() {
        Typeface typeface = MainMenuActivity.instance.typeface;
        topContent.setTypeface(typeface);
        // These titles first get the plain typeface and are set bold further down; the later
        // setTypeface call wins.
        verifyPasscodeTitle.setTypeface(typeface);
        newPasscodeTitle.setTypeface(typeface);
        newPasscodeConfirmTitle.setTypeface(typeface);
        pageTitle.setTypeface(typeface, Typeface.BOLD);
        pageTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "pinChangePageTitle"));
        confirmButton.setText(Localization.getLocalizedString(
                Localization.getLocale(), "confirmButton"));

        topContent.setText(Localization.getLocalizedString(
                Localization.getLocale(), "pinChangeTopContent"));

        verifyPasscodeTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "verifyPasscode"));
        verifyPasscodeTitle.setTypeface(typeface, Typeface.BOLD);
        newPasscodeTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "newPasscode"));
        newPasscodeTitle.setTypeface(typeface, Typeface.BOLD);
        newPasscodeConfirmTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "newPasscodeConfirm"));
        newPasscodeConfirmTitle.setTypeface(typeface, Typeface.BOLD);
        errorTitle.setTypeface(mainMenu.typeface, Typeface.BOLD);
        errorTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinLockedText"));
        // The layout is chosen again after the text pass; the normal branch also hides
        // errorLayout, which showPasscodeBlocked makes visible.
        if (sim != null && sim.isMode3()) {
            showPasscodeBlocked();
        } else {
            oldPinLayout.setVisibility(View.VISIBLE);
            newPinLayout1.setVisibility(View.VISIBLE);
            newPinLayout2.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            pageTitle.setVisibility(View.VISIBLE);

            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the blocked layout. The three entry rows, the keypad and the page title are
     * hidden, errorLayout is shown, and the confirm button stays visible and enabled with the
     * ResetButtonText label. In the header, home replaces back.
     */
    void showPasscodeBlocked() {
        log.info(this.getClass().getName() + " - passcodeBlocked");
        topContent.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinLockTitle"));
        errorMessage.setText("");
        oldPinLayout.setVisibility(View.GONE);
        newPinLayout1.setVisibility(View.GONE);
        newPinLayout2.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
        confirmButton.setClickable(true);
        keypadLayout.setVisibility(View.GONE);
        confirmButton.setText(Localization.getLocalizedString(
                Localization.getLocale(), "ResetButtonText"));

        pageTitle.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        this.mainMenu.homeButton.setVisibility(View.VISIBLE);
        this.mainMenu.backButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the fragment framework adds the returned view to container.
        rootView = inflater.inflate(LayoutRes.activity_pin_change, container,
                false);
        this.mainMenu = MainMenuActivity.instance;
        contentLayout = (LinearLayout) rootView.findViewById(ViewIds.linear);
        oldPinLayout = (LinearLayout) rootView
                .findViewById(ViewIds.old_pin_layout);
        newPinLayout1 = (RelativeLayout) rootView
                .findViewById(ViewIds.new_pin_layout1);
        newPinLayout2 = (RelativeLayout) rootView
                .findViewById(ViewIds.new_pin_layout2);
        confirmButton = (Button) rootView.findViewById(ViewIds.button_confirm);
        // The confirm button starts disabled and unclickable; clearFields restores this state and
        // showPasscodeBlocked enables it.
        confirmButton.setEnabled(false);
        confirmButton.setClickable(false);
        errorMessage = (TextView) rootView.findViewById(ViewIds.error_msg);
        if(errorMessage == null){
        }
        pageTitle = (TextView) rootView.findViewById(ViewIds.page_title);
        topContent = (TextView) rootView.findViewById(ViewIds.top_content);
        oldPin = (EditText) rootView.findViewById(ViewIds.old_pin);
        newPin = (EditText) rootView.findViewById(ViewIds.new_pin);
        confirmNewPin = (EditText) rootView
                .findViewById(ViewIds.confirm_new_pin);
        verifyPasscodeTitle = (TextView) rootView.findViewById(ViewIds.title1);
        newPasscodeTitle = (TextView) rootView.findViewById(ViewIds.title2);
        newPasscodeConfirmTitle = (TextView) rootView.findViewById(ViewIds.title3);
        keypadLayout = (LinearLayout) rootView
                .findViewById(ViewIds.keypad_layout_view);
        keypadLayout.setVisibility(View.GONE);

        errorLayout = (RelativeLayout) rootView.findViewById(ViewIds.Errorlayout);
        errorIcon = (ImageView) rootView.findViewById(ViewIds.imgErrorIcon);
        errorTitle = (TextView) rootView.findViewById(ViewIds.ErrorTitle);

        TelephonyManager telephonyManager = (TelephonyManager) ((MainMenuActivity) getActivity())
                .getSystemService(Context.TELEPHONY_SERVICE);
         this.simSerialNumber = telephonyManager.getSimSerialNumber();

        // Finds keypad_btn0 to keypad_btn9 by resource name, using the package resolved from
        // ViewIds.used_for_package_name_retrieval, so each list index matches its digit.
        for (int i = 0; i < 10; i++) {
            int btnID = this.getResources().getIdentifier("keypad_btn" + i, "id",
                    mainMenu.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval));
            Button btn = (Button) rootView.findViewById(btnID);
            keypadButtons.add(btn);
        }
        // Each digit button gets its own SettingsPinChangeKeypadListener bound to this fragment.
        Iterator<Button> keypadButtonsIterator = keypadButtons.iterator();
        while (keypadButtonsIterator.hasNext()) {
            Button button = ((Button) keypadButtonsIterator.next());
            button.setOnClickListener(new SettingsPinChangeKeypadListener(this));
        }
        keypadBackButton = (Button) rootView
                .findViewById(ViewIds.keypad_btn_back);
        keypadBackButton.setOnClickListener(new PinChangeBackspaceListener(this));
        keypadCloseButton = (Button) rootView
                .findViewById(ViewIds.keypad_btn_close);
        keypadCloseButton.setOnClickListener(new PinChangeHideErrorClickListener(this));

        // Takes the status cached on the main activity, which SettingsPinPrefActivity.loadSimState
        // writes after a refresh that does not throw; no card read happens here.
        sim = mainMenu.passcodeManager;
        // Must follow the assignment above, because applyLocalizedText chooses the blocked or
        // normal layout from sim.
        applyLocalizedText();
        applyErrorStyle();
        SubmitClickListener submitListener = new SubmitClickListener(this);
        confirmButton.setOnClickListener(submitListener);

        // Registers language and theme change callbacks, each bound to this fragment.
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
                new PinChangeCallback(this));
        ThemeManager.registerListener(
                "cThemeSelect_EVENT_THEME_CHANGED",
                new PinChangeResultCallback(this));

        // Sets the main activity's isChangePinFlow flag to true.
        mainMenu.isChangePinFlow=true;

        // Sends the first pin change Webtrends item. A missing config, an empty list or a wrong
        // item type throws inside the try and is only logged, so view creation continues.
        NfcWebtrendsConfigPageItems subs = ConfigStore.getInstance().getWebtrendsItems() ;
        try
        {
            log.info("SettingsPinChangeActivity onCreateView() - send NFC Webtrends data");
            NfcWebtrendsConfigPinChange c = (NfcWebtrendsConfigPinChange) subs.getPinChange().get(0);
            WebtrendsTracker.track(c.getWebtrends()) ;
        }
        catch(Exception e)
        {
            log.error("webtrends config exception: " + e.getMessage(), e);
        }

        return rootView;
    }

    /**
     * Builds a bundle with action 2, creates the web view fragment from it, pushes that fragment,
     * and marks the P2G view active on the main activity before updating its visibility.
     */
    protected void openPinResetPage() {

        Bundle bundle = new Bundle();
        bundle.putInt("action", 2);
        // Must run before pushFragment, which is passed the webViewFragment this call assigns.
        createWebViewFragment(bundle);
        MainMenuActivity.pushFragment(webViewFragment);
        mainMenu.isP2GViewActive = true;
        mainMenu.updateP2GVisibility();
    }

    protected Fragment webViewFragment;

    /**
     * Replaces webViewFragment with a new P2GWebViewActivity carrying the given arguments.
     */
    protected void createWebViewFragment(Bundle bundle) {
        log.info(this.getClass().getName() + "setWebviewFragment");
        webViewFragment = new P2GWebViewActivity();
        webViewFragment.setArguments(bundle);
    }



}
