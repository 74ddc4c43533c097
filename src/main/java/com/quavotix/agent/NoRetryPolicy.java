/*
 * Never asks for a retry: every call returns null, so the caller makes only one attempt.
 */
package com.quavotix.agent;

class NoRetryPolicy implements RetryPolicy {

	final TsmClient appAgent;

	NoRetryPolicy(TsmClient appAgent) {
		this.appAgent = appAgent;
	}

	@Override
	public Long nextDelay() {
		return null;
	}
}
