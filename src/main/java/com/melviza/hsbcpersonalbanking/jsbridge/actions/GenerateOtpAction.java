/*
 * Runs one OTP generation request from the page along one of three paths. With no progressBarType
 * it dispatches at once and shows no dialog. The integrated flow shows a connection dialog and
 * dispatches immediately, while the standalone flow shows a generating dialog and dispatches only
 * when the ProgressTicker timeout fires. execute stores the request in fields that dispatchAction
 * and onProgressTimeout read later. ProgressTicker shares timerActive, progressValue and handler
 * with this class. In the integrated flow the dialog stays up until dismissDialog is called, as
 * OtpCompletedAction does.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;

public class GenerateOtpAction extends JsCallbackHandler {
    private final static Logger logger = new ClassLogger(GenerateOtpAction.class);

    private Context context;
    private WebView webView;
    private String actionId;
    private String ACTION;
    private String requestData;

    Handler handler;
    /**
     * Cleared by onProgressTimeout, then set back by ProgressTicker when it sees the cleared flag,
     * which ends the tick chain.
     */
    boolean timerActive = true;
    private boolean integrated = false;
    private Dialog progressDialog = null;
    int progressValue = 0;
    private Runnable progressTicker = new ProgressTicker(this);

    /**
     * ProgressTicker calls this on its twelfth tick, about 3.3 seconds after the first. Only a
     * non-integrated request has its dialog closed and its response dispatched here.
     */
    final void onProgressTimeout() {
        timerActive = false;
        try {
            if (!integrated) {
                dismissDialog();
                dispatchAction();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private void ensureDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.ProgressSpinner);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(R.layout.generate_sotp_dialog);

        }
    }

    private void hideDialog() {
        if (progressDialog != null) {
        }
    }

    private void showDefaultProgress() {
        ensureDialog();
        TextView progressBarTitle = (TextView) progressDialog.findViewById(R.id.progressBarTitle);
        if (progressBarTitle != null) {
            // The context must be an HSBCActivity, which supplies the title text; any other
            // context throws here.
            progressBarTitle.setText(((HSBCActivity) context).generatingSecurityCodeText);
        }
        progressDialog.show();
    }

    private void showAlternateProgress() {
        ensureDialog();
        TextView progressBarTitle = (TextView) progressDialog.findViewById(R.id.progressBarTitle);
        if (progressBarTitle != null) {
            progressBarTitle.setText(((HSBCActivity) context).establishingSecureConnectionText);
        }
        progressDialog.show();
    }

    private void startIntegratedProgress() {
        showAlternateProgress();
        try {
            dispatchAction();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        handler.post(this.progressTicker);
    }

    private void startStandaloneProgress() {
        showDefaultProgress();
        handler.post(this.progressTicker);
    }

    public void dismissDialog() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
    }


    @Override
    public void execute(Context _context, WebView paramWebView, Handler hd, String para, String aId, String eName) {

        this.context = _context;
        this.webView = paramWebView;
        this.handler = hd;
        this.actionId = aId;
        this.ACTION = eName;
        this.requestData = para;
        this.integrated = false;
        // Each call starts with a fresh dialog and non-integrated state, so state from an earlier
        // request on this instance is not reused.
        this.progressDialog = null;
        try {
            if ("GenerateLogonOTP".equals(this.ACTION)) {

                JSONObject paramJSONObject = SoftTokenBridge.parseDataInput(requestData);
                if (paramJSONObject.has("progressBarType")) {
                    // A progressBarType other than these two values starts no dialog and no
                    // dispatch.
                    if ("integrateLogon".equals(paramJSONObject.getString("progressBarType"))) {
                        this.integrated = true;
                        startIntegratedProgress();
                    } else if ("standaloneLogon".equals(paramJSONObject.getString("progressBarType"))) {
                        this.integrated = false;
                        startStandaloneProgress();
                    }
                } else {
                    dispatchAction();
                }
            } else {
                startStandaloneProgress();
            }
        } catch (Exception e) {
            handleError(paramWebView);
        }
    }

    public void dispatchAction() throws JSONException {
        SoftTokenBridge.generateOtpResponse(context, webView, requestData, actionId, ACTION, handler);
    }
}
