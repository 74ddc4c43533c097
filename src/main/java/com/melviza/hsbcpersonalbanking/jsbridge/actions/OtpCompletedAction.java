/*
 * Ends a GenerateOtpAction's progress display when the page reports completion: it closes that
 * action's dialog and answers the callback with result 'true'. It must be built with the same
 * GenerateOtpAction instance that showed the dialog, because dismissDialog acts only on that
 * instance's dialog.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Dismisses the OTP progress dialog and reports success to the page.
 *
 */
public class OtpCompletedAction extends BaseHook {
	private static final Logger logger = new ClassLogger(OtpCompletedAction.class);

	private GenerateOtpAction otpAction;

	public OtpCompletedAction(GenerateOtpAction paramGenerateOtpAction) {
		setOtpAction(paramGenerateOtpAction);
	}

	public GenerateOtpAction getOtpAction() {
		return otpAction;
	}

	@Override
	public void execute(Context paramContext, WebView paramWebView, Hook paramHook) {
		try {
			Map<String, String> paramMap = getParams();
			// Missing params throw, so the single catch below sends this failure, like any other,
			// to handleError and a log line, and process is skipped.
			if (paramMap == null) {
				throw new HookException();
			}
            process(paramContext, paramWebView, paramHook, paramMap);
		} catch (Exception e) {
			handleError(paramWebView);
			logger.error("Fail to execute the hook:{}", e.getMessage());
			return;
		}

	}

    public void process(Context paramContext, WebView paramWebView, Hook _dont_use, Map<String, String> paramMap) {
        // The dialog is closed before the callback script is loaded.
        getOtpAction().dismissDialog();
        String callback = paramMap.get("callbackjs");
        paramWebView.loadUrl(buildCallbackJs(callback, SoftTokenBridge.toSingleJson("result", "true")));
    }

    public void setOtpAction(GenerateOtpAction otpAction) {
		this.otpAction = otpAction;
	}
}
