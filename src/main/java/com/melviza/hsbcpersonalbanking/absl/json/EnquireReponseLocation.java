/*
 * One location in an enquire result as Gson reads it: identity and type strings, a distance, a
 * name, a structured address, an extra-info map, contact maps, a nested work-hours map, service
 * and facility string lists, and an email. Fields are package-private, so code in this package can
 * also read them directly and bypass the getters.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class EnquireReponseLocation {
	@Expose
	String locationId;
	@Expose
	String type;
	/**
	 * Distance stays a String as sent. Sorting or comparing by distance needs a parse first,
	 * because string order puts "10" before "9".
	 */
	@Expose
	String distance;
	@Expose
	String name;
	@Expose
	EnquireReponseResultAddress address;
	@Expose
	HashMap<String, String> addInfo;
	@Expose
	List<HashMap<String, String>> contacts;
	/**
	 * Two levels of string-keyed maps; both are HashMap, so iterating them does not follow the
	 * order the keys had in the JSON.
	 */
	@Expose
	HashMap<String, HashMap<String, String>> workHrs;
	@Expose
	List<String> services;
	@Expose
	List<String> facilities;
	@Expose
	String email;
	
	public HashMap<String, String> getAddInfo() {
		return addInfo;
	}
	public EnquireReponseResultAddress getAddress() {
		return address;
	}
	public List<HashMap<String, String>> getContacts() {
		return contacts;
	}
	public String getDistance() {
		return distance;
	}
	
	public String getEmail() {
		return email;
	}
	public List<String> getFacilities() {
		return facilities;
	}
	public String getLocationId() {
		return locationId;
	}
	public String getName() {
		return name;
	}
	public List<String> getServices() {
		return services;
	}
	public String getType() {
		return type;
	}
	public HashMap<String, HashMap<String, String>> getWorkHrs() {
		return workHrs;
	}
	public void setAddInfo(HashMap<String, String> addInfo) {
		this.addInfo = addInfo;
	}
	public void setAddress(EnquireReponseResultAddress address) {
		this.address = address;
	}
	public void setContacts(List<HashMap<String, String>> contacts) {
		this.contacts = contacts;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFacilities(List<String> facilities) {
		this.facilities = facilities;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setServices(List<String> services) {
		this.services = services;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setWorkHrs(HashMap<String, HashMap<String, String>> workHrs) {
		this.workHrs = workHrs;
	}
	
}
