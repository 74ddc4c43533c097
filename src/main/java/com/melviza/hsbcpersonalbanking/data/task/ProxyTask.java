package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.CookieCleaner;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A call that a page makes through the app to the bank's API (Hook's setProxyData family): a GET with the
 * parameters in the query, or a POST with them as the body; the proxy timeout of CookieCleaner applies. Status 0
 * when answered, 1 when the call failed, 3 when the server's certificate is not pinned.
 */
abstract class ProxyTask<Result> extends CallbackTask<String, Void, Result> {

    static final String SSL_PINNING_ERROR = "SSL pining Exception";

    protected final Context context;

    ProxyTask(Context context, ActivityCallback callback, int ref) {
        super(callback, ref);
        this.context = context;
    }

    /**
     * @return the answer's text
     */
    protected String call(String api, String params, Map<String, String> headers, String method) throws IOException {
        Caption caption = new Caption(context, this);
        int timeout = CookieCleaner.getInstance(context).getProxyTimeout() * 1000;
        if ("POST".equalsIgnoreCase(method)) {
            byte[] body = (params == null ? "" : params).getBytes(Charset.forName("UTF-8"));
            return caption.toText(caption.send(api, body, headers, timeout));
        }
        String url = params == null || params.length() == 0 ? api : api + (api.indexOf('?') < 0 ? '?' : '&') + params;
        return caption.toText(caption.send(url, null, headers, timeout));
    }

    /**
     * Records why the call failed.
     */
    protected void failed(Exception e) {
        setStatus(SSL_PINNING_ERROR.equals(e.getMessage()) ? 3 : 1);
    }
}
