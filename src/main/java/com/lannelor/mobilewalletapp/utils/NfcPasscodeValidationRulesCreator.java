/*
 * Lets Android's Parcelable machinery rebuild NfcPasscodeValidationRules from a Parcel and
 * allocate arrays of them. The raw Creator methods delegate to the typed helpers.
 */
package com.lannelor.mobilewalletapp.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class NfcPasscodeValidationRulesCreator implements Parcelable.Creator {

	public NfcPasscodeValidationRules createRules(Parcel source) {
		return new NfcPasscodeValidationRules(source);
	}
	
	/**
	 * Returns an array of count empty slots.
	 */
	public NfcPasscodeValidationRules[] createRulesArray(int count) {
		return new NfcPasscodeValidationRules[count];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createRules(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createRulesArray(size);
	}
}
