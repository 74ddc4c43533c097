package com.brivarex.nfc.sim.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class NfcSimActivityUrl {

	@Expose
	private List<HashMap<String, String>> paymentOption;
	@Expose
	private List<HashMap<String, String>> serviceDiscovery;
	@Expose
	private List<HashMap<String, String>> simFaq;
	@Expose
	private List<HashMap<String, String>> simMajorTermsAndConditions;
	@Expose
	private List<HashMap<String, String>> simP2gBaseUrl;
	@Expose
	private List<HashMap<String, String>> simP2gBaseUrl_Saas;
	@Expose
	private List<HashMap<String, String>> simTermsAndConditions;

	public List<HashMap<String, String>> getPaymentOption() {
		return paymentOption;
	}

	public List<HashMap<String, String>> getServiceDiscovery() {
		return serviceDiscovery;
	}

	public List<HashMap<String, String>> getSimFaq() {
		return simFaq;
	}

	public List<HashMap<String, String>> getSimMajorTermsAndConditions() {
		return simMajorTermsAndConditions;
	}

	public List<HashMap<String, String>> getSimP2gBaseUrl() {
		return simP2gBaseUrl;
	}

	public List<HashMap<String, String>> getSimP2gBaseUrlSaas() {
		return simP2gBaseUrl_Saas;
	}

	public List<HashMap<String, String>> getSimTermsAndConditions() {
		return simTermsAndConditions;
	}

	public void setPaymentOption(List<HashMap<String, String>> paymentOption) {
		this.paymentOption = paymentOption;
	}

	public void setServiceDiscovery(
			List<HashMap<String, String>> serviceDiscovery) {
		this.serviceDiscovery = serviceDiscovery;
	}

	public void setSimFaq(List<HashMap<String, String>> simFaq) {
		this.simFaq = simFaq;
	}

	public void setSimMajorTermsAndConditions(
			List<HashMap<String, String>> simMajorTermsAndConditions) {
		this.simMajorTermsAndConditions = simMajorTermsAndConditions;
	}

	public void setSimP2gBaseUrl(List<HashMap<String, String>> simP2gBaseUrl) {
		this.simP2gBaseUrl = simP2gBaseUrl;
	}

	public void setSimP2gBaseUrlSaas(
			List<HashMap<String, String>> simP2gBaseUrl_Saas) {
		this.simP2gBaseUrl_Saas = simP2gBaseUrl_Saas;
	}

	public void setSimTermsAndConditions(
			List<HashMap<String, String>> simTermsAndConditions) {
		this.simTermsAndConditions = simTermsAndConditions;
	}
}
