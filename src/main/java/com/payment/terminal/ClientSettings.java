/*
 * Supplies the fixed protocol codes, frame delimiters, tags and padding that TerminalConnection
 * reads while building requests and wrapping replies, all as hex text at two characters per byte.
 * It also holds two per-instance values: a service identifier that starts as 8000 and a processing
 * type that starts unset. The static values have getters only, so through the shown members only
 * the processing type can change.
 */
package com.payment.terminal;

public class ClientSettings {
	
	/**
	 * Null by default, so setProcessingType must be given a non-null value before these settings
	 * reach the TerminalConnection constructor, which rejects a null processing type.
	 */
	private static String PROCESSING_TYPE_UNKOWN 		= null;
	private static String _8000_SERVICE_ID 				= "8000";
	private static String _EMPTY_START_POSITION_UFT_START 	= "02";
	private static String _EMPTY_START_POSITION_UFT_END 	= "03";
	/**
	 * Frame end and trailer hold the same text: sendInitRequest and sendPaymentRequest close their
	 * frames with getFrameEnd, while sendAuthorization uses getTrailer.
	 */
	private static String _EMPTY_START_POSITION_UFT_TRAILER = "03";
	private static String _COMAND_CODE_0 				= "01";
	private static String _INIT_REQUEST_CODE_0101 		= "0101";
	private static String _PAYMENT_REQUEST_CODE_0201	 	= "0201";
	private static String _AUTH_REQUEST_CODE_0301 		= "0301";
	private static String _HEADER_SUCCESS_8050_9000 		= "80509000";
	private static String _TAG_FILTER_84DE0000 			= "84DE0000";
	/**
	 * Twelve hex characters, six bytes; the short padding is ten characters, five bytes, and
	 * buildFrame puts each before a copy of the message id.
	 */
	private static String _PADDING_LONG 				= "000000000000";
	private static String _PADDING_SHORT_CONST100 		= "0000000000";
	private static String _ZERO_BYTE 					= "00";
	private static String _EMPTY_VALUE 					= "";
	private static String _WRAPER_TAG_80D20100 			= "80D20100";
	private static String _SUB_TAG_PREFIX_00820000		= "00820000";
	private static String _LENGTH_TAG 					= "83";
	
	/**
	 * Same text as the tag prefix; the payment reply is wrapped behind getTagPrefix and the
	 * authorization reply behind getDataTag.
	 */
	private static String _DATA_TAG 					= "84DE0000";
	private String processingType = PROCESSING_TYPE_UNKOWN;
	private String serviceId = _8000_SERVICE_ID;
	
	
	public String getProcessingType() {
		return processingType;
	}
	public void setProcessingType(String processingType) {
		this.processingType = processingType;
	}
	/**
	 * Service ID is set by default to 8000
	 * @return the service identifier
	 */
	public String getServiceId() {
		return serviceId;
	}
	
	public String getFrameStart() {
		return _EMPTY_START_POSITION_UFT_START;
	}
	public String getFrameEnd() {
		return _EMPTY_START_POSITION_UFT_END;
	}
	public String getTrailer() {
		return _EMPTY_START_POSITION_UFT_TRAILER;
	}
	public String getCommandCode() {
		return _COMAND_CODE_0;
	}
	public String getInitRequestCode() {
		return _INIT_REQUEST_CODE_0101;
	}
	public String getPaymentRequestCode() {
		return _PAYMENT_REQUEST_CODE_0201;
	}
	public String getAuthRequestCode() {
		return _AUTH_REQUEST_CODE_0301;
	}
	public String getSuccessHeader() {
		return _HEADER_SUCCESS_8050_9000;
	}
	public String getTagPrefix() {
		return _TAG_FILTER_84DE0000;
	}
	public String getPaddingLong() {
		return _PADDING_LONG;
	}
	public String getPaddingShort() {
		return _PADDING_SHORT_CONST100;
	}
	public String getZeroByte() {
		return _ZERO_BYTE;
	}
	public String getEmptyValue() {
		return _EMPTY_VALUE;
	}
	public String getWrapperTag() {
		return _WRAPER_TAG_80D20100;
	}
	public String getSubTagPrefix() {
		return _SUB_TAG_PREFIX_00820000;
	}
	public String getLengthTag() {
		return _LENGTH_TAG;
	}
	public String getDataTag() {
		return _DATA_TAG;
	}

}
