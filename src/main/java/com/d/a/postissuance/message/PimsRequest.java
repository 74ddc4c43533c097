/*
 * A request whose configuration must hold 0x10 in the high nibble and a nonzero message type in
 * the low nibble. It also carries optional request data and headers.
 */
package com.d.a.postissuance.message;

import com.d.a.c.b.HexUtil;
import com.d.a.d.error.CardException;
import java.util.Map;

public class PimsRequest extends ApduRequest {
	
	
	private ConnectionCredentials session;
	private PostIssuanceHeaders headerProvider;
	private String requestData = null;

	public PimsRequest(String ADFname, int config, String hData) throws CardException {
		super(ADFname, config);
		validateRequestType(config);
		requestData = hData;
	}
	
	/**
	 * 0x13 passes, while 0x10 (message type 0) and 0x23 throw. This runs after the base
	 * constructor has opened a channel.
	 */
	private static void validateRequestType(int type) throws CardException {
		int msgType       = (type & 0xF);
		int requestType   = (type & 0xF0);
		
		if((requestType  != 0x10)   || 
		   (msgType  <= 0) 	||
		   (msgType  >= 0x10)) {
			throw new CardException(new StringBuffer().append("Request Config : Invalid type of PIMS request: ").append(HexUtil.toHex(type)).toString());
		}
	}

	public ConnectionCredentials getSession() {
		 return this.session;
	}
	/**
	 * Returns null when no header provider is set.
	 */
	public Map getHeaders(int requestType) {
		Object  headers = null;
		 if(headerProvider != null)
			 headers = headerProvider.mergeHeaders(requestType);

		 return (Map)headers;
	}
	public String getRequestData() {
		return requestData;
	}
}
