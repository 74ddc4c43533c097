/*
 * Plain bean holding a code, a label and a value as strings, with no validation in its setters.
 */
package com.lannelor.mobilewalletapp.utils;

public class PasscodeInfo {
    protected String code;
    protected String label;
    protected String value;
    
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

}
