package com.melviza.hsbcpersonalbanking.hsbcnet;

import java.util.ArrayList;

/**
 * Every menu item is mapped to the type of this class
 * when getting data from the json response string. When the 
 * value of type is a string or when the tag in xml has 
 * single value, this class is used. If it is a list then 
 * other class is used
 *
 */
public class MenuItemSingle implements MenuItem2 {
	@com.google.gson.annotations.Expose
	private String type;
	
	@com.google.gson.annotations.Expose
	private String img;
	
	@com.google.gson.annotations.Expose
	private String desc;
	
	@com.google.gson.annotations.Expose
	private String link;	
	
	@com.google.gson.annotations.Expose
	private ArrayList<String> mapping;

	@com.google.gson.annotations.Expose
	private Integer openInBrowser;
	
	@com.google.gson.annotations.Expose
	private Integer toggleReload;
	
	public MenuItemSingle() {
		super();
	}

	public MenuItemSingle(String img, String desc, String link) {
		super();
		this.setImg(img);
		this.setDesc(desc);
		this.setLink(link);
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	@Override
	public String getDesc(String lang){
		return getDesc();
	}
	
	@Override
	public String getLink(String lang){
		return getLink();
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
		return openInBrowser;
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
