/*
 * Base for passcode rules: keeps a required pattern and a priority, and orders rules by priority,
 * then pattern, for sorting. matches here always returns false; subclasses supply the real test.
 * Equality and hash use the runtime class and pattern, not the priority.
 */
package com.melviza.hsbcpersonalbanking.nfc.passcode.rule;

public class PinRule implements Rule {
	protected int priority;
	protected String description;
	protected String pattern;

	public PinRule(String pattern, int priority) {
		if (pattern == null) {
			throw new RuntimeException("PinRule pattern can't be null");
		} else {
			this.pattern = pattern;
		}

		// Built once from the runtime subclass name, e.g. "...RegexRule: ^0", and returned by
		// toString.
		description = getClass().getName() + ": " + getPattern();
		this.priority = priority;
	}

	@Override
	public boolean matches(String password) {
		return false;
	}

	public int compareWith(Rule passwordRule) {
		// Example: priority 1 against 3 gives -2, so the first sorts earlier; equal priorities
		// fall back to String order of the patterns.
		int diff = getPriority() - passwordRule.getPriority();

		if (diff == 0) {
			diff = getPattern().compareTo(passwordRule.getPattern());
		}

		return diff;
	}
	
    @Override
    public String getPattern() {
		return pattern;
	}

    @Override
	public int getPriority() {
		return priority;
	}
    
    @Override
    public int compareTo(Rule obj) {
		return compareWith(obj);
	}

    @Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		PinRule other = (PinRule) obj;
		if (!pattern.equals(other.pattern)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
		return result;
	}

    @Override
	public String toString() {
		return description;
	}
}
