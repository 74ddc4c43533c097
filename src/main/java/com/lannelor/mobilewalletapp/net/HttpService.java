package com.lannelor.mobilewalletapp.net;

import com.lannelor.mobilewalletapp.support.EventBus;

public class HttpService extends EventBus {

	public HttpService() {
		super();
	}

	/**
	 * Issue a http GET request and returns via event callback
	 * 
	 * @param command
	 *            The URL to request
	 * @param timeout
	 *            The number of seconds to wait before falsify the request, 0 for the default
	 */
	public void sendRequest(String command, int timeout) {

		HttpRequestTask task = new HttpRequestTask(this);

		task.service = this;
		task.timeoutSeconds = timeout;
		task.execute(new String[] { command });
	}

}
