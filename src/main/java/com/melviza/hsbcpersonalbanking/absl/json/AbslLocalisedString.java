/*
 * Holds the user-facing text entries of the configuration, one field per message or label, each a
 * list of string-to-string maps that Gson reads straight from JSON. The class applies no lookup or
 * fallback: callers receive the raw list and pick the map and key they need. Any entry missing
 * from the JSON leaves its field null, so check each getter's result before indexing into it.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslLocalisedString {
	@Expose
	private List<HashMap<String, String>> filter;
	@Expose
	private List<HashMap<String, String>> done;
	/**
	 * allow and dontAllow are separate fields, so the text for each answer is stored and read on
	 * its own.
	 */
	@Expose
	private List<HashMap<String, String>> dontAllow;
	@Expose
	private List<HashMap<String, String>> allow;
	/**
	 * useLocationMessage and waitForLocationMessage are separate keys; Gson matches each by its
	 * exact field name, so a change in case breaks the mapping.
	 */
	@Expose
	private List<HashMap<String, String>> useLocationMessage;
	@Expose
	private List<HashMap<String, String>> waitForLocationMessage;
	/**
	 * standard and satellite hold separate texts; nothing here ties them to defaultMapType in
	 * AbslConfig, which stays a bare int.
	 */
	@Expose
	private List<HashMap<String, String>> standard;
	@Expose
	private List<HashMap<String, String>> satellite;
	@Expose
	private List<HashMap<String, String>> locationServicesOffMessage;
	@Expose
	private List<HashMap<String, String>> userLocationNotFoundMessage;
	/**
	 * noResultsFoundMessage and noResultsFound are distinct fields read from distinct JSON keys,
	 * so renaming either field changes which key Gson matches.
	 */
	@Expose
	private List<HashMap<String, String>> noResultsFoundMessage;
	@Expose
	private List<HashMap<String, String>> addressNotExistMessage;
	@Expose
	private List<HashMap<String, String>> noResultsFound;
	@Expose
	private List<HashMap<String, String>> generalErrorDuringSearchMessage;
	public List<HashMap<String, String>> getAddressNotExistMessage() {
		return addressNotExistMessage;
	}
	public List<HashMap<String, String>> getAllow() {
		return allow;
	}
	public List<HashMap<String, String>> getDone() {
		return done;
	}
	public List<HashMap<String, String>> getDontAllow() {
		return dontAllow;
	}
	public List<HashMap<String, String>> getFilter() {
		return filter;
	}
	public List<HashMap<String, String>> getGeneralErrorDuringSearchMessage() {
		return generalErrorDuringSearchMessage;
	}
	public List<HashMap<String, String>> getLocationServicesOffMessage() {
		return locationServicesOffMessage;
	}
	public List<HashMap<String, String>> getNoResultsFound() {
		return noResultsFound;
	}
	public List<HashMap<String, String>> getNoResultsFoundMessage() {
		return noResultsFoundMessage;
	}
	public List<HashMap<String, String>> getSatellite() {
		return satellite;
	}
	public List<HashMap<String, String>> getStandard() {
		return standard;
	}
	public List<HashMap<String, String>> getUseLocationMessage() {
		return useLocationMessage;
	}
	public List<HashMap<String, String>> getUserLocationNotFoundMessage() {
		return userLocationNotFoundMessage;
	}
	public List<HashMap<String, String>> getWaitForLocationMessage() {
		return waitForLocationMessage;
	}
	/**
	 * Setters only replace the reference, which lets code build or override texts without JSON.
	 */
	public void setAddressNotExistMessage(
			List<HashMap<String, String>> addressNotExistMessage) {
		this.addressNotExistMessage = addressNotExistMessage;
	}
	public void setAllow(List<HashMap<String, String>> allow) {
		this.allow = allow;
	}
	public void setDone(List<HashMap<String, String>> done) {
		this.done = done;
	}
	public void setDontAllow(List<HashMap<String, String>> dontAllow) {
		this.dontAllow = dontAllow;
	}
	public void setFilter(List<HashMap<String, String>> filter) {
		this.filter = filter;
	}
	public void setGeneralErrorDuringSearchMessage(
			List<HashMap<String, String>> generalErrorDuringSearchMessage) {
		this.generalErrorDuringSearchMessage = generalErrorDuringSearchMessage;
	}
	public void setLocationServicesOffMessage(
			List<HashMap<String, String>> locationServicesOffMessage) {
		this.locationServicesOffMessage = locationServicesOffMessage;
	}
	public void setNoResultsFound(List<HashMap<String, String>> noResultsFound) {
		this.noResultsFound = noResultsFound;
	}
	public void setNoResultsFoundMessage(
			List<HashMap<String, String>> noResultsFoundMessage) {
		this.noResultsFoundMessage = noResultsFoundMessage;
	}
	public void setSatellite(List<HashMap<String, String>> satellite) {
		this.satellite = satellite;
	}
	public void setStandard(List<HashMap<String, String>> standard) {
		this.standard = standard;
	}
	public void setUseLocationMessage(
			List<HashMap<String, String>> useLocationMessage) {
		this.useLocationMessage = useLocationMessage;
	}
	public void setUserLocationNotFoundMessage(
			List<HashMap<String, String>> userLocationNotFoundMessage) {
		this.userLocationNotFoundMessage = userLocationNotFoundMessage;
	}
	public void setWaitForLocationMessage(
			List<HashMap<String, String>> waitForLocationMessage) {
		this.waitForLocationMessage = waitForLocationMessage;
	}
}
