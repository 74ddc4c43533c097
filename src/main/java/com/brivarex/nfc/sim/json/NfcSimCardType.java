package com.brivarex.nfc.sim.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class NfcSimCardType {

	@Expose
	private String aid;
	@Expose
	private List<HashMap<String, String>> description;
	@Expose
	private String imageUrl;
	@Expose
	private String mobileId;
	@Expose
	private String serviceName;

	public String getAid() {
		return aid;
	}

	public List<HashMap<String, String>> getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMobileId() {
		return mobileId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setDescription(List<HashMap<String, String>> description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

}
