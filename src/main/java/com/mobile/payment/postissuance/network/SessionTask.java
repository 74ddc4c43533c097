package com.mobile.payment.postissuance.network;

import com.d.a.d.listener.MessageListener;

/**
 * Session class represents payment tasks could be run or aborted. 
 */
public interface SessionTask {

	void execute(MessageListener callback);
	
	void cancel();
	
	void disable(MessageListener callback) throws Exception;
}
