/*
 * Gson-bound model of one card type entry in the parsed configuration: two lists of string maps
 * plus three plain string fields. Its getters and setters pass values through unchanged, and every
 * field stays null when its key is absent from the JSON.
 */
package com.brivarex.nfc.ese.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class NfcEseCardType {
	@Expose
    private List<HashMap<String, String>> description;
	@Expose
    private List<HashMap<String, String>> descriptionBeforePerso;
	/**
	 * These three are kept as raw strings, and this class does no parsing or format check, so
	 * callers must handle whatever text the JSON held.
	 */
	@Expose
    private String imageUrl;
	@Expose
    private String mobileIdHex;
	@Expose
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
