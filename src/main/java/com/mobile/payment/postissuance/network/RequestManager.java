package com.mobile.payment.postissuance.network;

import android.content.Context;
import android.os.Handler;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.postissuance.message.ApduRequest;
import com.d.a.postissuance.message.PimsRequest;
import com.d.a.postissuance.message.SecureChannelRequest;
import com.d.a.d.error.TransactionException;
import com.d.a.d.listener.LogSink;
import com.d.a.d.listener.MessageListener;
import com.d.a.d.session.ConnectionConfig;

import java.util.ArrayList;

/**
 * RequestManager manages request queues and uses Handler and RequestWorker to delivery the message into message queue for running background.
 */
public class RequestManager {
	final Logger logger = Logs.getLogger(RequestManager.class);

	ArrayList requests = new ArrayList();
	ArrayList disableRequests = new ArrayList();
	LogSink callback;
	private Context context = null;
	private ConnectionConfig store = null;
	
	private RequestWorker worker;
	boolean running = false;
	SessionTask activeSession = null;
	Object lock = new Object();
	private volatile boolean closed = false;
	Handler handler;
	MessageListener listener;
	
	public RequestManager(Context ctx, ConnectionConfig store) {
		handler = new ResponseHandler(this);
		listener = new ManagerNotifier(this);
		this.context = ctx;
		this.store = store;
	}

	/**
	 * Stop all request sessions
	 * 
	 */
	public synchronized void cancelAll() {
		if (requests != null) {
			requests.clear();
		}
		
		if (activeSession != null) {
			activeSession.cancel();
			activeSession = null;
		}
	}

	/**
	 * Add new request
	 * 
	 * @param request is transaction request message data
	 */
	public synchronized void enqueue(ApduRequest request) throws TransactionException {
		// HTTP
		if (request.getProtocol() == 0) {

			PaymentSession session = new PaymentSession(context, store, (SecureChannelRequest) request);
			// disable requests go to their own queue
			if (request.getConfig() == 5) {
				disableRequests.add(session);
			} else {
				requests.add(session);
			}
			logger.debug("Total Requests : " + requests.size());
			logger.debug("Active Threads : " + Thread.activeCount());

			if (!running) {
				worker = new RequestWorker(this);
				worker.start();
				logger.trace("Start Thread");
			}
		}
		// socket
		else if (request.getProtocol() == 1) {
			try {				
				PimsSession session = new PimsSession(context, store, (PimsRequest) request);
				requests.add(session);
				logger.debug("Total Requests : " + requests.size());
				logger.debug("Active Threads : " + Thread.activeCount());

				if (!running) {
					worker = new RequestWorker(this);
					worker.start();
					logger.trace("Start Thread");
				}
			} catch(Exception ex) {
				logger.info("Exception ", ex);
				throw new TransactionException("Request could not be queued.");
			}
		} else {
			throw new TransactionException("Protocol not supported.");
		}
	}
	
	/**
	 * Whether a request waits; when none does, the worker stops (running is false) before a new request can
	 * be added, so that enqueue starts another worker.
	 */
	synchronized boolean hasRequests() {
		running = requests.size() > 0 || disableRequests.size() > 0;
		return running;
	}

	/**
	 * Set a callback to get message response in UI thread.
	 * 
	 * @param callback is used to get message response.
	 */
	public void setCallback(LogSink callback)  {
		this.callback = callback;
	}
}
