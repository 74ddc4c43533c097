package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.Caption;

/**
 * Refreshes the single sign-on session of an entity by calling its session address. Result code 0 when the
 * session answered, 1 otherwise.
 */
public class SsoLoadingTask extends CallbackTask {

    private static final org.slf4j.Logger LOG = new ClassLogger(SsoLoadingTask.class);

    private final Context context;
    private final String entityId;
    private final String url;
    private final boolean showProgress;

    public SsoLoadingTask(Context context, ActivityCallback taskOwner, int ref, String entityId, String url,
            boolean showProgress) {
        super(taskOwner, ref);
        if (context == null) {
            throw new IllegalArgumentException("owner must not be null");
        }
        this.context = context;
        this.entityId = entityId;
        this.url = url;
        this.showProgress = showProgress;
    }

    protected String refresh() {
        if (url == null || !EntityLoader.isNetworkAvailable(context)) {
            setStatus(1);
            return null;
        }
        try {
            return new Caption(context).fetchText(url).toString();
        } catch (IllegalStateException e) {
            LOG.error("refresh sso session of " + entityId + " error", e);
            setStatus(1);
            return null;
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return refresh();
    }
}
