/*
 * Contract for a secure element link: open it, send raw APDU bytes, reset, read the ATR, report
 * state and availability, and deliver results to a listener.
 */
package com.garvira.element.api.channel;

public interface SecureConnection {
	public void open();
	public byte[] transmit(byte[] data) throws ChannelException; 
	public void setResultListener(ResultListener l);
	public void disconnect() throws ChannelException;
	public void reset() throws ChannelException;
	public String getAtr() throws ChannelException;
	public ChannelState getState();
	public boolean isSelected();
	public boolean isAvailable();
	void setContext(Object context);
}
