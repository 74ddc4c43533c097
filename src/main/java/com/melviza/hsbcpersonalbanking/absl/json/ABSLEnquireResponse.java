/*
 * Envelope for an enquire reply: Gson fills the header and body, and callers reach the results
 * through getBody.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

public class ABSLEnquireResponse {
	@Expose
	ResponseHeader header;
	@Expose
	EnquireReponseBody body;
	public EnquireReponseBody getBody() {
		return body;
	}
	public ResponseHeader getHeader() {
		return header;
	}
	public void setBody(EnquireReponseBody body) {
		this.body = body;
	}
	public void setHeader(ResponseHeader header) {
		this.header = header;
	}
}
