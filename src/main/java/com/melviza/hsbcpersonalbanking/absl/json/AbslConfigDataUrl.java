package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.a.a.a_2;

import java.util.HashMap;
import java.util.List;

public class AbslConfigDataUrl {
	@a_2
	private List<HashMap<String, String>> dataurl;
	@a_2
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
