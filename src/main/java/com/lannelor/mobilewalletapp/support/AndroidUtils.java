package com.lannelor.mobilewalletapp.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

public class AndroidUtils {	
	
	public static int dpToPx(int dp)
	{
 		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appContext.getResources().getDisplayMetrics());
	}
	
	private static Context appContext = null;
	public static final Context getAppContext() {
		if (appContext == null) {
		}
		return appContext;		
	}
	public static final void setAppContext(Context appContext) {
		AndroidUtils.appContext = appContext;
	}
	
	public static String getDeviceId2() {
		TelephonyManager tManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}
	
}
