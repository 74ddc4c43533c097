package com.lannelor.mobilewalletapp.utils;

import java.util.regex.Pattern;

public class RegexPasscodeRule extends BasePasscodeRule {
	private Pattern regex;

	public RegexPasscodeRule(String pattern, int priority) {
		super(pattern, priority);
		regex = Pattern.compile(pattern);
	}

	/**
	 * Check the passcode against this rule
	 * 
	 * @param s passcode string
	 * @return true if the pattern is found in the passcode
	 */
	@Override
	public boolean matches(String s){
		return regex.matcher(s).find();
	}
}
