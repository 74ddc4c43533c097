/*
 * Runs on the Handler's thread and passes each worker message to the manager's callback, choosing
 * error, log, warning or info from the bits of its code.
 */
package com.mobile.payment.postissuance.network;

import android.os.Handler;
import android.os.Message;

import com.d.a.c.b.HexUtil;

/**
 * Dispatches the worker messages to the manager's callback by message type.
 */
class ResponseHandler extends Handler {

	private RequestManager manager;

	ResponseHandler(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			manager.logger.debug("** Handler Notify UI Code : " + msg.what + " (0x" + HexUtil.toHex(msg.what) + ")");
			// error
			if ((msg.what & 0x4000) == 0x4000) {
				if (manager.callback != null) {
					if (msg.obj instanceof Exception) {
						manager.callback.logWithError(msg.what, null, (Exception) msg.obj);
					}
					else {
						manager.callback.logWithError(msg.what, msg.obj, null);
					}
				}
			} 
			// log
			else if ((msg.what & 0x1000) == 0x1000) {
				if (manager.callback != null) {
					manager.callback.log(msg.what, msg.obj);
				}
			}
			// warning
			else if ((msg.what & 0x2000) == 0x2000) {
				if (manager.callback != null) {
					manager.callback.logWarning(msg.what, msg.obj);
				}
			}
			// info
			else if ((msg.what & 0x8000) == 0x8000) {
				if (manager.callback != null) {
					manager.callback.logInfo(msg.what, msg.obj);
				}
			}
		}
	}
}
