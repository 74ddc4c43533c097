/*
 * Holds three request strings with no accessors, so only this package reads or writes them.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

public class ABSLPrepareRequest {
	String counry;
	String event;
	String locale;
}
