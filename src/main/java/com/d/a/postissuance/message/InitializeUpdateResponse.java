/*
 * Holds the four fields MessageCodec.parseInitializeUpdate slices from a 56-hex-character frame.
 * setReservedB discards the two bytes between the key data and the sequence.
 */
package com.d.a.postissuance.message;

public class InitializeUpdateResponse {
	
	private String keyData;
	private String sequence;
	/**
	 * Twelve hex characters, the length buildMessage0201 requires of token1.
	 */
	private String challenge;
	private String cryptogram;

	public final String getKeyData() {
		return this.keyData;
	}

	public final void setKeyData(String keyData) {
		this.keyData = keyData;
	}

	public final String getSequence() {
		return this.sequence;
	}

	public final void setReservedB(String reservedB) {
	}

	public final String getChallenge() {
		return this.challenge;
	}

	public final void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public final String getCryptogram() {
		return this.cryptogram;
	}

	public final void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public final void setCryptogram(String cryptogram) {
		this.cryptogram = cryptogram;
	}
	
}
