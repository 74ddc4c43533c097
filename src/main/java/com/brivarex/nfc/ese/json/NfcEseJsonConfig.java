package com.brivarex.nfc.ese.json;

import com.google.a.a.a_2;

import java.util.HashMap;
import java.util.List;

public class NfcEseJsonConfig {
	@a_2
    private List<NfcEseActivityUrl> activityUrl;
	@a_2
    private List<NfcEseCardType> cardType;
	@a_2
    private String supportAutoPayMode;
	@a_2
    private String supportedAID;
	@a_2
    private List<HashMap<String, String>> supportedDevice;
	@a_2
    private List<HashMap<String, String>> tsmBackgroundPollingService;
	@a_2
    private String useCurrencySymbol;
	@a_2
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
