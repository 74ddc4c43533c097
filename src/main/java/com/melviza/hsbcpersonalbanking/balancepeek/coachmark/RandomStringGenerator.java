package com.melviza.hsbcpersonalbanking.balancepeek.coachmark;

import java.security.SecureRandom;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Generates random strings.
 */
public class RandomStringGenerator {
	
	private static final Logger LOG = new ClassLogger(RandomStringGenerator.class);
	
	/**
	 * Generate an 18 character random alpha-numeric string.
	 * @return the random string.
	 */
	public static String generate() {
		
		
		StringBuffer buff = new StringBuffer();
		
		SecureRandom rd = new SecureRandom();
		// Range of characters we will be using.
		String ch = "abcdefghijklmnopqrstuvwxyz" + "0123456789";
		
		for (int i=0; i < 18; i++) {
			buff.append(ch.charAt(rd.nextInt(ch.length())));
		}
		return buff.toString();
	}
}
