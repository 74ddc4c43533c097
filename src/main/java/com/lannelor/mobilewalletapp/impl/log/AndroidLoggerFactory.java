/*
 * Supplies AndroidLogger sinks, tagged either from an object's class name or from a given string.
 */
package com.lannelor.mobilewalletapp.impl.log;

import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

public class AndroidLoggerFactory extends LogFactory {

	@Override
	public LogSink createSink(Object arg) {
		return new AndroidLogger(arg);
	}

	@Override
	public LogSink createSink(String tag) {
		return new AndroidLogger(tag);
	}

}
