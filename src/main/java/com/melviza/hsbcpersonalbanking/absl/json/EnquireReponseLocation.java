package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.a.a.a_2;

import java.util.HashMap;
import java.util.List;

public class EnquireReponseLocation {
	@a_2
	String locationId;
	@a_2
	String type;
	@a_2
	String distance;
	@a_2
	String name;
	@a_2
	EnquireReponseResultAddress address;
	@a_2
	HashMap<String, String> addInfo;
	@a_2
	List<HashMap<String, String>> contacts;
	@a_2
	HashMap<String, HashMap<String, String>> workHrs;
	@a_2
	List<String> services;
	@a_2
	List<String> facilities;
	@a_2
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
