/*
 * Builds one sorted list of passcode rules from the configured rule sets and rejects a passcode
 * that any rule matches. getInstance loads the list once into a static field. validate walks that
 * list in sorted order and throws IllegalArgumentException at the first match, so a passcode
 * passes only when no rule matches, and then it returns true. Until getInstance has run, validate
 * accepts every passcode.
 */
package com.melviza.hsbcpersonalbanking.nfc.passcode;

import org.slf4j.Logger;

import com.brivarex.nfc.json.NfcPasscodeValidationRules;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.passcode.rule.ConstantRule;
import com.melviza.hsbcpersonalbanking.nfc.passcode.rule.Rule;
import com.melviza.hsbcpersonalbanking.nfc.passcode.rule.RegexRule;
import com.melviza.hsbcpersonalbanking.nfc.passcode.rule.SubstringRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PasscodeRuleManager {
	protected static final Logger LOG = new ClassLogger(PasscodeRuleManager.class);

	// Here is the singleton pattern being used
	private static PasscodeRuleManager instance;
	/**
	 * Static and shared; filled only by loadRules, which getInstance calls once.
	 */
	private static ArrayList<Rule> rules;

	private PasscodeRuleManager() {};
	
	/**
	 * ruleSet is used only on the first call; later calls return the same manager with the rules
	 * already loaded.
	 */
	public static PasscodeRuleManager getInstance(List<NfcPasscodeValidationRules> ruleSet) {
		if (instance == null) {
			instance = new PasscodeRuleManager();
			instance.loadRules(ruleSet);
		}
		
		return instance;
	}

	/**
	 * Never returns false: a matching rule throws, with a message naming its kind.
	 */
	public static boolean validate(String passcode) {
		if (rules != null) {
			Iterator<Rule> ritr = rules.iterator();
			while (ritr.hasNext()) {
				Rule rule = ritr.next();
				if (rule.matches(passcode)) {
					if (rule instanceof ConstantRule) {
						throw new IllegalArgumentException("passcode validation failed with constant rule");
					}
					
					if (rule instanceof SubstringRule) {
						throw new IllegalArgumentException("passcode validation failed with substring rule");
					}
					
					if (rule instanceof RegexRule) {
						throw new IllegalArgumentException("passcode validation failed with regex rule");
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the shared static list itself, so changes to it affect validate.
	 */
	public ArrayList<Rule> getRules() {
		return rules;
	}
	
	/**
	 * Makes one rule per pattern, all with the set's priority; the name is compared
	 * case-insensitively and an unknown name yields an empty list. Example: name "Regex", priority
	 * 2, patterns "^0" and "9$" give two RegexRules of priority 2. A null set also gives an empty
	 * list.
	 */
	protected ArrayList<Rule> createRules(final NfcPasscodeValidationRules ruleSet) {
		ArrayList<Rule> rules = new ArrayList<Rule>();
		
		if (ruleSet != null) {
			String name = ruleSet.getName();
			if (name.equalsIgnoreCase("constant")) {
				Iterator<String> itr = ruleSet.getPattern().iterator();
				while (itr.hasNext()) {
					rules.add(new ConstantRule(itr.next(), ruleSet.getPriority()));
				}
			} else if (name.equalsIgnoreCase("substring")) {
				Iterator<String> itr = ruleSet.getPattern().iterator();
				while (itr.hasNext()) {
					rules.add(new SubstringRule(itr.next(), ruleSet.getPriority()));
				}				
			} else if (name.equalsIgnoreCase("regex")) {
				Iterator<String> itr = ruleSet.getPattern().iterator();
				while (itr.hasNext()) {
					rules.add(new RegexRule(itr.next(), ruleSet.getPriority()));
				}								
			}
		}
		
		return rules;
	}
	
	protected ArrayList<Rule> loadRules(List<NfcPasscodeValidationRules> ruleSet) {
		// The local variable below shadows this field, hence the class-qualified name.
		PasscodeRuleManager.rules = new ArrayList<Rule>();
		
		if (ruleSet != null) {
			Iterator<NfcPasscodeValidationRules> itr = ruleSet.iterator();
			Collection<Rule> rules;
			while (itr.hasNext()) {
				NfcPasscodeValidationRules obj = itr.next();
				rules = createRules(obj);
				PasscodeRuleManager.rules.addAll(rules);
			}
		}
		
		// Sorts with PinRule.compareTo: lower priority first, then by pattern.
		Collections.sort(PasscodeRuleManager.rules);
		
		return PasscodeRuleManager.rules;
	}
}
