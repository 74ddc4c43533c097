/*
 * Flags a passcode that equals its pattern exactly and case-sensitively; a null passcode never
 * matches.
 */
package com.melviza.hsbcpersonalbanking.nfc.passcode.rule;

public class ConstantRule extends PinRule {

	public ConstantRule(String pattern, int priority) {
		super(pattern, priority);
	}

	public boolean matches(String password) {
		return getPattern().equals(password);
	}
}
