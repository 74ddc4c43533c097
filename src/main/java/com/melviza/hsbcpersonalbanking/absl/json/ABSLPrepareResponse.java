package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.a.a.a_2;

public class ABSLPrepareResponse {
	@a_2
	private ResponseHeader header;
	@a_2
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
