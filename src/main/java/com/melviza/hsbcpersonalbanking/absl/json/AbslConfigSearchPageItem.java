/*
 * Describes a search page: location types, title text maps, search placeholder text maps and
 * webtrends entries, all filled by Gson from JSON.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslConfigSearchPageItem {
	/**
	 * Wildcard values mean Gson picks each value's Java type from the JSON (String, Double, map or
	 * list), so readers must cast.
	 */
	@Expose
	private List<HashMap<String, ?>> locationTypes;
	@Expose
	private List<HashMap<String, String>> titleDesc;
	@Expose
	private List<HashMap<String, String>> searchPlaceholder;
	/**
	 * The JSON key is webtrends; the getter is named getWebtrend but returns this field.
	 */
	@Expose
	private List<com.brivarex.webtrends.json.Webtrend> webtrends;
	
	public List<HashMap<String, ?>> getLocationTypes() {
		return locationTypes;
	}
	
	public List<HashMap<String, String>> getSearchPlaceholder() {
		return searchPlaceholder;
	}
	public List<HashMap<String, String>> getTitleDesc() {
		return titleDesc;
	}
	
	public List<com.brivarex.webtrends.json.Webtrend> getWebtrend() {
		return webtrends;
	}
	public void setLocationTypes(List<HashMap<String, ?>> locationTypes) {
		this.locationTypes = locationTypes;
	}
	
	public void setSearchPlaceholder(List<HashMap<String, String>> searchPlaceholder) {
		this.searchPlaceholder = searchPlaceholder;
	}
	public void setTitleDesc(List<HashMap<String, String>> titleDesc) {
		this.titleDesc = titleDesc;
	}
	
	public void setWebtrends(List<com.brivarex.webtrends.json.Webtrend> webtrends) {
		this.webtrends = webtrends;
	}
	
	
}
