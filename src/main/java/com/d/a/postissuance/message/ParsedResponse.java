/*
 * Pairs a decoded ApduHeader with a Vector of records, set through its two setters.
 */
package com.d.a.postissuance.message;

import java.util.Vector;

public class ParsedResponse {
	private ApduHeader header;
	private Vector records;
	
	public final void setHeader(ApduHeader header) {
		this.header = header;
	}
	public final void setRecords(Vector v) {
		this.records = v;
	}
	
}
