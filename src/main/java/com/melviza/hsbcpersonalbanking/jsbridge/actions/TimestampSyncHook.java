/*
 * Applies a server timestamp from the request parameters through SoftTokenBridge.syncServerTime.
 * Success is silent, and a failure calls handleError.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.jsbridge.constants.JsConstants;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import java.util.Map;

public class TimestampSyncHook extends BaseHook {

    @Override
    public void execute(Context context, WebView appView, Hook hook) {
        Map<String, String> parameters = getParams();

        // A null parameter map is skipped without any error report.
        if (parameters != null) {
            String timestamp = parameters.get(JsConstants.TIMESTAMP);

            try {
                // Long.valueOf throws NumberFormatException on a missing or non-numeric timestamp,
                // for example null, which is caught and reported like a sync failure.
                SoftTokenBridge.syncServerTime(context, Long.valueOf(timestamp));
                // when success, no action needed.
            } catch (Exception e) {
                handleError(appView);
            }
        }
    }
}
