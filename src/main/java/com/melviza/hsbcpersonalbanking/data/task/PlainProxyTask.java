package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;

/**
 * A proxy call whose answer is text. execute(api, params, method, callback).
 */
public class PlainProxyTask extends ProxyTask<MultipleProxyResult> {

    public PlainProxyTask(Context context, ActivityCallback callback, int ref) {
        super(context, callback, ref);
    }

    @Override
    protected MultipleProxyResult doInBackground(String... args) {
        try {
            return new MultipleProxyResult(args[3], new StringBuffer(call(args[0], args[1], null, args[2])));
        } catch (Exception e) {
            failed(e);
            return new MultipleProxyResult(args[3], null);
        }
    }
}
