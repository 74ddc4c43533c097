package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.a.a.a_2;

import java.util.List;

public class AbslConfigPageItem {
	@a_2
	private List<AbslConfigDetailPageItem> detail;
	@a_2
	private List<AbslConfigfFilterPageItem> filter;
	@a_2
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
