/*
 * Chooses which task proxyAPI builds: JSON, plain-text or multiple-request.
 */
package com.melviza.hsbcpersonalbanking.hook;

/**
 * proxy type
 * 
 * */
public enum ProxyType {
	JSON, PLAIN, MULTIPLE;
}
