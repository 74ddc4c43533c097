package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.util.Caption;

/**
 * Logs the user off the entity that a page leaves (a GET of its logoff address) before the SSO to another
 * entity. Status 0 done, 1 failed, 3 not pinned.
 */
public class LogoffTask extends ProxyTask<String> {

    public LogoffTask(Context context, ActivityCallback callback, int ref) {
        super(context, callback, ref);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            Caption caption = new Caption(context, this);
            return caption.toText(caption.download(urls[0], null));
        } catch (Exception e) {
            failed(e);
            return null;
        }
    }
}
