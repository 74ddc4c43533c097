/*
 * Checked exception for channel failures, built from a cause, a message or nothing.
 */
package com.garvira.element.api.channel;

public class ChannelException extends Exception {
	public ChannelException(Exception ex) {
		super(ex);
	}
	public ChannelException(String string) {
		super(string);
	}
	public ChannelException() {
		super();
	}
}
