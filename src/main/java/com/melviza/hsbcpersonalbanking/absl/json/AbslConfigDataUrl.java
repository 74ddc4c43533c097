/*
 * Pairs a list of data URL maps with a list of default-value maps and serves both the prepare and
 * search entries of AbslConfig. The string-to-string maps keep whatever keys the JSON holds.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslConfigDataUrl {
	@Expose
	private List<HashMap<String, String>> dataurl;
	@Expose
	private List<HashMap<String, String>> defaultValues;
	public List<HashMap<String, String>> getDataurl() {
		return dataurl;
	}
	public List<HashMap<String, String>> getDefaultValues() {
		return defaultValues;
	}
	public void setDataurl(List<HashMap<String, String>> dataurl) {
		this.dataurl = dataurl;
	}
	public void setDefaultValues(List<HashMap<String, String>> defaultValues) {
		this.defaultValues = defaultValues;
	}
}
