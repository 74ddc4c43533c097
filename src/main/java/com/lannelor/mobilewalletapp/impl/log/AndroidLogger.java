/*
 * Implements LogSink on android.util.Log. The tag is built from the caller's class name or a given
 * string plus LogFactory's tag, and each line also gets a timestamp.
 */
package com.lannelor.mobilewalletapp.impl.log;

import android.text.format.Time;
import android.util.Log;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

public class AndroidLogger implements LogSink {
	public AndroidLogger(Object caller) {
		if (caller == null) {
			tag = "DefaultLog";
		} else {
			tag = caller.getClass().getName();
		}
		// A null caller falls back to a fixed tag instead of failing on getClass.
		tag = tag + "[v" + LogFactory.getTag() + "]";
	}

	public AndroidLogger(String caller) {
		tag = caller + "[v" + LogFactory.getTag() + "]";
	}

	@Override
	public void debug(String message) {
		// All three levels print nothing unless ConfigStore reports debug mode, so error messages
		// are dropped too when it is off.
		if (ConfigStore.getInstance().getDebugMode()) {
			clock.setToNow();
			// debug and info both write at info priority. The timestamp goes into the tag rather
			// than the message, so the tag changes on every line.
			Log.i(tag + "[" + clock.format("%Y%m%dT %H:%M:%S") + "]", message);
		}
	}

	@Override
	public void info(String message) {
		if (ConfigStore.getInstance().getDebugMode()) {
			clock.setToNow();
			Log.i(tag + "[" + clock.format("%Y%m%dT %H:%M:%S") + "]", message);
		}
	}

	@Override
	public void error(String message) {
		if (ConfigStore.getInstance().getDebugMode()) {
			clock.setToNow();
			Log.e(tag + "[" + clock.format("%Y%m%dT %H:%M:%S") + "]", message);
		}
	}

	String tag;
	/**
	 * One Time object is shared across all instances and reset to the current time before each
	 * formatting.
	 */
	public static Time clock = new Time(Time.getCurrentTimezone());
}
