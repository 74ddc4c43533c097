/*
 * Gson-mapped holder for a response header: status code, token and version as text plus a list of
 * error-message maps. It has no logic; fields missing from the JSON stay null, and the error list
 * is handed back as stored, not copied.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class ResponseHeader {

	@Expose
	String statusCode;
	
	@Expose
	List<HashMap<String, String>> errorMsg;
	
	@Expose
	String token;
	
	@Expose
	String version;

	public List<HashMap<String, String>> getErrorMsg() {
		return errorMsg;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getToken() {
		return token;
	}

	public String getVersion() {
		return version;
	}

	public void setErrorMsg(List<HashMap<String, String>> errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
