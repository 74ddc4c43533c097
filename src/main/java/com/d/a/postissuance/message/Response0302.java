/*
 * Holds the fields that MessageCodec.parseMessage0302 slices from a 0302 payload, including two
 * one-byte length fields. The setReserved methods discard their values.
 */
package com.d.a.postissuance.message;

public class Response0302 {
	
	private String messageId;
	/**
	 * One byte taken from characters 6 to 8 of the payload.
	 */
	private String statusCode;
	private String sequence;
	private String cardData;
	/**
	 * One byte giving the byte count of the field stored in length.
	 */
	private String challenge;
	/**
	 * A variable-length field whose size comes from challenge.
	 */
	private String length;
	/**
	 * One byte giving the byte count of mac.
	 */
	private String payload;
	private String mac;
	/**
	 * The whole extracted payload, set only after the ID check passes.
	 */
	private String rawMessage;

	public final String getMessageId() {
		return this.messageId;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final String getStatusCode() {
		return this.statusCode;
	}

	public final void setReservedB(String reservedB) {
	}

	public final String getSequence() {
		return this.sequence;
	}

	public final void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public final String getCardData() {
		return this.cardData;
	}

	public final void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public final String getChallenge() {
		return this.challenge;
	}

	public final void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public final String getLength() {
		return this.length;
	}

	public final void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public final String getPayload() {
		return this.payload;
	}

	public final void setLength(String length) {
		this.length = length;
	}

	public final String getMac() {
		return this.mac;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
	}

	public final String getRawMessage() {
		return this.rawMessage;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}

	public final void setReservedJ(String reservedJ) {
	}

	public final void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}
	
}
