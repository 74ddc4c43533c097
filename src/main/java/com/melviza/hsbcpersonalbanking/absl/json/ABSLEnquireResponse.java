package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.a.a.a_2;

public class ABSLEnquireResponse {
	@a_2
	ResponseHeader header;
	@a_2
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
