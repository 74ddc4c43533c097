/*
 * Describes one downloadable zip resource as a Gson model. It carries a URL, hash codes, a type, a
 * file path, a size and a mapping list of strings. Two int switches are stored as 1 or 0 and
 * exposed as booleans. toString writes most fields out again as a JSON-shaped string.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ZipInfo {
    @Expose
	private String zipurl = null;
    @Expose
	private String hashcode = null;
    @Expose
	private int alwaysunzip = 1;
    @Expose
	private String type = null;
    @Expose
    private String filepath = null;
    @Expose
    private int optional = 0;
    @Expose
    private String filehashcode = null;
    @Expose
    private int size;
    @Expose
    private ArrayList<String>mapping;
    
	public String getFilehashcode() {
		return filehashcode;
	}
	public String getFilepath() {
		return filepath;
	}
	public String getHashcode() {
		return hashcode;
	}
	public ArrayList<String> getMapping() {
		return mapping;
	}
	public int getSize() {
		return size;
	}
	public String getType() {
		return type;
	}
	public String getZipurl() {
		return zipurl;
	}
	/**
	 * Only the exact value 1 counts as true; 0, 2 or a negative number read from JSON all give
	 * false.
	 */
	public boolean isAlwaysunzip() {
		if(1== alwaysunzip){
			return true;
		}else
			return false;
		
	}
	/**
	 * Same rule as isAlwaysunzip: true only when optional is exactly 1.
	 */
	public boolean isOptional() {
		if (1 == optional) {
			return true;
		} else
			return false;
	}
	
	/**
	 * Stores 1 or 0, so the value reads back the same through isAlwaysunzip.
	 */
	public void setAlwaysunzip(boolean bUnZip) {
		if (bUnZip) {
			alwaysunzip = 1;
		} else
			alwaysunzip = 0;
	}
	public void setFilehashcode(String filehashcode) {
		this.filehashcode = filehashcode;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}
	public void setMapping(ArrayList<String> mapping) {
		this.mapping = mapping;
	}
	public void setOptional(boolean optional) {
		if (optional) {
			this.optional = 1;
		} else
			this.optional = 0;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setZipurl(String zipurl) {
		this.zipurl = zipurl;
	}
	@Override
	public String toString() {
		// Includes zipurl, hashcode, alwaysunzip, type, optional, size and mapping, but not
		// filepath or filehashcode. The ints print as bare numbers and mapping prints through
		// ArrayList.toString, for example [a, b].
		StringBuffer sb = new StringBuffer();
		sb.append("{\"zipurl\":\"").append(zipurl).append("\",\"hashcode\":\"").append(hashcode);
		sb.append("\",\"alwaysunzip\":").append(alwaysunzip).append(",\"type\":\"").append(type);
		sb.append("\",\"optional\":").append(optional).append(",\"size\":").append(size).append(",\"mapping\":").append(mapping)	;
		sb.append("}");
		return sb.toString();
	}
}
