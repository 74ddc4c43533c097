/*
 * Envelope for a prepare reply, shaped like the enquire envelope but carrying a
 * PrepareReponseBody; both fields stay null until Gson or the setters fill them.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

public class ABSLPrepareResponse {
	@Expose
	private ResponseHeader header;
	@Expose
	private PrepareReponseBody body;
	public PrepareReponseBody getBody() {
		return body;
	}
	public ResponseHeader getHeader() {
		return header;
	}
	public void setBody(PrepareReponseBody body) {
		this.body = body;
	}
	public void setHeader(ResponseHeader header) {
		this.header = header;
	}
}
