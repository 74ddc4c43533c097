package com.lannelor.mobilewalletapp.utils;

public class BasePasscodeRule implements PasscodeRule {

	protected String 			pattern;
	protected String 			description;
	protected int    			priority;

	public BasePasscodeRule(String pattern, int priority){
		if (pattern != null) {
			this.pattern = pattern;
		} else {
			throw new RuntimeException("PinRule pattern can't be null");
		}

		description = this.getClass().getName() + ": " + this.getPattern();
		this.priority = priority;
	}

	/**
	 * Compares this object with the specified object for order. Returns a
	 * negative integer, zero, or a positive integer as this object is less
	 * than, equal to, or greater than the specified object.
	 */
	public int compareRule(PasscodeRule another) {

		// Compare the priority first
		int match = this.getPriority() - another.getPriority();
		if (match == 0) {
			return getPattern().compareTo(another.getPattern());
		}
		return match;
	}

	/**
	 * Return pattern that identify this rule
	 */
	@Override
	public String getPattern() {
		return pattern;
	}

	/**
	 * Check the passcode against this rule
	 * 
	 * @param passcode string
	 * @return true if the passcode matches this rule
	 */
	@Override
	public boolean matches(String passcode) {
		return false;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public int compareTo(PasscodeRule another) {
		return compareRule(another);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BasePasscodeRule other = (BasePasscodeRule) obj;
		if (!pattern.equals(other.pattern))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((pattern == null) ? 0 : pattern.hashCode());
		return result;
	}


	/**
	 * Compose the string describing this data entry
	 */
	@Override
	public String toString() {
		return description;
	}
}
