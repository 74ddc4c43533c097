package com.quavotix.agent;

interface RetryPolicy {

	/**
	 * @return the number of milliseconds after which the next retry should
	 *         occur, or null if the retries should stop.
	 */
	public Long nextDelay();
}
