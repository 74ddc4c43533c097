package com.brivarex.nfc.sim.json;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NfcSimSupportedMno {

	@Expose
	private String cardManagerAid;
	@Expose
	private List<String> issuerIdentificationNumber;
	@Expose
	private List<KeyReplacementRange> keyReplacementRange;
	@Expose
	private String mnoName;
	@Expose
	private String paymentAppListCardletAid;
	@Expose
	private String pinCardletAid;
	@Expose
	private String simName;
	@Expose
	private String spuiCardletAid;
	@Expose
	private String storageCardletAid;

	public String getCardManagerAid() {
		return cardManagerAid;
	}

	public List<String> getIssuerIdentificationNumber() {
		return issuerIdentificationNumber;
	}

	public List<KeyReplacementRange> getKeyReplacementRange() {
		return keyReplacementRange;
	}

	public String getMnoName() {
		return mnoName;
	}

	public String getPaymentAppListCardletAid() {
		return paymentAppListCardletAid;
	}

	public String getPinCardletAid() {
		return pinCardletAid;
	}

	public String getSimName() {
		return simName;
	}

	public String getSpuiCardletAid() {
		return spuiCardletAid;
	}

	public String getStorageCardletAid() {
		return storageCardletAid;
	}

	public void setCardManagerAid(String cardManagerAid) {
		this.cardManagerAid = cardManagerAid;
	}

	public void setIssuerIdentificationNumber(
			List<String> issuerIdentificationNumber) {
		this.issuerIdentificationNumber = issuerIdentificationNumber;
	}

	public void setKeyReplacementRange(
			List<KeyReplacementRange> keyReplacementRange) {
		this.keyReplacementRange = keyReplacementRange;
	}

	public void setMnoName(String mnoName) {
		this.mnoName = mnoName;
	}

	public void setPaymentAppListCardletAid(String paymentAppListCardletAid) {
		this.paymentAppListCardletAid = paymentAppListCardletAid;
	}

	public void setPinCardletAid(String pinCardletAid) {
		this.pinCardletAid = pinCardletAid;
	}

	public void setSimName(String simName) {
		this.simName = simName;
	}

	public void setSpuiCardletAid(String spuiCardletAid) {
		this.spuiCardletAid = spuiCardletAid;
	}

	public void setStorageCardletAid(String storageCardletAid) {
		this.storageCardletAid = storageCardletAid;
	}
}
