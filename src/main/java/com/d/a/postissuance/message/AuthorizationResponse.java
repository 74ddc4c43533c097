/*
 * Holds the fields that MessageCodec.parseMessage0204 cuts from a 0204 payload. The setReserved
 * methods accept the skipped fields and discard them.
 */
package com.d.a.postissuance.message;

public class AuthorizationResponse {
	
	private String messageId;
	private String applicationId;
	/**
	 * 106 hex characters (53 bytes) taken from offset 50 of the payload.
	 */
	private String cardData;
	private String dateTime;
	private String cardSequence;
	/**
	 * Two hex characters whose byte value, times two, is the length of payload in characters.
	 */
	private String payloadLength;
	private String payload;
	/**
	 * The whole extracted payload, set before the message ID is checked.
	 */
	private String rawMessage;

	public final String getMessageId() {
		return this.messageId;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final String getApplicationId() {
		return this.applicationId;
	}

	/**
	 * Discards its argument, so the characters at offsets 4 to 6 are not kept.
	 */
	public final void setReservedB(String reservedB) {
	}

	public final String getCardData() {
		return this.cardData;
	}

	public final void setReservedC(String reservedC) {
	}

	public final String getDateTime() {
		return this.dateTime;
	}

	public final void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public final String getCardSequence() {
		return this.cardSequence;
	}

	public final void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public final String getPayloadLength() {
		return this.payloadLength;
	}

	public final void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public final String getPayload() {
		return this.payload;
	}

	public final void setCardSequence(String cardSequence) {
		this.cardSequence = cardSequence;
	}

	public final String getRawMessage() {
		return this.rawMessage;
	}

	public final void setPayloadLength(String payloadLength) {
		this.payloadLength = payloadLength;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
	}

	public final void setReservedJ(String reservedJ) {
	}

	public final void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}
}
