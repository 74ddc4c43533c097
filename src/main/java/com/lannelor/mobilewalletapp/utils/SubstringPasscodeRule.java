package com.lannelor.mobilewalletapp.utils;

public class SubstringPasscodeRule extends BasePasscodeRule {

	public SubstringPasscodeRule(String pattern, int priority) {
		super(pattern, priority);
	}

	/**
	 * Check the passcode against this rule
	 * 
	 * @param s passcode string
	 * @return true if the pattern contains the passcode
	 */
	@Override
	public boolean matches(String s){
		return getPattern().contains(s);
	}
}
