/*
 * Gson model for one special-announcement entry: a URL string, a version string, an int and
 * several list-valued sections. The title, message, close-button, checkbox, date and app-version
 * sections are lists of string-to-string maps. The OS-version section nests one level deeper: its
 * maps hold lists of string maps as values. The class only stores and hands back these values and
 * makes no checks of its own, and its getters and setters pass the lists by reference.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialAnnouncement {

	@Expose
	private String specialAnnouncementURL;
	@Expose
	private String specialAnnouncementVersion;
	/**
	 * Shares its name with the class but is only an int read from the key of the same name; it is
	 * 0 when that key is missing.
	 */
	@Expose
	private int specialAnnouncement;
	/**
	 * Each list element is a JSON object whose values must all be strings. Gson fails the parse if
	 * a value here is a nested object or array.
	 */
	@Expose
	private ArrayList<HashMap<String, String>> showSpecialAnnouncementDate;
	@Expose
	private ArrayList<HashMap<String, String>> showSpecialAnnouncementOnAppVersion;
	/**
	 * Three levels deep. Reaching one value takes get(i) on the outer list, get(key) on its map,
	 * get(j) on the inner list, and get(innerKey) on the innermost map.
	 */
	@Expose
	private ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> showSpecialAnnouncementOnOSVersion;
	@Expose
	private ArrayList<HashMap<String, String>> specialAnnouncementCloseButton;
	@Expose
	private ArrayList<HashMap<String, String>> specialAnnouncementCheckbox;
	@Expose
	private ArrayList<HashMap<String, String>> specialAnnouncementMessage;
	@Expose
	private ArrayList<HashMap<String, String>> specialAnnouncementTitle;

	/**
	 * The list returned is the stored one, so changes made through it show up in this object.
	 */
	public ArrayList<HashMap<String, String>> getShowSpecialAnnouncementDate() {
		return showSpecialAnnouncementDate;
	}

	public ArrayList<HashMap<String, String>> getShowSpecialAnnouncementOnAppVersion() {
		return showSpecialAnnouncementOnAppVersion;
	}

	public ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> getShowSpecialAnnouncementOnOSVersion() {
		return showSpecialAnnouncementOnOSVersion;
	}

	public int getSpecialAnnouncement() {
		return specialAnnouncement;
	}

	public ArrayList<HashMap<String, String>> getSpecialAnnouncementCheckbox() {
		return specialAnnouncementCheckbox;
	}

	public ArrayList<HashMap<String, String>> getSpecialAnnouncementCloseButton() {
		return specialAnnouncementCloseButton;
	}

	public ArrayList<HashMap<String, String>> getSpecialAnnouncementMessage() {
		return specialAnnouncementMessage;
	}

	public ArrayList<HashMap<String, String>> getSpecialAnnouncementTitle() {
		return specialAnnouncementTitle;
	}

	public String getSpecialAnnouncementURL() {
		return specialAnnouncementURL;
	}

	public String getSpecialAnnouncementVersion() {
		return specialAnnouncementVersion;
	}

	public void setShowSpecialAnnouncementDate(
			ArrayList<HashMap<String, String>> showSpecialAnnouncementDate) {
		this.showSpecialAnnouncementDate = showSpecialAnnouncementDate;
	}

	public void setShowSpecialAnnouncementOnAppVersion(
			ArrayList<HashMap<String, String>> showSpecialAnnouncementOnAppVersion) {
		this.showSpecialAnnouncementOnAppVersion = showSpecialAnnouncementOnAppVersion;
	}

	public void setShowSpecialAnnouncementOnOSVersion(
			ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> showSpecialAnnouncementOnOSVersion) {
		this.showSpecialAnnouncementOnOSVersion = showSpecialAnnouncementOnOSVersion;
	}

	public void setSpecialAnnouncement(int specialAnnouncement) {
		this.specialAnnouncement = specialAnnouncement;
	}

	public void setSpecialAnnouncementCheckbox(
			ArrayList<HashMap<String, String>> specialAnnouncementCheckbox) {
		this.specialAnnouncementCheckbox = specialAnnouncementCheckbox;
	}

	public void setSpecialAnnouncementCloseButton(
			ArrayList<HashMap<String, String>> specialAnnouncementCloseButton) {
		this.specialAnnouncementCloseButton = specialAnnouncementCloseButton;
	}

	public void setSpecialAnnouncementMessage(
			ArrayList<HashMap<String, String>> specialAnnouncementMessage) {
		this.specialAnnouncementMessage = specialAnnouncementMessage;
	}

	public void setSpecialAnnouncementTitle(
			ArrayList<HashMap<String, String>> specialAnnouncementTitle) {
		this.specialAnnouncementTitle = specialAnnouncementTitle;
	}

	public void setSpecialAnnouncementURL(String specialAnnouncementURL) {
		this.specialAnnouncementURL = specialAnnouncementURL;
	}

	public void setSpecialAnnouncementVersion(String specialAnnouncementVersion) {
		this.specialAnnouncementVersion = specialAnnouncementVersion;
	}
}
