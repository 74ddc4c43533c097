package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A proxy call that asks for JSON (a body that is a JSON document is sent as one). execute(api, params, method,
 * callback).
 */
public class JsonProxyTask extends ProxyTask<MultipleProxyResult> {

    public JsonProxyTask(Context context, ActivityCallback callback, int ref) {
        super(context, callback, ref);
    }

    @Override
    protected MultipleProxyResult doInBackground(String... args) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        if (args[1] != null && args[1].trim().startsWith("{")) {
            headers.put("Content-Type", "application/json; charset=utf-8");
        }
        try {
            return new MultipleProxyResult(args[3], new StringBuffer(call(args[0], args[1], headers, args[2])));
        } catch (Exception e) {
            failed(e);
            return new MultipleProxyResult(args[3], null);
        }
    }
}
