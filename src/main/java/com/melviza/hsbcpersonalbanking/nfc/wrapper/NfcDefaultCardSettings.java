/*
 * Holds one card's passcode, enablement, default-card, update and threshold flags along with its
 * account number, product ID and masked account number, and carries them across component
 * boundaries as a Parcelable. writeToParcel packs the six booleans into one boolean array and the
 * three strings into one string array. NfcDefaultCardSettingsCreator, held in CREATOR, rebuilds an
 * instance by reading those arrays back by index. The setters are protected, so outside the
 * package and subclasses the object is read-only; wrapper tasks in the same package update flags
 * on the shared instance in place.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

public class NfcDefaultCardSettings implements Parcelable {
    /**
     * Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator<NfcDefaultCardSettings> CREATOR = new NfcDefaultCardSettingsCreator();
    private String accountNumber;
    private boolean ctcnpResetThreshold;
    private boolean defaultCard;
    private boolean issuerUpdateRequired;
    private String maskedAccountNumber;
    private boolean passcodeDefault;
    private String productId;
    private boolean requirePasscode;
    private boolean vmpaEnabled;

    /**
     * The parameter order differs from the parcel order: ctcnpResetThreshold comes eighth, after
     * productId, so the creator must pass the arguments in exactly this sequence.
     */
    public NfcDefaultCardSettings(boolean requirePasscode, boolean vmpaEnabled, boolean defaultCard, boolean passcodeDefault, boolean issuerUpdateRequired, String accountNumber, String productId, boolean ctcnpResetThreshold, String maskedAccountNumber) {
        this.requirePasscode = requirePasscode;
        this.vmpaEnabled = vmpaEnabled;
        this.defaultCard = defaultCard;
        this.passcodeDefault = passcodeDefault;
        this.issuerUpdateRequired = issuerUpdateRequired;
        this.accountNumber = accountNumber;
        this.productId = productId;
        this.ctcnpResetThreshold = ctcnpResetThreshold;
        this.maskedAccountNumber = maskedAccountNumber;
    }

    protected void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    protected void setIssuerUpdateRequired(boolean issuerUpdateRequired) {
        this.issuerUpdateRequired = issuerUpdateRequired;
    }

    public boolean isIssuerUpdateRequired() {
        return this.issuerUpdateRequired;
    }

    protected void setProductId(String productId) {
        this.productId = productId;
    }

    protected void setRequirePasscode(boolean requirePasscode) {
        this.requirePasscode = requirePasscode;
    }

    public boolean isRequirePasscode() {
        return this.requirePasscode;
    }

    protected void setMaskedAccountNumber(String maskedAccountNumber) {
        this.maskedAccountNumber = maskedAccountNumber;
    }

    protected void setVmpaEnabled(boolean vmpaEnabled) {
        this.vmpaEnabled = vmpaEnabled;
    }

    public boolean isVmpaEnabled() {
        return this.vmpaEnabled;
    }

    protected void setDefaultCard(boolean defaultCard) {
        this.defaultCard = defaultCard;
    }

    public boolean isDefaultCard() {
        return this.defaultCard;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the parcel.
        return 0;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    protected void setPasscodeDefault(boolean passcodeDefault) {
        this.passcodeDefault = passcodeDefault;
    }

    public String getProductId() {
        return this.productId;
    }

    /**
     * Called by the wrapper tasks to record the suspended state they read from the secureElement.
     */
    protected void setCtcnpResetThreshold(boolean ctcnpResetThreshold) {
        this.ctcnpResetThreshold = ctcnpResetThreshold;
    }

    public boolean isPasscodeDefault() {
        return this.passcodeDefault;
    }

    public boolean isCtcnpResetThreshold() {
        return this.ctcnpResetThreshold;
    }

    public String getMaskedAccountNumber() {
        return this.maskedAccountNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order is the wire format. Indices 0 to 5 are requirePasscode, vmpaEnabled,
        // defaultCard, passcodeDefault, issuerUpdateRequired and ctcnpResetThreshold, and the
        // creator reads the same indices, so adding a flag means changing both sides and the array
        // size together.
        dest.writeBooleanArray(new boolean[]{this.requirePasscode, this.vmpaEnabled, this.defaultCard, this.passcodeDefault, this.issuerUpdateRequired, this.ctcnpResetThreshold});
        // The string indices are 0 for accountNumber, 1 for productId and 2 for
        // maskedAccountNumber; writeStringArray accepts null entries and they read back as null.
        dest.writeStringArray(new String[]{this.accountNumber, this.productId, this.maskedAccountNumber});
    }
}
