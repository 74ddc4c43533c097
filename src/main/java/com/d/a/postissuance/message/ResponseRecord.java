/*
 * Holds what MessageCodec.parseMessage reads from a tag 80 value: a 2-byte ID, a one-byte status
 * that also gives the size of data, the data itself and a 16-hex-character MAC.
 */
package com.d.a.postissuance.message;

public class ResponseRecord {
	
	private String messageId;
	private String statusCode;
	private String data;
	private String mac;

	public final String getMessageId() {
		return this.messageId;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final String getStatusCode() {
		return this.statusCode;
	}

	public final void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public final String getData() {
		return this.data;
	}

	public final void setData(String data) {
		this.data = data;
	}

	public final String getMac() {
		return this.mac;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}
}
