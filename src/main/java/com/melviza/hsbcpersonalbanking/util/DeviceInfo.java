/*
 * Static helpers that read device and app state from Android system services: this app's process
 * importance, the ANDROID_ID setting, and the current screen orientation as a name.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.util.List;

public final class DeviceInfo {
	private static final org.slf4j.Logger logger = new ClassLogger(DeviceInfo.class);

	/**
	 * Returns the importance of the first running process whose package list includes this app's
	 * package. It returns -1 when the system gives no process list, and 0 when no process lists
	 * the package.
	 */
	public static int getAppImportance(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return -1;
		}
		String packageName = context.getPackageName();
		for (int i = 0; i < appProcesses.size(); i++) {
			RunningAppProcessInfo appProcess = appProcesses.get(i);
			String[] pkgList = appProcess.pkgList;
			if (pkgList != null && pkgList.length > 0) {
				for (int j = 0; j < pkgList.length; j++) {
					if (pkgList[j].equals(packageName)) {
						logger.info(packageName+"is running");
						return appProcess.importance;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * @return the device's id for this app (Android's ANDROID_ID)
	 */
	public static String getUniqueId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Only landscape maps to "landscape"; portrait, undefined or any other orientation value maps
	 * to "portrait".
	 */
	public static String getOrientationName(Context context) {
		Configuration sysConfig = context.getResources().getConfiguration();
		String orientationName;
		switch (sysConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			orientationName = "landscape";
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			orientationName = "portrait";
			break;
		default:
			orientationName = "portrait";
			break;
		}
		return orientationName;
	}

}
