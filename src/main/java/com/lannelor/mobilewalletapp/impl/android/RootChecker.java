/*
 * Detects signs of a rooted device and turns a positive result into a RootedDeviceException;
 * otherwise it logs at debug level. Detection stops at the first hit: a build tag containing
 * test-keys, a successful launch of su, then the presence of a Superuser APK file. One shared
 * instance is exposed through getInstance.
 */
package com.lannelor.mobilewalletapp.impl.android;

import android.content.Context;
import android.util.Log;

import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

import java.io.File;
import java.io.IOException;

public class RootChecker {

	static RootChecker instance = new RootChecker();

	public static RootChecker getInstance() {
		return instance;
	}

	LogSink logger = LogFactory.getInstance().createSink(this);

	/**
	 * An IOException from exec is read as su being absent, and a failure of the file check is
	 * logged and treated as not found, so errors lead toward false.
	 */
	private static boolean isDeviceRooted() {
		String buildTags = android.os.Build.TAGS;
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}
		try {
			// Merely starting su counts as root; the process is destroyed at once without being
			// waited on.
			Process process = Runtime.getRuntime().exec("su");
			process.destroy();
			return true;
		} catch (IOException e) {
			// su could not be run, fall back to looking for the Superuser app
		}
		try {
			if (new File("/system/app/Superuser.apk").exists()) {
				return true;
			}
		} catch (Throwable e) {
			Log.i("AndroidSecurityManager",
					"Fail to check if superuser.apk exists");
		}
		return false;
	}

	/**
	 * Runs the same check as checkNotRooted, under a second name.
	 */
	public void ensureNotRooted(Context notused) throws RootedDeviceException {
		checkNotRooted(notused);
	}

	public void checkNotRooted(Context notused) throws RootedDeviceException {
		if (isDeviceRooted()) {
			throw new RootedDeviceException();
		} else {
			logger.debug("device not rooted");
		}
	}

}
