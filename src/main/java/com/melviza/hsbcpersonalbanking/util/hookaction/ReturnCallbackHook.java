/*
 * Sends message code 18 through the Hook. Then, if the page named a callback, it queues that
 * callback with an empty status through the Hook instead of loading it into the webview directly.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

public class ReturnCallbackHook extends BaseHook {

    @Override
    public void execute(Context context, WebView webview, Hook hook) {
        final Map<String, String> map = getParams();
        String callbackjs = map.get("callbackjs");

        hook.sendMsg(18);

        if (!StringUtils.isEmpty(callbackjs)) {
            hook.sendStringMsg(BaseHook.buildCallbackJs(callbackjs, ""));
        }
    }
}
