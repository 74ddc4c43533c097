/*
 * Flags a passcode containing any match of its regex, since find() searches anywhere: (\d)\1
 * matches "7118". The pattern is compiled once, in the constructor.
 */
package com.melviza.hsbcpersonalbanking.nfc.passcode.rule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexRule extends PinRule {
	
	private Pattern compiled;

	public RegexRule(String pattern, int priority) {
		super(pattern, priority);
		compiled = Pattern.compile(pattern);   
	}

	public boolean matches(String password) {
		Matcher matcher = compiled.matcher(password);    
	    return matcher.find();
	}
}
