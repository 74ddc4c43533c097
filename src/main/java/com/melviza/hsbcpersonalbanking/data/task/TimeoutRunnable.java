/*
 * Timeout action for PackageDownloadTask: cancels the task with interruption and sends a
 * TIMEOUT_WHAT message to the task's handler.
 */
package com.melviza.hsbcpersonalbanking.data.task;

import android.os.Message;

class TimeoutRunnable implements Runnable{

	final PackageDownloadTask task;
	
	TimeoutRunnable(PackageDownloadTask task){
		this.task = task;
	}
	@Override
	public void run() {
		PackageDownloadTask.log.debug("==enter postdelayed");
		task.task.cancel(true);
		Message msg = Message.obtain();
		msg.what = PackageDownloadTask.TIMEOUT_WHAT;
		task.handler.sendMessage(msg);
	}
	
}
