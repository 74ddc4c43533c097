package com.mobile.payment.postissuance.network;

/**
 *	Configurations for in network transport connection
 */
public class TransportConfig {
	
	private int protocol;
	private int timeout;
	private int retries;
	private int bufferSize;
	
	public TransportConfig() {
	}

	/**
	 * get connection timeout
	 */
	public final int getTimeout() {
		return timeout;
	}

	/**
	 * set connection timeout
	 */
	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * get transport protocol (0: HTTP, 1: socket)
	 */
	public final int getProtocol() {
		return protocol;
	}

	/**
	 * set transport protocol (0: HTTP, 1: socket)
	 */
	public final void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	/**
	 * get retries max
	 */
	public final int getRetries() {
		return retries;
	}

	/**
	 * set retries max
	 */
	public final void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * get buffer size
	 */
	public final int getBufferSize() {
		return bufferSize;
	}

	/**
	 * set buffer size
	 */
	public final void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}	
}
