package com.lannelor.mobilewalletapp.support;

/**
 * A POJO holding an event name and its listener, having a reference to its creator
 */
class Subscription {
	final EventBus owner;	
	public String event;
	public EventListener listener;

	public Subscription(EventBus owner, String event, EventListener listener) {		
		super();
		this.owner = owner;
		this.event = event;
		this.listener = listener;
	}
	
}
