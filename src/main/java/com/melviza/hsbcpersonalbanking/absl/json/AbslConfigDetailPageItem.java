/*
 * Describes a detail page: title text maps, a list of section items that carry the location
 * content blocks, and webtrends entries.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslConfigDetailPageItem {
	@Expose
	private List<HashMap<String, String>> titleDesc;
	@Expose
	private List<AbslConfigDetailPageSectionItem> sectionItems;
	
	/**
	 * Gson maps this field from the JSON key webtrends, the field name. The getter is named
	 * getWebtrend but reads this same field.
	 */
	@Expose
	private List<com.brivarex.webtrends.json.Webtrend> webtrends;
	public List<AbslConfigDetailPageSectionItem> getSectionItems() {
		return sectionItems;
	}
	public List<HashMap<String, String>> getTitleDesc() {
		return titleDesc;
	}
	
	public List<com.brivarex.webtrends.json.Webtrend> getWebtrend() {
		return webtrends;
	}
	public void setSectionItems(List<AbslConfigDetailPageSectionItem> sectionItems) {
		this.sectionItems = sectionItems;
	}
	public void setTitleDesc(List<HashMap<String, String>> titleDesc) {
		this.titleDesc = titleDesc;
	}
	
	public void setWebtrends(List<com.brivarex.webtrends.json.Webtrend> webtrends) {
		this.webtrends = webtrends;
	}
	
	
}
