/*
 * Decodes bit flags from a header byte array into a class code, a type code and six booleans, and
 * keeps the whole array as a hex string.
 */
package com.d.a.postissuance.message;

import com.d.a.c.b.HexUtil;

public class ApduHeader {
	private int tagClass;
	private int tagType;
	private String tagValue = "";
	private boolean secured = false;
	private boolean verified = false;
	private boolean locked = false;
	private boolean hasPin = false;
	private boolean needsAck = false;
	private boolean isFinal = false;
	
	/**
	 * Reads bytes 0, 3 and 4, so the array needs at least five bytes. For class and type the
	 * higher bit wins: a byte 0 of 0xC0 gives class 3, and 0x50 gives class 1 and type 1.
	 */
	public static ApduHeader parse( byte[] array ) {
		ApduHeader ret = new ApduHeader();
		ret.tagValue = HexUtil.toHexSeparated( array, "");
		
		if( (array[0]&0x80) == 0x80)
			ret.tagClass = 3;
		else if( (array[0]&0x40) == 0x40)
			ret.tagClass = 1;
		else 
			ret.tagClass = 0;
		
		if( (array[0]&0x20) == 0x20 )
			ret.tagType = 2;
		else if( (array[0]&0x10) == 0x10 )
			ret.tagType = 1;
		else
			ret.tagType = 0;
	
		if( (array[3]&0x40) == 0x40 )
			ret.secured = true;
		if( (array[3]&0x20) == 0x20 )
			ret.verified = true;
		if( (array[3]&0x10) == 0x10 )
			ret.locked = true;
		if( (array[3]&0x08) == 0x08 )
			ret.hasPin = true;	
		
		if( (array[4]&0x08) == 0x08 )
			ret.needsAck = true;	
		if( (array[4]&0x04) == 0x04 )
			ret.isFinal = true;	
		
		return ret;
	}

	public String getTagValue() {
		return tagValue;
	}

	public boolean isNeedsAck() {
		return needsAck;
	}

	public boolean isFinal() {
		return isFinal;
	}
}
