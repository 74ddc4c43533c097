/*
 * Checked exception carrying only an optional message.
 */
package com.d.a.d.error;

public class AppletException extends Exception {

	public AppletException() {
		super();
	}

	public AppletException(String message) {
		super(message);
	}
}
