/*
 * Body of an enquire reply: the result list plus exceedMaximum, kept as a String exactly as
 * received and not converted to a boolean or a number.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EnquireReponseBody {
	@Expose
	List<EnquireReponseResult> results;
	@Expose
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
