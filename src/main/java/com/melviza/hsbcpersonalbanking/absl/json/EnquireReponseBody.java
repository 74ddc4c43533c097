package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.a.a.a_2;

import java.util.List;

public class EnquireReponseBody {
	@a_2
	List<EnquireReponseResult> results;
	@a_2
	String exceedMaximum;
	public String getExceedMaximum() {
		return exceedMaximum;
	}
	public List<EnquireReponseResult> getResults() {
		return results;
	}
	public void setExceedMaximum(String exceedMaximum) {
		this.exceedMaximum = exceedMaximum;
	}
	public void setResults(List<EnquireReponseResult> results) {
		this.results = results;
	}
	
}
