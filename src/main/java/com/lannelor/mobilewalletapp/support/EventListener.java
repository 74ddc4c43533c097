package com.lannelor.mobilewalletapp.support;

/**
 * An event listener that receives an event, passed along with the payload, if any 
 *
 */
public interface EventListener {
	/**
	 * Invoke an event callback, with listener defined details.
	 * @param eventName The event type
	 * @param payload Initiator defined data object(s)
	 */
	void onEvent(String eventName, Object... payload);
		
}
