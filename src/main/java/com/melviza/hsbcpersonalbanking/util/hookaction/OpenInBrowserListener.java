/*
 * Runs on the confirmation dialog's positive button: it reads url from the owning hook's
 * parameters and starts an ACTION_VIEW intent for it, letting the system pick an app. A null or
 * blank url, or a failed start such as no app for the uri, is only logged.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenInBrowserListener implements DialogInterface.OnClickListener {
	
	final ConfirmOpenBrowserHook owner;
	final Context context;
	
	OpenInBrowserListener(ConfirmOpenBrowserHook owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	
	public void onClick(DialogInterface dialog, int which) {				
		try {
			Intent no_target_intent = new Intent("android.intent.action.VIEW");
			String url = (String) owner.getParams().get("url");
			if (url == null || "".equals(url.trim())) {
				throw new HookException();
			}
			Uri uri = Uri.parse(url);
			no_target_intent.setData(uri);
			context.startActivity(no_target_intent);
		} catch (HookException hple) {
			ConfirmOpenBrowserHook.log.error("Fail to execute the hook");
		} catch (Exception ex) {
			ConfirmOpenBrowserHook.log.error("openInBrowser error!");
		}
	}
}
