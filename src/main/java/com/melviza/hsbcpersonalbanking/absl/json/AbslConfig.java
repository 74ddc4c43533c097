/*
 * Root of the configuration tree that Gson builds from JSON. Page layouts branch down through
 * pageItems into detail, filter and search items, text comes from label, abslNotes and
 * localisedString, and the prepare, search and geocode lists supply data URLs with default values.
 * Each field is a plain reference with a getter and a setter and no copying, so editing a returned
 * list changes this object. Fields absent from the JSON stay null, or 0 for the two ints.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslConfig {
	@Expose
	private String type;
	@Expose
	private List<HashMap<String, String>> abslNotes;
	@Expose
	private List<HashMap<String, String>> label;
	@Expose
	private List<AbslLocalisedString> localisedString;
	@Expose
	private List<AbslConfigPageItem> pageItems;
	/**
	 * Prepare and search entries share AbslConfigDataUrl, so a change to that class alters both
	 * lists.
	 */
	@Expose
	private List<AbslConfigDataUrl> prepareData;
	@Expose
	private List<AbslConfigDataUrl> searchData;
	@Expose
	private List<AbslGeoCodeData> geocodeData;
	/**
	 * Kept as a raw int flag; it is 0 when the key is missing from the JSON.
	 */
	@Expose
	private int offline;
	/**
	 * The inner maps use a wildcard value, so Gson builds them with its generic Object handling:
	 * strings stay String, numbers become Double, objects become maps and arrays become lists.
	 * Callers must cast each value.
	 */
	@Expose
	private List<HashMap<String, List<HashMap<String, ?>>>> locationTypeMap;
	@Expose
	private int defaultMapType;
	@Expose
	private List<com.brivarex.webtrends.json.Webtrend> webtrend;
	
	public List<HashMap<String, String>> getAbslNotes() {
		return abslNotes;
	}
	public int getDefaultMapType() {
		return defaultMapType;
	}
	public List<AbslGeoCodeData> getGeocodeData() {
		return geocodeData;
	}
	public List<HashMap<String, String>> getLabel() {
		return label;
	}
	public List<AbslLocalisedString> getLocalisedString() {
		return localisedString;
	}
	public List<HashMap<String, List<HashMap<String, ?>>>> getLocationTypeMap() {
		return locationTypeMap;
	}
	public int getOffline() {
		return offline;
	}
	public List<AbslConfigPageItem> getPageItems() {
		return pageItems;
	}
	
	public List<AbslConfigDataUrl> getPrepareData() {
		return prepareData;
	}
	public List<AbslConfigDataUrl> getSearchData() {
		return searchData;
	}
	public String getType() {
		return type;
	}
	
	public List<com.brivarex.webtrends.json.Webtrend> getWebtrend() {
		return webtrend;
	}
	public void setAbslNotes(List<HashMap<String, String>> abslNotes) {
		this.abslNotes = abslNotes;
	}
	
	public void setDefaultMapType(int defaultMapType) {
		this.defaultMapType = defaultMapType;
	}
	public void setGeocodeData(List<AbslGeoCodeData> geocodeData) {
		this.geocodeData = geocodeData;
	}
	public void setLabel(List<HashMap<String, String>> label) {
		this.label = label;
	}
	public void setLocalisedString(List<AbslLocalisedString> localisedString) {
		this.localisedString = localisedString;
	}
	public void setLocationTypeMap(
			List<HashMap<String, List<HashMap<String, ?>>>> locationTypeMap) {
		this.locationTypeMap = locationTypeMap;
	}
	public void setOffline(int offline) {
		this.offline = offline;
	}
	public void setPageItems(List<AbslConfigPageItem> pageItems) {
		this.pageItems = pageItems;
	}
	
	public void setPrepareData(List<AbslConfigDataUrl> prepareData) {
		this.prepareData = prepareData;
	}
	public void setSearchData(List<AbslConfigDataUrl> searchData) {
		this.searchData = searchData;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public void setWebtrend(List<com.brivarex.webtrends.json.Webtrend> webtrend) {
		this.webtrend = webtrend;
	}
}
