package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A proxy call to a GSP service with the page's request headers (a JSON object, with the MAC header that Hook
 * adds). execute(api, params, headers, method, callback).
 */
public class GspProxyTask extends ProxyTask<GspProxyResult> {

    public GspProxyTask(Context context, ActivityCallback callback, int ref) {
        super(context, callback, ref);
    }

    @Override
    protected GspProxyResult doInBackground(String... args) {
        try {
            Map<String, String> headers = new HashMap<String, String>();
            if (args[2] != null && args[2].length() > 0) {
                JSONObject json = new JSONObject(args[2]);
                Iterator<String> names = json.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    headers.put(name, json.getString(name));
                }
            }
            return new GspProxyResult(args[4], call(args[0], args[1], headers, args[3]), 200);
        } catch (Exception e) {
            failed(e);
            return new GspProxyResult(args[4], null, 0);
        }
    }
}
