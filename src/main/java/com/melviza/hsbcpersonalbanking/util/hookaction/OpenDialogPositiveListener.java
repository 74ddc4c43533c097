/*
 * Runs on the dialog's positive button: it logs and calls the page's callbackjs function with true
 * in the web view captured at construction. An empty callback name means no call.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.StringUtils;

class OpenDialogPositiveListener implements DialogInterface.OnClickListener {
	
	final OpenDialogHook owner;
	final String callbackJs;
	final WebView webView;
	
	OpenDialogPositiveListener(OpenDialogHook owner, String callbackJs, WebView webView) {
		this.owner = owner;
		this.callbackJs = callbackJs;
		this.webView = webView;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if(!StringUtils.isEmpty(callbackJs)) {
			String js = BaseHook.buildCallbackJs(callbackJs, "true");
			
			OpenDialogHook.log.info("OpenDialog callback js:{}", js);
			
			BaseHook.loadJs(webView, js);
		}
	}	
}
