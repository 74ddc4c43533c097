/*
 * Gives today's date from the default-time-zone Calendar as a DateValue of year minus 2000, month
 * and day of month.
 */
package com.lannelor.mobilewalletapp.impl.android.providers;

import com.lannelor.mobilewalletapp.utils.DateValue;
import com.lannelor.mobilewalletapp.utils.ResourceProvider;

import java.util.Calendar;

public class TodayDateProvider extends ResourceProvider {

	@Override
	public DateValue getEntry() {
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR) - 2000;
		// Calendar.MONTH counts from zero, so January becomes 1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		
		return new DateValue(year, month, date) ;
	}

}
