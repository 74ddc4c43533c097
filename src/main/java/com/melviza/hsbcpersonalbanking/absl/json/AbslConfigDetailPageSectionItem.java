/*
 * One section of a detail page, grouping service hours, availability, photo, extra info, phone,
 * address and contacts blocks plus webtrends entries. Most blocks are lists of maps with wildcard
 * values, so Gson fills them with Strings, Doubles, nested maps or lists depending on the JSON,
 * and readers must cast. Apart from webtrends, only serviceHours and contacts get typed element
 * classes.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslConfigDetailPageSectionItem {
	@Expose
	private List<AbslConfigDetailPageServiceHours> serviceHours;
	@Expose
	private List<HashMap<String, ?>> serviceAvailAble;
	@Expose
	private List<HashMap<String, ?>> photo;
	@Expose
	private List<HashMap<String, ?>> addInfo;
	@Expose
	private List<HashMap<String, ?>> phone;
	@Expose
	private List<HashMap<String, ?>> address;
	/**
	 * Each map keys a list of ABSLContact objects, which Gson builds with typed fields so that
	 * isClickAble can test the flag.
	 */
	@Expose
	private List<HashMap<String, List<ABSLContact>>> contacts;
	/**
	 * Read through getWebtrend and written through setWebtrends; the JSON key is the field name.
	 */
	@Expose
	private List<com.brivarex.webtrends.json.Webtrend> webtrends;
	public List<HashMap<String, ?>> getAddInfo() {
		return addInfo;
	}
	public List<HashMap<String, ?>> getAddress() {
		return address;
	}
	public List<HashMap<String, List<ABSLContact>>> getContacts() {
		return contacts;
	}
	public List<HashMap<String, ?>> getPhone() {
		return phone;
	}
	public List<HashMap<String, ?>> getPhoto() {
		return photo;
	}
	public List<HashMap<String, ?>> getServiceAvailAble() {
		return serviceAvailAble;
	}
	public List<AbslConfigDetailPageServiceHours> getServiceHours() {
		return serviceHours;
	}
	
	public List<com.brivarex.webtrends.json.Webtrend> getWebtrend() {
		return webtrends;
	}
	public void setAddInfo(List<HashMap<String, ?>> addInfo) {
		this.addInfo = addInfo;
	}
	public void setAddress(List<HashMap<String, ?>> address) {
		this.address = address;
	}
	public void setContacts(List<HashMap<String, List<ABSLContact>>> contacts) {
		this.contacts = contacts;
	}
	public void setPhone(List<HashMap<String, ?>> phone) {
		this.phone = phone;
	}
	public void setPhoto(List<HashMap<String, ?>> photo) {
		this.photo = photo;
	}
	public void setServiceAvailAble(List<HashMap<String, ?>> serviceAvailAble) {
		this.serviceAvailAble = serviceAvailAble;
	}
	public void setServiceHours(
			List<AbslConfigDetailPageServiceHours> serviceHours) {
		this.serviceHours = serviceHours;
	}
	
	public void setWebtrends(List<com.brivarex.webtrends.json.Webtrend> webtrends) {
		this.webtrends = webtrends;
	}
	
}
