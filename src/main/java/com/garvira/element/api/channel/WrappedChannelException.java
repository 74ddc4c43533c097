/*
 * Channel exception subtype that carries another exception as its cause, or none.
 */
package com.garvira.element.api.channel;

public class WrappedChannelException extends ChannelException{
	public WrappedChannelException(Exception ex) {
		super(ex);
	}
	public WrappedChannelException() {
		super();
	}
}
