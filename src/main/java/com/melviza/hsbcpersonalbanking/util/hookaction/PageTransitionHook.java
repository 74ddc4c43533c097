package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * "PageTransitionForm": posts the request's form fields (every parameter but url, function and callbackjs) to
 * its "url" in the hidden web view, which the browser screen then slides in.
 */
public class PageTransitionHook extends BaseHook {

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        executeTransition((Activity) context, null, webView, hook);
    }

    public void executeTransition(Activity activity, WebView current, WebView hiding, Hook hook) {
        Map<String, String> params = getParams();
        String url = params == null ? null : params.get("url");
        if (url == null || url.trim().length() == 0) {
            handleError(current != null ? current : hiding);
            return;
        }
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : params.entrySet()) {
                String name = field.getKey();
                if ("url".equals(name) || "function".equals(name) || "callbackjs".equals(name)) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (hook != null) {
            hook.setWebview(hiding);
        }
        hiding.postUrl(UrlUtils.normalize(url), form.toString().getBytes(Charset.forName("UTF-8")));
    }
}
