/*
 * Ticks every 300 ms, adding 10 to progressValue each time. Once the value passes 100 it resets to
 * 0 and calls onProgressTimeout, then stops on the next tick.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

class ProgressTicker implements Runnable {
	final GenerateOtpAction owner;

	ProgressTicker(GenerateOtpAction owner) {
		this.owner = owner;
	}

	public void run() {
		if (!owner.timerActive) {
			owner.timerActive = true;
		} else {
			owner.handler.postDelayed(this, 300);
			if (owner.progressValue <= 100) {
				owner.progressValue += 10;
			} else {
				owner.progressValue = 0;
				owner.onProgressTimeout();
			}
		}
	}
}
