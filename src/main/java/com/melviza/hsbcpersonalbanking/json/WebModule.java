/*
 * Plain data holder with ints, strings, two lists of string-to-string maps, and getters and
 * setters for each. Unlike the other models in this package, its fields carry no @Expose. A Gson
 * instance set to require @Expose would skip them all and leave their defaults.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.HashMap;
import java.util.List;

public class WebModule {
	
	int offline;
	
	String id;
	
	/**
	 * Declared as List, which Gson fills with an ArrayList. The spelling lable must match the JSON
	 * key.
	 */
	List <HashMap<String, String>>lable;
		
	String type;
	
	String cookiesdomain;
	
	List <HashMap<String, String>>weburl;
	
	/**
	 * 0 when the key is absent, like offline.
	 */
	int nDaysForTimeSync;

	public String getCookiesdomain() {
		return cookiesdomain;
	}

	public String getId() {
		return id;
	}

	public List<HashMap<String, String>> getLable() {
		return lable;
	}

	public int getOffline() {
		return offline;
	}

	public String getType() {
		return type;
	}

	public List<HashMap<String, String>> getWeburl() {
		return weburl;
	}

	public int getnDaysForTimeSync() {
		return nDaysForTimeSync;
	}

	public void setCookiesdomain(String cookiesdomain) {
		this.cookiesdomain = cookiesdomain;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLable(List<HashMap<String, String>> lable) {
		this.lable = lable;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeburl(List<HashMap<String, String>> weburl) {
		this.weburl = weburl;
	}

	public void setnDaysForTimeSync(int nDaysForTimeSync) {
		this.nDaysForTimeSync = nDaysForTimeSync;
	}
	
	
}
