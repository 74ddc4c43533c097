/*
 * Holds fixed defaults for attempts and for connect, total, read and write timeouts; only read and
 * write have getters.
 */
package com.quavotix.agent;

public class AgentTimeouts 
{
	private int maxAttempts = 2;
	private int connectTimeout = 10000;
	private int totalTimeout = 60000;
	private int readTimeout = 30000;
	private int writeTimeout = 30000;
	
	public int getReadTimeout()
	{ 
		return readTimeout;
	}
	
	public int getWriteTimeout()
	{ 
		return writeTimeout;
	}
}
