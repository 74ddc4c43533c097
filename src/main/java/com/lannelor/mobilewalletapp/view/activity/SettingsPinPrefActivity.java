/*
 * Shows the passcode preference screen, with one option row for passcode on and one for passcode
 * off. onCreateView binds both rows, their check icons and the next button, attaches listeners and
 * applies localized text. On each onResume the fragment submits ReloadPinStatusTask to a static
 * single-thread executor and waits up to three seconds. loadSimState refreshes the passcode
 * status, stores it on the main activity, where SettingsPinChangeActivity reads it, and sets
 * pinEnabled and the two icons from it. waitForSim submits ChangePaymentModeTask and waits with no
 * time limit.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DrawableResources;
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

import org.slf4j.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SettingsPinPrefActivity extends Fragment {
    /**
     * To load current passcode status
     */
    final void loadSimState() {
        // Cleared first. On any failure the method returns early, leaving sim null and
        // passcodeManager, pinEnabled and the icons unchanged.
        sim = null;
        try {
            sim = NfcSimSeWrapper.refreshPasscodeStatus(getActivity().getApplicationContext());
        } catch (ProtocolException e) {
            log.error(e.getMessage(), e);
            return;
        } catch (CardNotAvailableException e) {
            log.error(e.getMessage(), e);
            return;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return;
        } catch (CardIoException e) {
            log.error(e.getMessage(), e);
            return;
        } catch (CardDataException e) {
            log.error(e.getMessage(), e);
            return;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return;
        }

        // Reached only after a refresh that did not throw; the status is published on the main
        // activity even when it is null.
        MainMenuActivity.instance.passcodeManager = sim;
        // isSubModeOne selects the on option: pinEnabled becomes true and only the on icon is
        // checked. A null status or any other sub-mode selects off, with the icons swapped.
        if (sim != null && sim.isSubModeOne()) {
            pinEnabled = true;
            pinOnIcon.setImageResource(DrawableResources.red_checked_icon);
            pinOffIcon.setImageResource(DrawableResources.red_unchecked_icon);
        } else {
            pinEnabled = false;
            pinOnIcon.setImageResource(DrawableResources.red_unchecked_icon);
            pinOffIcon.setImageResource(DrawableResources.red_checked_icon);
        }
    }

    /**
     * Submits ChangePaymentModeTask with this fragment and the latch, then blocks the calling
     * thread with no timeout until the latch is counted down.
     */
    final void waitForSim() {
        CountDownLatch countdownLatch = new CountDownLatch(1);
        executor.execute(new ChangePaymentModeTask(this,countdownLatch));

        try {
            countdownLatch.await();
        } catch (InterruptedException exception) {
            // Restores the interrupt flag and returns without waiting any longer.
            Thread.currentThread().interrupt();
        }
    }

    private TextView pageTitle;
    private TextView topContent;
    private LinearLayout llPinOn;
    private TextView pinOnTitle;
    private TextView pinOnDesc;
    ImageView pinOnIcon;
    private LinearLayout llPinOff;
    private TextView pinOffTitle;
    private TextView pinOffDesc;
    private Button nextButton;
    ImageView pinOffIcon;
    /**
     * Starts true and keeps that value until loadSimState reads a status.
     */
    boolean pinEnabled = true;
    MainMenuActivity mainMenu;
    String simSerialNumber;
    String dataArg;
    ModeStatus sim = null;
    /**
     * Static, so all instances share one worker thread; ChangePaymentModeTask and
     * ReloadPinStatusTask run one at a time in submission order.
     */
    private static final Executor executor = Executors
            .newSingleThreadExecutor();
    protected static final Logger log = new LevelLogger(SettingsPinPrefActivity.class);
    private TextView pinPrefSubtitle;
    private TextView pinPrefTitle;

    /**
     * Handles the localized text for Pin Preference page
     */
    void applyLocalizedText() {
        // Sets only typefaces and strings; the icons chosen by loadSimState are left as they are.
        Typeface typeface = mainMenu.typeface;
        this.pinPrefSubtitle.setTypeface(typeface);

        this.pinOnTitle.setTypeface(typeface, Typeface.BOLD);
        this.pinOnDesc.setTypeface(typeface);

        this.pinOffTitle.setTypeface(typeface, Typeface.BOLD);
        this.pinOffDesc.setTypeface(typeface);

        this.nextButton.setText(Localization.getLocalizedString(
                Localization.getLocale(), "confirmButton"));

        this.pageTitle.setTypeface(typeface, Typeface.BOLD);
        this.topContent.setTypeface(typeface);

        this.pageTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinPrefPageTitle"));
        this.topContent.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinPrefPageTopContent"));
        this.pinPrefSubtitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "FirstTimeSetPinPrefContent"));
        this.pinOnTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinONTitle"));
        this.pinOnDesc.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinONDesc"));
        this.pinOffTitle.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinOFFTitle"));
        this.pinOffDesc.setText(Localization.getLocalizedString(
                Localization.getLocale(), "PinOFFDesc"));
        
    }

    @Override
    public void onResume() {
        // The header keeps only the back button, shown with the themed cancel background and the
        // cancelButton text.
        MainMenuActivity.instance.logoutButton.setVisibility(View.GONE);
        mainMenu.logoutButton.setVisibility(View.GONE);
        mainMenu.homeButton.setVisibility(View.GONE);
        mainMenu.settingButton.setVisibility(View.GONE);
        mainMenu.backButton.setVisibility(View.VISIBLE);
        this.mainMenu.backButton
                .setBackgroundResource(ThemeManager
                        .getThemeDrawableId("bt_bg_cancel"));
        this.mainMenu.backButton.setPadding(0, 0, 0, 0);
        this.mainMenu.backButton.setText(Localization.getLocalizedString(
                Localization.getLocale(), "cancelButton"));

        // Blocks the UI thread for at most three seconds while ReloadPinStatusTask runs. The
        // result of await is not checked, so after a timeout the screen continues with the status
        // and icons already set.
        CountDownLatch countdownLatch = new CountDownLatch(1);
        executor.execute(new ReloadPinStatusTask(this,countdownLatch));

        try {
            countdownLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }

        // Text is applied after the wait and before super.onResume.
        applyLocalizedText();
        MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);
        // Sets the main activity's isBackFlowB flag to true.
        mainMenu.isBackFlowB = true;
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.activity_pin_preference,
                container, false);

        // Requires the fragment to have been given arguments; a missing data key leaves dataArg
        // null.
        this.dataArg = getArguments().getString("data");
        this.pageTitle = (TextView) rootView.findViewById(ViewIds.page_title);
        this.topContent = (TextView) rootView.findViewById(ViewIds.top_content);
        
        this.llPinOn = (LinearLayout) rootView.findViewById(ViewIds.llPinONN);
        this.pinOnTitle = (TextView) rootView.findViewById(ViewIds.txtPinON);
        this.pinOnDesc = (TextView) rootView.findViewById(ViewIds.txtPinONDesc);
        this.pinOnIcon = (ImageView) rootView.findViewById(ViewIds.iconPinOn);
        
        this.llPinOff = (LinearLayout) rootView.findViewById(ViewIds.llPinOFF);
        this.pinOffTitle = (TextView) rootView.findViewById(ViewIds.txtPinOFF);
        this.pinOffDesc = (TextView) rootView.findViewById(ViewIds.txtPinOFFDesc);
        this.pinOffIcon = (ImageView) rootView.findViewById(ViewIds.iconPinOFF);
        
        this.pinPrefTitle = (TextView) rootView.findViewById(ViewIds.pin_pref_title);
        this.nextButton = (Button) rootView.findViewById(ViewIds.button_next);
        
        mainMenu = MainMenuActivity.instance;
        // Finds the same pin_pref_title view as pinPrefTitle, so the FirstTimeSetPinPrefContent
        // text set in applyLocalizedText appears in that view.
        pinPrefSubtitle = (TextView) rootView.findViewById(ViewIds.pin_pref_title);
        
        // Each option row gets a touch listener bound to this fragment; pinEnabled and the icons
        // are not changed here.
        llPinOn.setOnTouchListener(new EnablePinTouchListener(this));
        llPinOff.setOnTouchListener(new DisablePinTouchListener(this));
        NextButtonClickListener nextButtonClickListener = new NextButtonClickListener(
                this);
        this.nextButton.setOnClickListener(nextButtonClickListener);
        TelephonyManager telephonyManager = (TelephonyManager) ((MainMenuActivity) getActivity())
                .getSystemService(Context.TELEPHONY_SERVICE);
        this.simSerialNumber = telephonyManager.getSimSerialNumber();
        applyLocalizedText();

        // Registers a language change callback bound to this fragment on every view creation.
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
                new PinStatusCallback(this));

        return rootView;
    }

}
