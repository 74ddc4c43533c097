/*
 * Closes the current HSBCActivity with RESULT_OK, handing the page's callbackjs back in the result
 * intent. A missing callbackjs, or a context that is not an HSBCActivity, ends in the generic
 * error reply and the screen stays open.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

public class FinishActivityHook extends BaseHook {

    private static final Logger log = new ClassLogger(FinishActivityHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {

        try {

            Map<String, String> parameter = getParams();
            if (parameter == null) {
                throw new HookException();
            }

            String callbackjs = parameter.get("callbackjs");
            if (StringUtils.isEmpty(callbackjs)) {
                throw new HookException("request parameter missing");
            } else {
                // The callback script is carried as the result intent's data Uri, not as an extra.
                Uri uri = Uri.parse(callbackjs);
                final Intent intent = new Intent(null, uri);
                // the screen that opened this one hands the result to the hook named by "function"
                intent.putExtra("function", ((Activity) context).getIntent().getStringExtra("function"));
                ((HSBCActivity) context).setResult(Activity.RESULT_OK, intent);

                ((HSBCActivity) context).finish();

            }

        } catch (Exception e) {
            handleError(webView);
            log.error("Fail to execute the hook:{}", e.getMessage());
        }

    }

}
