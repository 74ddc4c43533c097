/*
 * Runs the owner's keep-alive JavaScript in its WebView when the owner's running flag is set, then
 * clears that flag and reposts itself after the owner's period.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;

class KeepAliveTask implements Runnable {
	
    final Context context;
	
    final KeepAliveHook owner;
    
	KeepAliveTask(KeepAliveHook owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		
        if (null != context && owner.running) {
        	owner.webView.loadUrl(BaseHook.buildCallbackJs(owner.keepAliveJs, "0000"));
            
            owner.running = false;
            
            KeepAliveHook.keepAliveHandler.postDelayed(this, owner.periodMillis);
        }
        
	}
}
