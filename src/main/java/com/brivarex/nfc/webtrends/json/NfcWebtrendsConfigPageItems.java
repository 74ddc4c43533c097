package com.brivarex.nfc.webtrends.json;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The {@code pageItems} entry of the NFC config: the Webtrends events of each wallet page.
 */
public class NfcWebtrendsConfigPageItems {
    @Expose
    private List<NfcWebtrendsConfigPaymentSetting> paymentSetting;
    @Expose
    private List<NfcWebtrendsConfigPinInvalid> pinInvalid;
    @Expose
    private List<NfcWebtrendsConfigPinChange> pinChange;
    @Expose
    private List<NfcWebtrendsConfigPinEnter> pinEnter;
    @Expose
    private List<NfcWebtrendsConfigFaq> faq;
    @Expose
    private List<NfcWebtrendsConfigPaymentSettingPinOn> paymentSettingPinOn;
    @Expose
    private List<NfcWebtrendsConfigPaymentSettingPinOff> paymentSettingPinOff;
    @Expose
    private List<NfcWebtrendsConfigPersoSuccess> persoSuccess;
    @Expose
    private List<NfcWebtrendsConfigPaymentHome> paymentHome;
    @Expose
    private List<NfcWebtrendsConfigContactUs> contactUs;
    @Expose
    private List<NfcWebtrendsConfigPinVelocityCheck> pinVelocityCheck;

    public List<NfcWebtrendsConfigPaymentSetting> getPaymentSetting() {
        return paymentSetting;
    }

    public List<NfcWebtrendsConfigPinInvalid> getPinInvalid() {
        return pinInvalid;
    }

    public List<NfcWebtrendsConfigPinChange> getPinChange() {
        return pinChange;
    }

    public List<NfcWebtrendsConfigPinEnter> getPinEnter() {
        return pinEnter;
    }

    public List<NfcWebtrendsConfigFaq> getFaq() {
        return faq;
    }

    public List<NfcWebtrendsConfigPaymentSettingPinOn> getPaymentSettingPinOn() {
        return paymentSettingPinOn;
    }

    public List<NfcWebtrendsConfigPaymentSettingPinOff> getPaymentSettingPinOff() {
        return paymentSettingPinOff;
    }

    public List<NfcWebtrendsConfigPersoSuccess> getPersoSuccess() {
        return persoSuccess;
    }

    public List<NfcWebtrendsConfigPaymentHome> getPaymentHome() {
        return paymentHome;
    }

    public List<NfcWebtrendsConfigContactUs> getContactUs() {
        return contactUs;
    }

    public List<NfcWebtrendsConfigPinVelocityCheck> getPinVelocityCheck() {
        return pinVelocityCheck;
    }
}
