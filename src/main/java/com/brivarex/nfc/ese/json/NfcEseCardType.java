package com.brivarex.nfc.ese.json;

import com.google.a.a.a_2;

import java.util.HashMap;
import java.util.List;

public class NfcEseCardType {
	@a_2
    private List<HashMap<String, String>> description;
	@a_2
    private List<HashMap<String, String>> descriptionBeforePerso;
	@a_2
    private String imageUrl;
	@a_2
    private String mobileIdHex;
	@a_2
    private String productId;
	public List<HashMap<String, String>> getDescription() {
		return description;
	}
	public List<HashMap<String, String>> getDescriptionBeforePerso() {
		return descriptionBeforePerso;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getMobileIdHex() {
		return mobileIdHex;
	}
	public String getProductId() {
		return productId;
	}
	public void setDescription(List<HashMap<String, String>> description) {
		this.description = description;
	}
	public void setDescriptionBeforePerso(
			List<HashMap<String, String>> descriptionBeforePerso) {
		this.descriptionBeforePerso = descriptionBeforePerso;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setMobileIdHex(String mobileIdHex) {
		this.mobileIdHex = mobileIdHex;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
    
}
