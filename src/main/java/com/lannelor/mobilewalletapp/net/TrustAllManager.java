package com.lannelor.mobilewalletapp.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust everything
 *
 */
class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory owner;

	TrustAllManager(TrustAllSocketFactory owner) {
		this.owner = owner;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
