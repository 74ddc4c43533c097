/*
 * Holds one block of JSON configuration as Gson-bound fields, each a list of string-to-string
 * maps, read and written through plain getters and setters. When Gson parses JSON into this type
 * it fills the fields by reflection, and callers then read whichever list they need. Nothing here
 * validates, copies or merges the data. NfcEseJsonConfig holds these blocks as list elements, so
 * one parsed config may carry several of them.
 */
package com.brivarex.nfc.ese.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class NfcEseActivityUrl {
	@Expose
    private List<HashMap<String, String>> activation;
	@Expose
    private List<HashMap<String, String>> cardBlocked;
	@Expose	
    private List<HashMap<String, String>> cardDeleted;
	@Expose
	private List<HashMap<String, String>> cardRenewal;
	@Expose
    private List<HashMap<String, String>> cardUnblocked;
	@Expose
    private List<HashMap<String, String>> contactUs;
	@Expose
    private List<HashMap<String, String>> counterResetWithPin;
	@Expose
    private List<HashMap<String, String>> highValuePayment;
	@Expose
    private List<HashMap<String, String>> logoff;
	@Expose
    private List<HashMap<String, String>> majorTermsAndConditions;
	@Expose
    private List<HashMap<String, String>> missingActivationCode;
	@Expose
    private List<HashMap<String, String>> missingEuid;
	@Expose
    private List<HashMap<String, String>> passcodeLocked;
	@Expose
    private List<HashMap<String, String>> passcodeReset;
	@Expose
    private List<HashMap<String, String>> payment;
	@Expose
    private List<HashMap<String, String>> paymentOption;
	@Expose
    private List<HashMap<String, String>> registration;
	@Expose
    private List<HashMap<String, String>> serviceDiscovery;
	@Expose
    private List<HashMap<String, String>> settings;
	@Expose
    private List<HashMap<String, String>> skmsAgentMissing;
	@Expose
    private List<HashMap<String, String>> termsAndConditions;
	/**
	 * Field order does not matter to Gson, which matches JSON keys by name, so fields can be
	 * reordered freely.
	 */
	@Expose
    private List<HashMap<String, String>> velocityChecking;
	
	/**
	 * Getters return the stored list itself, so a caller that modifies it modifies this object's
	 * state. Each may return null when the key was missing from the JSON.
	 */
	public List<HashMap<String, String>> getActivation() {
		return activation;
	}
	public List<HashMap<String, String>> getCardBlocked() {
		return cardBlocked;
	}
	public List<HashMap<String, String>> getCardDeleted() {
		return cardDeleted;
	}
	public List<HashMap<String, String>> getCardRenewal() {
		return cardRenewal;
	}
	public List<HashMap<String, String>> getCardUnblocked() {
		return cardUnblocked;
	}
	public List<HashMap<String, String>> getContactUs() {
		return contactUs;
	}
	public List<HashMap<String, String>> getCounterResetWithPin() {
		return counterResetWithPin;
	}
	public List<HashMap<String, String>> getHighValuePayment() {
		return highValuePayment;
	}
	public List<HashMap<String, String>> getLogoff() {
		return logoff;
	}
	public List<HashMap<String, String>> getMajorTermsAndConditions() {
		return majorTermsAndConditions;
	}
	public List<HashMap<String, String>> getMissingActivationCode() {
		return missingActivationCode;
	}
	public List<HashMap<String, String>> getMissingEuid() {
		return missingEuid;
	}
	public List<HashMap<String, String>> getPasscodeLocked() {
		return passcodeLocked;
	}
	public List<HashMap<String, String>> getPasscodeReset() {
		return passcodeReset;
	}
	public List<HashMap<String, String>> getPayment() {
		return payment;
	}
	public List<HashMap<String, String>> getPaymentOption() {
		return paymentOption;
	}
	public List<HashMap<String, String>> getRegistration() {
		return registration;
	}
	public List<HashMap<String, String>> getServiceDiscovery() {
		return serviceDiscovery;
	}
	public List<HashMap<String, String>> getSettings() {
		return settings;
	}
	public List<HashMap<String, String>> getSkmsAgentMissing() {
		return skmsAgentMissing;
	}
	public List<HashMap<String, String>> getTermsAndConditions() {
		return termsAndConditions;
	}
	public List<HashMap<String, String>> getVelocityChecking() {
		return velocityChecking;
	}
	/**
	 * Setters store the given reference as is, with null allowed, and replace any list Gson filled
	 * in earlier. The caller keeps sharing the list it passed in.
	 */
	public void setActivation(List<HashMap<String, String>> activation) {
		this.activation = activation;
	}
	public void setCardBlocked(List<HashMap<String, String>> cardBlocked) {
		this.cardBlocked = cardBlocked;
	}
	public void setCardDeleted(List<HashMap<String, String>> cardDeleted) {
		this.cardDeleted = cardDeleted;
	}
	public void setCardRenewal(List<HashMap<String, String>> cardRenewal) {
		this.cardRenewal = cardRenewal;
	}
	public void setCardUnblocked(List<HashMap<String, String>> cardUnblocked) {
		this.cardUnblocked = cardUnblocked;
	}
	public void setContactUs(List<HashMap<String, String>> contactUs) {
		this.contactUs = contactUs;
	}
	public void setCounterResetWithPin(
			List<HashMap<String, String>> counterResetWithPin) {
		this.counterResetWithPin = counterResetWithPin;
	}
	public void setHighValuePayment(
			List<HashMap<String, String>> highValuePayment) {
		this.highValuePayment = highValuePayment;
	}
	public void setLogoff(List<HashMap<String, String>> logoff) {
		this.logoff = logoff;
	}
	public void setMajorTermsAndConditions(
			List<HashMap<String, String>> majorTermsAndConditions) {
		this.majorTermsAndConditions = majorTermsAndConditions;
	}
	public void setMissingActivationCode(
			List<HashMap<String, String>> missingActivationCode) {
		this.missingActivationCode = missingActivationCode;
	}
	public void setMissingEuid(List<HashMap<String, String>> missingEuid) {
		this.missingEuid = missingEuid;
	}
	public void setPasscodeLocked(List<HashMap<String, String>> passcodeLocked) {
		this.passcodeLocked = passcodeLocked;
	}
	public void setPasscodeReset(List<HashMap<String, String>> passcodeReset) {
		this.passcodeReset = passcodeReset;
	}
	public void setPayment(List<HashMap<String, String>> payment) {
		this.payment = payment;
	}
	public void setPaymentOption(List<HashMap<String, String>> paymentOption) {
		this.paymentOption = paymentOption;
	}
	public void setRegistration(List<HashMap<String, String>> registration) {
		this.registration = registration;
	}
	public void setServiceDiscovery(
			List<HashMap<String, String>> serviceDiscovery) {
		this.serviceDiscovery = serviceDiscovery;
	}
	public void setSettings(List<HashMap<String, String>> settings) {
		this.settings = settings;
	}
	public void setSkmsAgentMissing(List<HashMap<String, String>> skmsAgentMissing) {
		this.skmsAgentMissing = skmsAgentMissing;
	}
	public void setTermsAndConditions(
			List<HashMap<String, String>> termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}
	/**
	 * Like the other setters, this does no check. A null stored here is left out of the output on
	 * serialization, since Gson skips null fields unless serializeNulls is enabled.
	 */
	public void setVelocityChecking(List<HashMap<String, String>> velocityChecking) {
		this.velocityChecking = velocityChecking;
	}
    
}
