/*
 * Gson target for person-to-person payment settings. Yes/no style options such as offline, showTc
 * and requireActivation arrive as strings rather than booleans, so callers compare their text. URL
 * data and gateway entries are nested lists of maps. Every accessor passes values straight through
 * with no validation or copying.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class P2pPaymentInfo {

	@Expose
	String allowRecipientDeclineMessage;

	@Expose
	String isLogonFunc;

	@Expose
	String offline;

	/**
	 * Each list entry maps a key to a further list of maps. Values typed Object take Gson's
	 * default shapes, so a JSON number here comes back as a Double, not an Integer.
	 */
	@Expose
	ArrayList<HashMap<String, ArrayList<HashMap<String, Object>>>> p2purl;

	@Expose
	ArrayList<HashMap<String, Object>> paymentGateway;

	@Expose
	String receiveUrl_endcoded;

	@Expose
	String requireActivation;

	@Expose
	String showOnboarding;

	@Expose
	String showSenderEmail;

	@Expose
	String showSenderMessage;

	@Expose
	String showTc;

	/**
	 * A string-to-string map, so limit amounts stay as text and must be parsed by the caller.
	 */
	@Expose
	HashMap<String, String> transactionLimits;

	@Expose
	String type;

	@Expose
	ArrayList<HashMap<String, Object>> weburl;

	@Expose
	String webversion;

	/**
	 * Sets nothing; every field is a reference type and starts null until Gson or a setter fills
	 * it.
	 */
	public P2pPaymentInfo() {
	}

	public String getAllowRecipientDeclineMessage() {
		return allowRecipientDeclineMessage;
	}

	public String getIsLogonFunc() {
		return isLogonFunc;
	}

	public String getOffline() {
		return offline;
	}

	public ArrayList<HashMap<String, ArrayList<HashMap<String, Object>>>> getP2purl() {
		return p2purl;
	}

	public ArrayList<HashMap<String, Object>> getPaymentGateway() {
		return paymentGateway;
	}

	public String getReceiveUrl_endcoded() {
		return receiveUrl_endcoded;
	}

	public String getRequireActivation() {
		return requireActivation;
	}

	public String getShowOnboarding() {
		return showOnboarding;
	}

	public String getShowSenderEmail() {
		return showSenderEmail;
	}

	public String getShowSenderMessage() {
		return showSenderMessage;
	}

	public String getShowTc() {
		return showTc;
	}

	public HashMap<String, String> getTransactionLimits() {
		return transactionLimits;
	}

	public String getType() {
		return type;
	}

	public ArrayList<HashMap<String, Object>> getWeburl() {
		return weburl;
	}

	public String getWebversion() {
		return webversion;
	}

	/**
	 * Like every setter here, this stores the given reference as it is, including null.
	 */
	public void setAllowRecipientDeclineMessage(
			String allowRecipientDeclineMessage) {
		this.allowRecipientDeclineMessage = allowRecipientDeclineMessage;
	}

	public void setIsLogonFunc(String isLogonFunc) {
		this.isLogonFunc = isLogonFunc;
	}

	public void setOffline(String offline) {
		this.offline = offline;
	}

	public void setP2purl(
			ArrayList<HashMap<String, ArrayList<HashMap<String, Object>>>> p2purl) {
		this.p2purl = p2purl;
	}

	public void setPaymentGateway(ArrayList<HashMap<String, Object>> paymentGateway) {
		this.paymentGateway = paymentGateway;
	}

	public void setReceiveUrl_endcoded(String receiveUrl_endcoded) {
		this.receiveUrl_endcoded = receiveUrl_endcoded;
	}

	public void setRequireActivation(String requireActivation) {
		this.requireActivation = requireActivation;
	}

	public void setShowOnboarding(String showOnboarding) {
		this.showOnboarding = showOnboarding;
	}

	public void setShowSenderEmail(String showSenderEmail) {
		this.showSenderEmail = showSenderEmail;
	}

	public void setShowSenderMessage(String showSenderMessage) {
		this.showSenderMessage = showSenderMessage;
	}

	public void setShowTc(String showTc) {
		this.showTc = showTc;
	}

	public void setTransactionLimits(HashMap<String, String> transactionLimits) {
		this.transactionLimits = transactionLimits;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeburl(ArrayList<HashMap<String, Object>> weburl) {
		this.weburl = weburl;
	}

	public void setWebversion(String webversion) {
		this.webversion = webversion;
	}

}
