package com.quavotix.agent;

import java.io.IOException;

public interface SkmsLink {

	/**
	 * Sends a data and return the status word.
	 * @param bytes the bytes to send
	 * @return response status word int the last 2 bytes of the response.
	 * @throws IOException if I/O error occurs.
	 */
	public int sendBytes(byte[] bytes) throws IOException;

	
	/**
	 * Reads the response to the last data sent.
	 * 
	 * @return the response bytes.
	 */
	public byte[] readResponse();

	public boolean isReady();

	/**
	 * Exchange data represented by an hex String.
	 * @param hexString the data
	 * @return the response bytes.
	 * @throws IOException if an I/O error occurs.
	 */
	public byte[] exchangeHex(String hexString) throws IOException;
}
