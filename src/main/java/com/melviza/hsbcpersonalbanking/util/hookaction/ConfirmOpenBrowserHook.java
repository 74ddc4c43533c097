/*
 * Asks the user to confirm before a url leaves the app for an external browser. The positive
 * button hands off to OpenInBrowserListener, which reads the url parameter from this hook, and the
 * negative button does nothing.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;

import org.slf4j.Logger;

public class ConfirmOpenBrowserHook extends BaseHook {
	static final Logger log = new ClassLogger(ConfirmOpenBrowserHook.class);

	public void execute(Context context, WebView webViewUI, Hook hook) {

		// The dialog texts are fields of the app's base activity, so a context of any other type
		// throws ClassCastException here.
		HSBCActivity hsbcactivity = (HSBCActivity)context;
		
		new AlertDialog.Builder(context).setTitle(hsbcactivity.openInBrowserText)
				.setPositiveButton(hsbcactivity.okText, new OpenInBrowserListener(this,context))
				.setNegativeButton(hsbcactivity.cancelText, new CancelDialogListener(this)).show();
	}

}
