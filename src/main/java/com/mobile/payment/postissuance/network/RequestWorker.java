package com.mobile.payment.postissuance.network;

/**
 * RequestWorker represents a runnable worker which asynchronously execute the task of session and message.
 */
public class RequestWorker extends Thread {

	private RequestManager manager;
	
	public RequestWorker(RequestManager manager) {
		this.manager = manager;
		manager.running = true;
	}

	/**
	 * Only logs; the thread is not interrupted.
	 */
	@Override
	public void interrupt() {
		manager.logger.trace("1- Session interrupted!");
	}

	@Override
	public void run() {
		manager.running = true;
		while (manager.hasRequests()) {

			// Process disable request
			synchronized (manager.lock) {
				if (manager.disableRequests.size() > 0) {
					SessionTask session = (SessionTask) manager.disableRequests.get(0);
					try {
						session.disable(manager.listener);
						manager.handler.sendMessage(manager.handler.obtainMessage(0x8080, null));
					} catch(Exception ex) {
						manager.logger.info("Disable Payment Error : ", ex);
						manager.handler.sendMessage(manager.handler.obtainMessage(0x4012, ex));
					}
					synchronized (manager) {
						if (manager.disableRequests.size() > 0) {
							manager.disableRequests.remove(0);
						}
					}
				}
			}
			
			// Do payment
			synchronized (manager.lock) {
				if (manager.requests.size() > 0) {
					manager.activeSession = (SessionTask) manager.requests.get(0);
					try {
						manager.activeSession.execute(manager.listener);
					} catch(Exception ex) {
						ex.printStackTrace();
						manager.logger.info("Execution Session Error : ", ex);
					}
					// the session itself: a cancelAll during its run has emptied the queue, and a request added since stays
					synchronized (manager) {
						manager.requests.remove(manager.activeSession);
					}
				}
			}
		}
	}
}
