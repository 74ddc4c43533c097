package com.melviza.hsbcpersonalbanking.nfc.passcode.rule;

public interface Rule extends Comparable<Rule> {
	int getPriority();
    String getPattern();
    boolean matches(String password); // Returns true if this password matches the constraints specified by this rule
}
