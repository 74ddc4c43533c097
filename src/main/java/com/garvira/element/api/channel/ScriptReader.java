/*
 * Walks an array of scripted response lines by index. Each read checks that the current line
 * carries the expected keyword (OPEN, CLOSE or EXCHANGE) and reads the value after its colon.
 * Reads never move the index, so the caller must call advance between steps. An index past the end
 * of the array throws ArrayIndexOutOfBoundsException.
 */
package com.garvira.element.api.channel;

public class ScriptReader {
	/**
	 * Position of the current line; it starts at 0 and only advance changes it.
	 */
	private int index;
	private String[] responses;
	
	/**
	 * Returns the trimmed text after the first colon, so "OPEN : OK" gives "OK". No colon, or a
	 * colon as the last character, gives "".
	 */
	private static String extractValue(String text) {
		int sep = text.indexOf(":");
		String result = "";
		if(sep != -1 && sep != (text.length() - 1)){
			result = text.substring(sep+1).trim();
		}
		return result;
	}
	
	public final void advance() {
		this.index++;
	}
	
	public final boolean isOpenOk() throws Exception {
		boolean result = false;
		
		String response = this.responses[this.index];
		// The keyword may appear anywhere in the line, since a substring match is enough. A line
		// without it is reported as a script error rather than as a false result.
		if(response.indexOf("OPEN") != -1){
			String value = extractValue(response);
			result = value.equalsIgnoreCase("OK");
		} else {
			throw new Exception("[Script issue] Unexpected response script at index " + this.index + " (OPEN expected)");
		}
		return result;
	}
	
	public final boolean isCloseOk() throws Exception {
		boolean result = false;
		
		String response = this.responses[this.index];
		if(response.indexOf("CLOSE") != -1){
			String value = extractValue(response);
			result = value.equalsIgnoreCase("OK");
		} else {
			throw new Exception("[Script issue] Unexpected response script at index " + this.index + " (CLOSE expected)");
		}
		return result;
	}

	public final String getExchangeValue() throws Exception {
		String result = "";
		
		String response = this.responses[this.index];
		if(response.indexOf("EXCHANGE") != -1){
			result = extractValue(response);
		} else {
			throw new Exception("[Script issue] Unexpected response script at index " + this.index + " (EXCHANGE expected)");
		}
		
		return result;
	}
	
	public final boolean isExchangeAccepted() throws Exception {
		boolean result = true;
		
		String response = this.responses[this.index];
		if(response.indexOf("EXCHANGE") != -1){
			String value = extractValue(response);
			// Any value other than EXCEPTION, compared ignoring case, counts as accepted; this
			// includes an empty value.
			result = !value.equalsIgnoreCase("EXCEPTION");
		} else {
			throw new Exception("[Script issue] Unexpected response script at index " + this.index + " (EXCHANGE expected)");
		}
		
		return result;
	}
}
