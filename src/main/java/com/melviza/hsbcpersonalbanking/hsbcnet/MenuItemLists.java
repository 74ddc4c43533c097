package com.melviza.hsbcpersonalbanking.hsbcnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every menu item is mapped to the type of this class when 
 * getting data from the json response string. When the values
 * of desc and link are lists, this class is used. If they are
 * single values then other class is used
 * 
 *
 */
public class MenuItemLists implements MenuItem2 {
	@com.google.gson.annotations.Expose
	private String img;
	
	@com.google.gson.annotations.Expose
	private ArrayList<HashMap<String, String>> desc;
	
	@com.google.gson.annotations.Expose
	private ArrayList<HashMap<String, String>> link;
	
	@com.google.gson.annotations.Expose
	private String type;
	
	@com.google.gson.annotations.Expose
	private ArrayList<String> mapping;
	
	@com.google.gson.annotations.Expose
	private Integer toggleReload;
	
	
	
	public MenuItemLists() {
		super();
	}

	public MenuItemLists(String img, ArrayList<HashMap<String, String>> desc,
			ArrayList<HashMap<String, String>> link) {
		super();
		this.setImg(img);
		this.setDesc(desc);
		this.setLink(link);
	}
	
	public ArrayList<HashMap<String, String>> getDesc() {
		return desc;
	}

	public void setDesc(ArrayList<HashMap<String, String>> desc) {
		this.desc = desc;
	}

	@Override
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	
	public List<HashMap<String, String>> getLink() {
		return link;
	}

	public void setLink(ArrayList<HashMap<String, String>> link) {
		this.link = link;
	}
	
	@Override
	public String getDesc(String lang){
		String desc = null;
		if(this.desc != null){
			desc = this.desc.get(0).get(lang);
		}
		return desc;
	}
	
	@Override
	public String getLink(String lang){
		String link = null;
		if(this.link != null){
			link = this.link.get(0).get(lang);
		}
		return link;
	}
	
	
	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public ArrayList<String> getMapping() {
		return mapping;
	}

	public void setMapping(ArrayList<String> mapping) {
		this.mapping = mapping;
	}

	
	@Override
	public Integer getOpenInBrowser() {
		return null;
	}
	
	@Override
	public Integer getToggleReload() {
		return toggleReload;
	}

	@Override
	public void setToggleReload(Integer toggleReload) {
		this.toggleReload = toggleReload;
	}

	/** 
     * Defines the format for this object when converting it to string. 
     */
    @Override  
    public String toString(){  
        return "img:" + img + ",desc:" + desc + ",link:" + link;    
    }

	
}
