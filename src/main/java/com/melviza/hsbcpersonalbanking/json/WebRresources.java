/*
 * Gson model for a web-resources entry: an int expectedTime, three lists of ZipInfo descriptors,
 * and a list of string-to-string maps, each with plain getters and setters.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class WebRresources {
	/**
	 * 0 when the key is missing from the JSON.
	 */
	@Expose
	int expectedTime;
	/**
	 * checksumlist, globaltemplate and localtemplate all hold ZipInfo objects. Every entry
	 * therefore gets ZipInfo's defaults when keys are absent: alwaysunzip 1 and optional 0.
	 */
	@Expose
    ArrayList<ZipInfo> checksumlist;
	@Expose
    ArrayList<ZipInfo> globaltemplate;
	@Expose
	ArrayList<ZipInfo> localtemplate;
	@Expose
    ArrayList<HashMap<String, String>> globaltemplateurl;
	
	public ArrayList<ZipInfo> getChecksumlist() {
		return checksumlist;
	}
	public int getExpectedTime() {
		return expectedTime;
	}
	
	public ArrayList<ZipInfo> getGlobaltemplate() {
		return globaltemplate;
	}
	public ArrayList<HashMap<String, String>> getGlobaltemplateurl() {
		return globaltemplateurl;
	}
	public ArrayList<ZipInfo> getLocaltemplate() {
		return localtemplate;
	}
	public void setChecksumlist(ArrayList<ZipInfo> checksumlist) {
		this.checksumlist = checksumlist;
	}
	public void setExpectedTime(int expectedTime) {
		this.expectedTime = expectedTime;
	}
	public void setGlobaltemplate(ArrayList<ZipInfo> globaltemplate) {
		this.globaltemplate = globaltemplate;
	}
	public void setGlobaltemplateurl(ArrayList<HashMap<String, String>> globaltemplateurl) {
		this.globaltemplateurl = globaltemplateurl;
	}
	public void setLocaltemplate(ArrayList<ZipInfo> localtemplate) {
		this.localtemplate = localtemplate;
	}
	
}
