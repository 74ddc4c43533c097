/*
 * Describes a filter page with title text maps, a filter list and webtrends entries.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslConfigfFilterPageItem {
	@Expose
	private List<HashMap<String, String>> titleDesc;
	/**
	 * Values are wildcards, so each filter entry's values arrive as String, Double, map or list
	 * and must be cast.
	 */
	@Expose
	private List<HashMap<String, ?>> filterList;
	/**
	 * Read by getWebtrend and written by setWebtrends; Gson uses the field name as the JSON key.
	 */
	@Expose
	private List<com.brivarex.webtrends.json.Webtrend> webtrends;
	public List<HashMap<String, ?>> getFilterList() {
		return filterList;
	}
	public List<HashMap<String, String>> getTitleDesc() {
		return titleDesc;
	}
	
	public List<com.brivarex.webtrends.json.Webtrend> getWebtrend() {
		return webtrends;
	}
	public void setFilterList(List<HashMap<String, ?>> filterList) {
		this.filterList = filterList;
	}
	public void setTitleDesc(List<HashMap<String, String>> titleDesc) {
		this.titleDesc = titleDesc;
	}
	
	public void setWebtrends(List<com.brivarex.webtrends.json.Webtrend> webtrends) {
		this.webtrends = webtrends;
	}
}
