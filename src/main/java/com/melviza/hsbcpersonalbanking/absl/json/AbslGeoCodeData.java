/*
 * Holds geocoding setup from the configuration: the same dataurl and defaultValues map lists as
 * AbslConfigDataUrl plus a geocodeApiType list, all string-to-string maps. It is a separate class
 * rather than a subclass, so code that handles AbslConfigDataUrl does not accept it.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslGeoCodeData {
	@Expose
	private List<HashMap<String, String>> dataurl;
	@Expose
	private List<HashMap<String, String>> defaultValues;
	@Expose
	private List<HashMap<String, String>> geocodeApiType;
	public List<HashMap<String, String>> getDataurl() {
		return dataurl;
	}
	public List<HashMap<String, String>> getDefaultValues() {
		return defaultValues;
	}
	public List<HashMap<String, String>> getGeocodeApiType() {
		return geocodeApiType;
	}
	public void setDataurl(List<HashMap<String, String>> dataurl) {
		this.dataurl = dataurl;
	}
	public void setDefaultValues(List<HashMap<String, String>> defaultValues) {
		this.defaultValues = defaultValues;
	}
	public void setGeocodeApiType(List<HashMap<String, String>> geocodeApiType) {
		this.geocodeApiType = geocodeApiType;
	}
}
