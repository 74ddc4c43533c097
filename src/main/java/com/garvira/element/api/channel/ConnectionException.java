/*
 * Channel exception subtype for connection failures, with an optional message.
 */
package com.garvira.element.api.channel;

public class ConnectionException extends ChannelException {
	public ConnectionException(String string) {
		super(string);
	}
	public ConnectionException() {
		super();
	}
}
