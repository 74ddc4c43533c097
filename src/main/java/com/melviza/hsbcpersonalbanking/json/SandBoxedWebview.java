/*
 * Models one sandboxed-webview entry read by Gson: a whitelist of Domain objects and an Integer
 * setting. getDomainList flattens the whitelist into plain domain strings.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

public class SandBoxedWebview {
	
	@Expose
	ArrayList<Domain> whiteList;
	
	@Expose
	Integer sandboxedWebview;
	
	private ArrayList<String> domainList;
	
	public Integer getSandboxedWebview() {
		return sandboxedWebview;
	}

	public void setSandboxedWebview(Integer sandboxedWebview) {
		this.sandboxedWebview = sandboxedWebview;
	}

	public void setWhiteList(ArrayList<Domain> whiteList) {
		this.whiteList = whiteList;
	}

	/**
	 * Gson uses this no-argument constructor, so domainList exists even though it never comes from
	 * JSON.
	 */
	public SandBoxedWebview(){
		this.domainList = new ArrayList<String>();
	}
	
	/**
	 * Clears and refills the same list on every call, so a list returned earlier changes too.
	 * whiteList must be set before this is called.
	 */
	public ArrayList<String> getDomainList(){
		domainList.clear();
		Iterator<Domain> it = this.whiteList.iterator();
		while(it.hasNext()){
			domainList.add(it.next().getDomain());
		}
		return domainList;
	}
	
	public ArrayList<Domain> getWhiteList() {
		return whiteList;
	}
	
	

}
