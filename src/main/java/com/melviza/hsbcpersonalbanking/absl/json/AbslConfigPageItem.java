/*
 * Branch node under AbslConfig.pageItems that splits page configuration into detail, filter and
 * search lists, each with its own typed page item class. Getters hand back the stored list itself,
 * and a list whose key is absent from the JSON stays null.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AbslConfigPageItem {
	@Expose
	private List<AbslConfigDetailPageItem> detail;
	@Expose
	private List<AbslConfigfFilterPageItem> filter;
	@Expose
	private List<AbslConfigSearchPageItem> search;
	public List<AbslConfigDetailPageItem> getDetail() {
		return detail;
	}
	public List<AbslConfigfFilterPageItem> getFilter() {
		return filter;
	}
	public List<AbslConfigSearchPageItem> getSearch() {
		return search;
	}
	public void setDetail(List<AbslConfigDetailPageItem> detail) {
		this.detail = detail;
	}
	public void setFilter(List<AbslConfigfFilterPageItem> filter) {
		this.filter = filter;
	}
	public void setSearch(List<AbslConfigSearchPageItem> search) {
		this.search = search;
	}
}
