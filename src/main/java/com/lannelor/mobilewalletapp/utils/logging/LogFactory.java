/*
 * Keeps one shared LogFactory and one tag in static fields, which read as null until setInstance
 * and setTag run; subclasses build LogSink objects from a tag.
 */
package com.lannelor.mobilewalletapp.utils.logging;

public abstract class LogFactory {

	static LogFactory instance;

	static String tag;

	public static LogFactory getInstance() {
		return instance;
	}

	public static void setInstance(LogFactory instance) {
		LogFactory.instance = instance;
	}

	public static String getTag() {
		return tag;
	}

	public static void setTag(String tag) {
		LogFactory.tag = tag;
	}

	public abstract LogSink createSink(Object tag);

	public abstract LogSink createSink(String tag);
}
