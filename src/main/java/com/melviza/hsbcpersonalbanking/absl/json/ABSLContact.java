/*
 * Holds a contact's type string and an int flag that isClickAble turns into a boolean.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

public class ABSLContact {
	@Expose
	private int clickAble;
	@Expose
	private String type;
	
	public String getType() {
		return this.type;
	}
	
	/**
	 * Returns true only when the stored int is exactly 1; 0, a missing key (an int defaults to 0)
	 * or a value such as 2 gives false.
	 */
	public boolean isClickAble() {
		return (clickAble == 1) ? true : false;
	}
	
	public void setClickAble(int clickable) {
		this.clickAble = clickable; 
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
