package com.melviza.hsbcpersonalbanking.util.webview;

import com.melviza.hsbcpersonalbanking.activities.OpenInAppActivity;

/**
 * The client of the in-app browser (OpenInAppActivity): its pages' hooks run with the screen's bridge.
 */
public class InAppWebViewClient extends BaseWebViewClient {

    public InAppWebViewClient(OpenInAppActivity activity, int progressDialogId, int errorDialogId,
            int notSupportedDialogId) {
        super(activity, progressDialogId, errorDialogId, notSupportedDialogId, activity.hook);
    }
}
