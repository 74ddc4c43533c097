package com.quavotix.agent;

public interface AgentListener {
	/**
	 * Notification callback about a step the agent processed.
	 * @param message
	 */
	void notifyStatus(String message);
	
	void finish();
	
	/**
	 * Callback to notify an error
	 * @param message
	 */
	void notifyError(String message);
	
	/**
	 * Callback to notify the bound status
	 * @param bound
	 */
	void setBound(boolean bound);
	
	/**
	 * Callback to check access
	 * @param tsmUrl
	 * @param Iccid
	 * @param imsi
	 * @return
	 */
	boolean checkAccess(String tsmUrl, String Iccid, String imsi);
	
	void connect();
	
	void disconnect();
	
	void reset();
	
	void release();
	
	/**
	 * Callback for progress notifications
	 * @param message
	 */
	void notifyProgress(String message);
	
}
