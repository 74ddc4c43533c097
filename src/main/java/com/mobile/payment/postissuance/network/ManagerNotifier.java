/*
 * Relays each listener event from a session to the manager's Handler as a Message, so code and
 * data reach the Handler's own thread.
 */
package com.mobile.payment.postissuance.network;

import com.d.a.d.listener.MessageListener;

/**
 * Forwards message events to the RequestManager's handler.
 */
class ManagerNotifier implements MessageListener {	
	private RequestManager manager;

	ManagerNotifier(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public void onMessage(int code, Object data) {
		manager.handler.sendMessage(manager.handler.obtainMessage(code, data));
	}

}
