package com.brivarex.nfc.sim.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class NfcSimJsonConfig {

	@Expose
	private List<NfcSimActivityUrl> activityUrl;
	@Expose
	private List<NfcSimCardType> cardType;
	@Expose
	private List<HashMap<String, String>> publicKey;
	@Expose
	private List<HashMap<String, String>> simSupportedDevice;
	@Expose
	private List<HashMap<String, String>> simTsm;
	@Expose
	private List<NfcSimSupportedMno> supportedMno;

	public List<NfcSimActivityUrl> getActivityUrl() {
		return activityUrl;
	}

	public List<NfcSimCardType> getCardType() {
		return cardType;
	}

	public List<HashMap<String, String>> getPublicKey() {
		return publicKey;
	}

	public List<HashMap<String, String>> getSimSupportedDevice() {
		return simSupportedDevice;
	}

	public List<HashMap<String, String>> getSimTsm() {
		return simTsm;
	}

	public List<NfcSimSupportedMno> getSupportedMno() {
		return supportedMno;
	}

	public void setActivityUrl(List<NfcSimActivityUrl> activityUrl) {
		this.activityUrl = activityUrl;
	}

	public void setCardType(List<NfcSimCardType> cardType) {
		this.cardType = cardType;
	}

	public void setPublicKey(List<HashMap<String, String>> publicKey) {
		this.publicKey = publicKey;
	}

	public void setSimSupportedDevice(
			List<HashMap<String, String>> simSupportedDevice) {
		this.simSupportedDevice = simSupportedDevice;
	}

	public void setSimTsm(List<HashMap<String, String>> simTsm) {
		this.simTsm = simTsm;
	}

	public void setSupportedMno(List<NfcSimSupportedMno> supportedMno) {
		this.supportedMno = supportedMno;
	}
}
