package com.lannelor.mobilewalletapp.ui.controller;

public class ViewState {
	private static boolean initialized = false;
	int index;
	String label;
	boolean enabled = false;
	int count;
	int total;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public String getLabel() {
		return label;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;		
	}
	
	
}
