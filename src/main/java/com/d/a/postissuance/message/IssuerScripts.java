/*
 * Holds the values found under tags 91, 71 and 72 by MessageCodec.parseScriptTemplates. Each stays
 * null when its tag is absent, and a 71 or 72 value is stored as null when its 9F18 lookup returns
 * a non-empty array.
 */
package com.d.a.postissuance.message;

public class IssuerScripts {
	
	private String issuerAuthData;
	private String script71;
	private String script72;
	
	public final String getIssuerAuthData() {
		return this.issuerAuthData;
	}

	public final void setIssuerAuthData(String issuerAuthData) {
		this.issuerAuthData = issuerAuthData;
	}

	public final String getScript71() {
		return this.script71;
	}

	public final void setScript71(String script71) {
		this.script71 = script71;
	}

	public final String getScript72() {
		return this.script72;
	}

	public final void setScript72(String script72) {
		this.script72 = script72;
	}
}
