/*
 * Read-only Gson model of one warning-update entry. It holds an int, a link, a target version
 * string, and four lists of string-to-string maps for the title, the message and the two buttons.
 * The fields are private and have no setters, so their values come only from deserialization.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class WarningUpdate {
	
	/**
	 * 0 when the key is missing from the JSON.
	 */
	@Expose
	private int warningUpdate;
	@Expose
	private String warningUpdateLink;
	/**
	 * Kept as the JSON string; this class does no version comparison on it.
	 */
	@Expose
	private String warningUpdateTargetVersion;
	@Expose
	private ArrayList<HashMap<String, String>> warningUpdateNegativeButton;
	@Expose
	private ArrayList<HashMap<String, String>> warningUpdatePositiveButton;
	@Expose
	private ArrayList<HashMap<String, String>> warningUpdateTitle;
	@Expose
	private ArrayList<HashMap<String, String>> warningUpdateMessage;
	public int getWarningUpdate() {
		return warningUpdate;
	}
	public String getWarningUpdateLink() {
		return warningUpdateLink;
	}
	public ArrayList<HashMap<String, String>> getWarningUpdateMessage() {
		return warningUpdateMessage;
	}
	public ArrayList<HashMap<String, String>> getWarningUpdateNegativeButton() {
		return warningUpdateNegativeButton;
	}
	public ArrayList<HashMap<String, String>> getWarningUpdatePositiveButton() {
		return warningUpdatePositiveButton;
	}
	public String getWarningUpdateTargetVersion() {
		return warningUpdateTargetVersion;
	}
	public ArrayList<HashMap<String, String>> getWarningUpdateTitle() {
		return warningUpdateTitle;
	}
	
}
