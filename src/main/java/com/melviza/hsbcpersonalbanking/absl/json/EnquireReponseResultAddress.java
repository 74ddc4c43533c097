package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

/**
 * The address of a branch or ATM in an enquire response: its lines and its position; shown as the lines
 * joined by commas.
 */
public class EnquireReponseResultAddress {

	@Expose
	String street;

	@Expose
	String district;

	@Expose
	String city;

	@Expose
	String postcode;

	@Expose
	String lat;

	@Expose
	String lng;

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { street, district, city, postcode }) {
			if (part != null && part.trim().length() > 0) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(part.trim());
			}
		}
		return text.toString();
	}
}
