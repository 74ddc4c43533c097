/*
 * Holds one payment recipient: a display name plus lists of email addresses and phone numbers.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class P2pRecipient {

	@Expose
	ArrayList<String> emailList;

	@Expose
	ArrayList<String> telList;

	/**
	 * Unlike the two lists, this starts non-null, so a JSON document without a name key leaves
	 * getName returning this initial value instead of null.
	 */
	@Expose
	String name = "";

	public ArrayList<String> getEmailList() {
		return emailList;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getTelList() {
		return telList;
	}

	public void setEmailList(ArrayList<String> emailList) {
		this.emailList = emailList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTelList(ArrayList<String> telList) {
		this.telList = telList;
	}

}
