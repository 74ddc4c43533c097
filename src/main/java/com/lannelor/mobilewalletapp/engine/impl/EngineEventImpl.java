/*
 * Event whose code is read from TLV card data. It falls back to code 1 when the data is null,
 * shorter than 2 bytes, or fails to parse.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.engine.EngineEvent;
import com.lannelor.mobilewalletapp.utils.tlv.TlvException;
import com.lannelor.mobilewalletapp.utils.tlv.TlvParser;

public class EngineEventImpl implements EngineEvent {
	
	byte code;
	String name;

	public EngineEventImpl(byte[] cardInfo, String name) {
		this.name = name;
	
		if (cardInfo == null||cardInfo.length<2) {
			code = 1;
		} else {
			try {
				// A parse that finds no 0x82 tag leaves the field's default code 0; a parse
				// failure overwrites any code already set with 1.
				TlvParser.parse(cardInfo, 0, cardInfo.length, new EngineEventListener(this));
			} catch (TlvException ex) {
				code = 1;
			}
		}
	}
	
	@Override
	public byte getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
}
