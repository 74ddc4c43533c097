package com.melviza.hsbcpersonalbanking.hsbcnet;

import java.util.ArrayList;

/**
 * Interface for model classes. It will have getter and setter
 * methods for the member variables
 *
 */
public interface MenuItem2 {
	
	public String getType();
	public void setType(String type);
	
	public ArrayList<String> getMapping();
	
	public String getImg();
	
	public String getDesc(String lang);
	public String getLink(String lang);
	
	public Integer getOpenInBrowser();
	
	public Integer getToggleReload();
	public void setToggleReload(Integer toggleReload);
}
