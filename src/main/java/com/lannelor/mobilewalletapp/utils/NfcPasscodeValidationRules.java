/*
 * Parcelable holder for one rule group (a type pattern, a priority and a list of value strings),
 * which PasscodeRuleRegistry expands into rule objects. writeToParcel writes priority, pattern and
 * list in that order, and the Parcel constructor reads them back in the same order.
 */
package com.lannelor.mobilewalletapp.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class NfcPasscodeValidationRules implements Parcelable{

	public static final Parcelable.Creator<NfcPasscodeValidationRules> CREATOR = new NfcPasscodeValidationRulesCreator();
	@Expose
	private int priority;
	@Expose
	private String pattern;
	@Expose
	private List<String> values;
	
	public NfcPasscodeValidationRules(Parcel in) {
		priority   = in.readInt();
		pattern    = in.readString();
		// No initializer has run at this point, so values is null and a new list is created for
		// readList to fill.
		if (values == null) {
			values = new ArrayList<String>();
		}
		// A null class loader makes readList use the default loader, which is enough for strings.
		in.readList(values, null);
	}

	public NfcPasscodeValidationRules(String pattern, int priority, List<String> values) {
		this.pattern = pattern;
		this.priority= priority;
		this.values  = values;
	}

	public String getPattern() {
		return pattern;
	}
	
	public int getPriority() {
		return priority;
	}

	public List<String> getValues() {
		return values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(priority);
		dest.writeString(pattern);
		dest.writeList(values);
		
	}

}
