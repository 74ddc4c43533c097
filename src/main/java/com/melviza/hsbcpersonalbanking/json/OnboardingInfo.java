/*
 * Gson target for onboarding settings; cookies and cookiesdomain have getters but no setters, so
 * only deserialization fills them.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class OnboardingInfo {
	@Expose
	ArrayList<HashMap<String, String>> cookies;

	/**
	 * Declared as Object, so Gson picks the runtime type from the JSON: a string stays a String, a
	 * number becomes a Double, an object becomes a map and an array becomes a list.
	 */
	@Expose
	Object cookiesdomain;

	@Expose
	Integer enabled;

	@Expose
	String version;

	@Expose
	ArrayList<HashMap<String, String>> weburl;

	public ArrayList<HashMap<String, String>> getCookies() {
		return cookies;
	}

	public Object getCookiesdomain() {
		return cookiesdomain;
	}

	public Integer getEnabled() {
		return enabled;
	}

	public String getVersion() {
		return version;
	}

	public ArrayList<HashMap<String, String>> getWeburl() {
		return weburl;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setWeburl(ArrayList<HashMap<String, String>> weburl) {
		this.weburl = weburl;
	}
}
