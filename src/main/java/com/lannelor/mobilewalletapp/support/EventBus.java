package com.lannelor.mobilewalletapp.support;

import java.util.ArrayList;

/**
 * Keeps a list of event listeners.
 *	Its main purpose is to "fireEvent(String eventName, Object... payload)" to all those registered with "addListener(String eventName, EventListener listener)"  
 */
public class EventBus {
	private ArrayList<Subscription> listeners = new ArrayList<Subscription>();
		
	public void clearListeners() {
		listeners.clear();		
	}
	
	public void fireEvent(String event, Object... payload) {
		ArrayList<Subscription> snapshot = new ArrayList<Subscription>(listeners);
		for (int i = 0; i < snapshot.size(); i++) {
			Subscription s = snapshot.get(i);
			if (s.event == event) s.listener.onEvent(event, payload);
		}
	}
	
	/**
	 * Subscribe to an event type
	 * @param event
	 * @param listener
	 * @return True if the listener is added
	 */
	public boolean addListener(String event, EventListener listener) {
		for (int i = 0; i < listeners.size(); i++) {
			Subscription s = listeners.get(i);
			if (s.event == event && s.listener == listener) return false;		
		}
		return listeners.add(new Subscription(this, event, listener));		 
	}
	
	/**
	 * Remove a listener from all its subscribed events
	 * @param listener
	 * @return True if any subscription was removed
	 */
	public boolean removeListener(EventListener listener) {
		boolean removed = false;
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i).listener == listener) {
				listeners.remove(i);
				removed = true;
			}
		}
		return removed;
	}
		
	
	
}
