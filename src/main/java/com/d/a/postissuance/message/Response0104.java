/*
 * Holds the message ID and the 8-byte status that MessageCodec.parseMessage0104 extracts. The two
 * setReserved methods discard their values.
 */
package com.d.a.postissuance.message;

public class Response0104 {
	
	private String messageId;
	private String status;

	public final String getMessageId() {
		return this.messageId;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final String getStatus() {
		return this.status;
	}

	public final void setReservedB(String reservedB) {
	}

	public final void setReservedC(String reservedC) {
	}

	public final void setStatus(String status) {
		this.status = status;
	}
}
