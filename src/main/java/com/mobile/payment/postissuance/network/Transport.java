package com.mobile.payment.postissuance.network;

import java.net.UnknownHostException;

import com.d.a.d.error.ApduException;

/**
 * Transport is a common interface implemented by specific network transport, such as HTTP, Socket, etc.
 */
public interface Transport {

	void setAddress(String url) throws UnknownHostException;
	
	void setPayload(byte[] value);
	
	boolean isHostReachable() throws ApduException;
	
	void send() throws ApduException;
	
	String receive() throws ApduException;
	
	void close() throws ApduException;	
}
