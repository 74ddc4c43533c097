/*
 * Rebuilds NfcDefaultCardSettings from a Parcel for its CREATOR field and makes typed arrays for
 * it. It implements the raw Parcelable.Creator, so createFromParcel and newArray return Object and
 * simply delegate to readFromParcel and createArray.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

final class NfcDefaultCardSettingsCreator implements Parcelable.Creator {
    NfcDefaultCardSettingsCreator() {
    }

    public NfcDefaultCardSettings readFromParcel(Parcel source) {
        // The array is sized 6 to match what writeToParcel wrote. readBooleanArray throws if the
        // stored length differs, so both sides must change together.
        boolean[] booleanParcel = new boolean[6];
        source.readBooleanArray(booleanParcel);
        boolean requirePasscode = booleanParcel[0];
        boolean vmpaEnabled = booleanParcel[1];
        boolean defaultCard = booleanParcel[2];
        boolean passcodeDefault = booleanParcel[3];
        boolean issuerUpdateRequired = booleanParcel[4];
        boolean ctcnpResetThreshold = booleanParcel[5];
        // The same rule applies to the strings: the stored array length must be exactly 3.
        String[] stringParcel = new String[3];
        source.readStringArray(stringParcel);
        String accountNumber = stringParcel[0];
        String productId = stringParcel[1];
        String maskedAccountNumber = stringParcel[2];
        // The arguments follow the constructor's order, which puts ctcnpResetThreshold between
        // productId and maskedAccountNumber.
        return new NfcDefaultCardSettings(requirePasscode, vmpaEnabled, defaultCard, passcodeDefault, issuerUpdateRequired, accountNumber, productId, ctcnpResetThreshold, maskedAccountNumber);
    }

    public NfcDefaultCardSettings[] createArray(int size) {
        return new NfcDefaultCardSettings[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }
}
