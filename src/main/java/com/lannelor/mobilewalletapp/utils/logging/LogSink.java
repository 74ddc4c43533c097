package com.lannelor.mobilewalletapp.utils.logging;

/**
 * Defines the exposed log method.
 */
public interface LogSink {

	void debug(String msg);

	void info(String msg);

	void error(String msg);

}
