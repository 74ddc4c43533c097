/*
 * Gson-mapped holder for a preparation response body with two lists of string maps, one for
 * location types and one for service types; a list stays null when its key is absent from the
 * JSON.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class PrepareReponseBody {

	@Expose
	List<HashMap<String, String>> locationTypes;
	
	@Expose
	List<HashMap<String, String>> serviceTypes;

	public List<HashMap<String, String>> getLocationTypes() {
		return locationTypes;
	}

	public List<HashMap<String, String>> getServiceTypes() {
		return serviceTypes;
	}

	public void setLocationTypes(List<HashMap<String, String>> locationTypes) {
		this.locationTypes = locationTypes;
	}

	public void setServiceTypes(List<HashMap<String, String>> serviceTypes) {
		this.serviceTypes = serviceTypes;
	}

}
