/*
 * TLV callback that copies the first value byte of a 0x82 tag into the target event's code. Other
 * byte tags and all short tags are ignored, and a later 0x82 tag overwrites an earlier one.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.utils.tlv.TlvHandler;

class EngineEventListener extends TlvHandler {

	final EngineEventImpl target;
	
	EngineEventListener(EngineEventImpl target) {
		this.target = target;
	}
	
	@Override
	public void onByteTag(byte tag, int len, byte[] data, int offset) {
		switch (tag) {
			case (byte) 0x82:
				target.code = data[offset];
			break;
			}
	}

	@Override
	public void onShortTag(short tag, int len, byte[] data, int offset) {
	}

}
