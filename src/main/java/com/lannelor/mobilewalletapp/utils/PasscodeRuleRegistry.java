/*
 * Turns NfcPasscodeValidationRules groups into constant, substring and regex rule objects held in
 * one static list sorted by priority, then pattern. The first getInstance call loads the list, and
 * isAllowed rejects a passcode that any loaded rule matches.
 */
package com.lannelor.mobilewalletapp.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasscodeRuleRegistry {

	private static ArrayList<PasscodeRule> rules;
	private static PasscodeRuleRegistry instance;

	private PasscodeRuleRegistry(){
	}

	/**
	 * Rules load only on the first call; lists passed on later calls are ignored.
	 */
	public static PasscodeRuleRegistry getInstance(List<NfcPasscodeValidationRules> nfcPasscodeValidationRules) {
		if (instance == null) {
			instance = new PasscodeRuleRegistry();
			instance.loadRules(nfcPasscodeValidationRules);
		}
		return instance;
	}

	/**
	 * Reads the static list directly, so every passcode is allowed before getInstance has run.
	 * Otherwise the first matching rule in sorted order returns false.
	 */
	public static boolean isAllowed(String passcode) {
		if (rules != null) {
			for (PasscodeRule rule: rules ) {
				if(rule.matches(passcode)){
					if (rule instanceof ConstantPasscodeRule) {
						return false;
					}else if (rule instanceof SubstringPasscodeRule) {
						return false;
					}else if (rule instanceof RegexPasscodeRule) {
						return false;
					}
				}
				
			}
		}
		return true;
	}

	protected ArrayList<PasscodeRule> buildRules(NfcPasscodeValidationRules value) {
		ArrayList<PasscodeRule> rules = new ArrayList<PasscodeRule>();

		if (value != null) {
			String type = value.getPattern();
			// The group's pattern names the rule type, compared ignoring case, and any other type
			// yields no rules. The pattern must be non-null, and so must values for the three
			// known types.
			if(type.equalsIgnoreCase("constant")){
				for (String single : value.getValues()) {
					rules.add(new ConstantPasscodeRule(single, value.getPriority()));
				}
			} else if (type.equalsIgnoreCase("substring")) {
				for (String single : value.getValues()) {
					rules.add(new SubstringPasscodeRule(single, value.getPriority()));
				}
			} else if (type.equalsIgnoreCase("regex")) {
				for (String single : value.getValues()) {
					rules.add(new RegexPasscodeRule(single, value.getPriority()));
				}
			}
		}
		return rules;
	}

	protected ArrayList<PasscodeRule> loadRules(List<NfcPasscodeValidationRules> nfcPasscodeValidationRules) {

		rules = new ArrayList<PasscodeRule>();
		if (nfcPasscodeValidationRules != null) {
			for (NfcPasscodeValidationRules single : nfcPasscodeValidationRules) {
				rules.addAll(buildRules(single));
			}
		}
		// Sorting uses compareRule: priority 1 sorts before priority 2, and rules with equal
		// priority are ordered by pattern text.
		Collections.sort(rules);

		return rules;
	}
}
