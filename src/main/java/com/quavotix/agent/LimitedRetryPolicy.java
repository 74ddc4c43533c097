/*
 * Returns a 3000 ms delay on each of the first three calls, then null, which stops retrying.
 */
package com.quavotix.agent;

class LimitedRetryPolicy implements RetryPolicy {

	final TsmClient appAgent;

	private int remaining = 3;

	LimitedRetryPolicy(TsmClient appAgent) {
		this.appAgent = appAgent;
	}

	@Override
	public Long nextDelay() {
		if (remaining-- > 0) {
			return 3000L;
		}
		return null;
	}
}
