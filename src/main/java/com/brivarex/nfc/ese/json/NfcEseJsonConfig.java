/*
 * Root Gson model for the NFC configuration JSON, tying together the activity blocks, the card
 * type entries and several top-level settings. Parsing into this type makes Gson build
 * NfcEseActivityUrl and NfcEseCardType objects for the nested arrays, so their field-binding rules
 * apply to those elements too. Getters and setters only store and return references.
 */
package com.brivarex.nfc.ese.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class NfcEseJsonConfig {
	/**
	 * Declared as a list, so the JSON key must hold an array of objects. A single object here
	 * makes Gson fail the whole parse.
	 */
	@Expose
    private List<NfcEseActivityUrl> activityUrl;
	@Expose
    private List<NfcEseCardType> cardType;
	/**
	 * Flag-like settings are kept as strings, so callers compare the text themselves; nothing here
	 * converts them to booleans.
	 */
	@Expose
    private String supportAutoPayMode;
	@Expose
    private String supportedAID;
	@Expose
    private List<HashMap<String, String>> supportedDevice;
	@Expose
    private List<HashMap<String, String>> tsmBackgroundPollingService;
	@Expose
    private String useCurrencySymbol;
	@Expose
    private List<HashMap<String, String>> vmgOfflineCounterReset;
	public List<NfcEseActivityUrl> getActivityUrl() {
		return activityUrl;
	}
	public List<NfcEseCardType> getCardType() {
		return cardType;
	}
	public String getSupportAutoPayMode() {
		return supportAutoPayMode;
	}
	public String getSupportedAID() {
		return supportedAID;
	}
	public List<HashMap<String, String>> getSupportedDevice() {
		return supportedDevice;
	}
	public List<HashMap<String, String>> getTsmBackgroundPollingService() {
		return tsmBackgroundPollingService;
	}
	public String getUseCurrencySymbol() {
		return useCurrencySymbol;
	}
	public List<HashMap<String, String>> getVmgOfflineCounterReset() {
		return vmgOfflineCounterReset;
	}
	public void setActivityUrl(List<NfcEseActivityUrl> activityUrl) {
		this.activityUrl = activityUrl;
	}
	public void setCardType(List<NfcEseCardType> cardType) {
		this.cardType = cardType;
	}
	public void setSupportAutoPayMode(String supportAutoPayMode) {
		this.supportAutoPayMode = supportAutoPayMode;
	}
	public void setSupportedAID(String supportedAID) {
		this.supportedAID = supportedAID;
	}
	public void setSupportedDevice(List<HashMap<String, String>> supportedDevice) {
		this.supportedDevice = supportedDevice;
	}
	public void setTsmBackgroundPollingService(List<HashMap<String, String>> tsmBackgroundPollingService) {
		this.tsmBackgroundPollingService = tsmBackgroundPollingService;
	}
	public void setUseCurrencySymbol(String useCurrencySymbol) {
		this.useCurrencySymbol = useCurrencySymbol;
	}
	public void setVmgOfflineCounterReset(
			List<HashMap<String, String>> vmgOfflineCounterReset) {
		this.vmgOfflineCounterReset = vmgOfflineCounterReset;
	}

    
}
