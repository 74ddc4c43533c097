package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.a.a.a_2;

public class ABSLContact {
	@a_2
	private int clickAble;
	@a_2
	private String type;
	
	public String getType() {
		return this.type;
	}
	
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
