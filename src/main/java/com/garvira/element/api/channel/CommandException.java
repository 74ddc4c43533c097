/*
 * Channel exception subtype for command failures, with an optional message.
 */
package com.garvira.element.api.channel;

public class CommandException extends ChannelException{
	public CommandException(String string) {
		super(string);
	}
	
	public CommandException() {
		super();
	}
}
