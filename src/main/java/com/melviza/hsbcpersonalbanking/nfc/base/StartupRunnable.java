/*
 * Prepares the NFC SIM wallet screen and opens it from the given activity. It reads the saved
 * locale and fills the shared ConfigStore singleton with values from NfcSimConfigUtil and
 * NfcConfigManager, each under the setter shown. It also loads the payment-failure texts and the
 * Webtrends defaults. It then starts NfcSimStartWalletActivity with the passcode validation rules
 * attached. The finish flag decides whether the caller's progress dialog is dismissed or the
 * caller itself is finished.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.view.activity.LoadingDialogUtil;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.nfc.sim.activities.NfcSimStartWalletActivity;
import com.melviza.hsbcpersonalbanking.nfc.sim.config.NfcSimConfigUtil;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.util.ArrayList;

/**
 * Executes synchronously wherever run() is called, so any thread restrictions of startActivity and
 * the dialog calls apply to the caller.
 */
final class StartupRunnable implements Runnable {

    final Activity activity;
    /**
     * True closes the calling activity after launching the wallet; false keeps it open and only
     * dismisses its progress dialog.
     */
    final boolean finish;

    StartupRunnable(Activity activity, boolean finish) {
        this.activity = activity;
        this.finish = finish;
    }

    @Override
    public void run() {
        String currentLocale = EntityLoader.getSavedLocale(activity.getApplicationContext());
        Intent intent = new Intent(activity, NfcSimStartWalletActivity.class);
        NfcNavigator.LOG.debug("@@ aidSettingMap {}", ConfigStore.getInstance().getAppletMap());
        // Both URL values pass through NfcNavigator.interceptUrl with this activity before being
        // stored, so they are stored in transformed form, not as loaded.
        ConfigStore.getInstance().setCardAid(NfcNavigator.interceptUrl(NfcSimConfigUtil.getSimP2gBaseUrl(activity.getApplicationContext()), activity));
        NfcNavigator.LOG.debug("P2G Base URL? {}", ConfigStore.getInstance().getCardAid());

        ConfigStore.getInstance().setServiceName(NfcNavigator.interceptUrl(NfcSimConfigUtil.loadSupportedFormFactors(), activity));
        NfcNavigator.LOG.debug("P2G Public Key URL? {}", ConfigStore.getInstance().getServiceName());

        // The cast requires getPasscodeValidationRulesForUi to return an ArrayList of Parcelable
        // items; any other List type throws ClassCastException here.
        intent.putParcelableArrayListExtra("passcodevalidationlist", (ArrayList<? extends Parcelable>) NfcConfigManager.getPasscodeValidationRulesForUi());

        String tcUrl = NfcSimConfigUtil.getSimTermsAndConditionsUrl(activity.getApplicationContext());
        String majorTcUrl = NfcSimConfigUtil.getSimMajorTermsAndConditionsUrl(activity.getApplicationContext());
        String faqUrl = NfcSimConfigUtil.getSimFaqUrl(activity.getApplicationContext());

        NfcNavigator.LOG.debug("tcUrl? {}", tcUrl);
        NfcNavigator.LOG.debug("majorTcUrl? {}", majorTcUrl);
        NfcNavigator.LOG.debug("faqUrl? {}", faqUrl);

        // The match is case-insensitive, so "en" and "EN" both take the first branch; every locale
        // other than EN or ZH_CN falls to the else branch, and a null locale throws
        // NullPointerException.
        if (currentLocale.equalsIgnoreCase("EN")) {
            ConfigStore.getInstance().setExpiry(tcUrl);
            ConfigStore.getInstance().setTokenId(majorTcUrl);
            ConfigStore.getInstance().setMobileNo(faqUrl);
        } else if (currentLocale.equalsIgnoreCase("ZH_CN")) {
            ConfigStore.getInstance().setToken(tcUrl);
            ConfigStore.getInstance().setOsVersion(majorTcUrl);
            ConfigStore.getInstance().setCardNumber(faqUrl);
        } else {
            ConfigStore.getInstance().setCvn(tcUrl);
            ConfigStore.getInstance().setDeviceModel(majorTcUrl);
            ConfigStore.getInstance().setPan(faqUrl);
        }

        ConfigStore.getInstance().setIssuerName(NfcSimConfigUtil.loadPasscodeValidation());
        ConfigStore.getInstance().setProductName(NfcSimConfigUtil.loadFraudSettings());

        NfcNavigator.LOG.debug("spTsmUrl? {}", ConfigStore.getInstance().getIssuerName());
        NfcNavigator.LOG.debug("postIssuanceUrl? {}", ConfigStore.getInstance().getProductName());
        ConfigStore.getInstance().setCardType(NfcSimConfigUtil.loadAlertItems());
        NfcNavigator.LOG.debug("logoff2gUrl {}", ConfigStore.getInstance().getCardType());
        ConfigStore.getInstance().setCardBrand(NfcSimConfigUtil.loadSimConfig());
        NfcNavigator.LOG.debug("inventoryList {}", ConfigStore.getInstance().getCardBrand());

        // Webtrends config
        ConfigStore.getInstance().setWebtrendsItems(NfcConfigManager.getPageItem());
        NfcNavigator.LOG.debug("webtrends config {}", ConfigStore.getInstance().getWebtrendsItems());

        // Default Webtrends custom data
        UrlUtils.initCustomData(NfcNavigator.getWebtrendsCustomData(activity.getApplicationContext()));
        NfcNavigator.LOG.debug("completed initialize webtrends default custom data");

        // Default Payment failed message
        String headerMessage = NfcConfigManager.getPaymentErrorTitle(activity.getApplicationContext());
        String failedMessage = NfcConfigManager.getPaymentFailed(activity.getApplicationContext());
        ConfigStore.getInstance().setPendingTask(headerMessage);
        ConfigStore.getInstance().setLastError(failedMessage);

        NfcNavigator.LOG.debug("payment failed message header {}", headerMessage);
        NfcNavigator.LOG.debug("payment failed message content {}", failedMessage);

        // The isDummy flag is what gets stored through setWebtrendsEnabled and read back by
        // getWebtrendsEnabled.
        ConfigStore.getInstance().setWebtrendsEnabled(NfcConfigManager.isDummy());
        NfcNavigator.LOG.debug("is dummy mode {}", ConfigStore.getInstance().getWebtrendsEnabled());

        if (!finish) {
            // the caller stays: the progress that startPaymentCheck showed on it goes as the wallet opens
            LoadingDialogUtil.dismissProgress();
        }
        // The wallet starts before the caller finishes, so the new screen is already pending when
        // the caller is removed.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
        if (finish) {
            NfcNavigator.LOG.debug("@@ theActivity instance: {}", activity.getClass().getName());
            activity.finish();
            // Made after finish, this call applies the left-to-right pair to the closing of the
            // caller.
            activity.overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
        }
    }
}
