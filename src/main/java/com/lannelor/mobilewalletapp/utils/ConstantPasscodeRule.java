package com.lannelor.mobilewalletapp.utils;

public class ConstantPasscodeRule extends BasePasscodeRule {

	public ConstantPasscodeRule(String pattern, int priority) {
		super(pattern, priority);
	}

	/**
	 * Check the passcode against this rule
	 * 
	 * @param s passcode string
	 * @return true if the passcode equals the pattern
	 */
	@Override
	public boolean matches(String s){
		return getPattern().equals(s);
	}
}
