/*
 * Flags a passcode that appears inside its pattern, e.g. pattern "0123456789" matches "3456".
 */
package com.melviza.hsbcpersonalbanking.nfc.passcode.rule;

public class SubstringRule extends PinRule {

	public SubstringRule(String pattern, int priority) {
		super(pattern, priority);
	}

	public boolean matches(String password) {
		return getPattern().contains(password);
	}
}
