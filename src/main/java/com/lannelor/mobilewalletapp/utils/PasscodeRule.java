/*
 * Contract for a passcode rule: a pattern, a match test and a priority, with rules comparable for
 * ordering.
 */
package com.lannelor.mobilewalletapp.utils;

public interface PasscodeRule extends Comparable<PasscodeRule>{

	public String getPattern();

	public boolean matches(String passcode);

	public int getPriority();
}
