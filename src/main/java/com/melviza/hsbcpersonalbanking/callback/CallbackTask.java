/*
 * AsyncTask base that records a status, message and result. When the work ends it stores the
 * result and passes itself with its ref to an ActivityCallback. Construction also updates the
 * application singleton's signature-required flag.
 */
package com.melviza.hsbcpersonalbanking.callback;

import android.os.AsyncTask;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.data.task.EntityTask;

public abstract class CallbackTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Status codes returned by getResultCode; a new task stays at STATE_NONE until a subclass
     * calls setStatus.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_STARTED = 1;

    public static final int STATE_SUCCESS = 2;

    public static final int STATE_FAILED = 3;

    private Result result;

    private int status = STATE_NONE;

    private String message = null;

    protected final ActivityCallback callback;

    protected final int ref;

    public CallbackTask(ActivityCallback callback, int ref) {
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }
        // Only -1 or non-negative refs pass; e.g. -2 throws, 0 is accepted.
        if (ref != ActivityCallback.NO_REF && ref < 0) {
            throw new IllegalArgumentException("ref must either be ActivityCallback.NO_REF "
                    + "or >= 0");
        }
        this.callback = callback;
        this.ref = ref;
        HSBCMain hsbcMain = HSBCMain.getInstance();
        // EntityTask instances always require a signature; other tasks copy the entity setting,
        // and leave the flag untouched while entity info is still null.
        if (this instanceof EntityTask) {
            hsbcMain.setSignatureRequired(true);
        } else {
            LocaleSettings entityInfo = hsbcMain.getEntityInfo();
            if (entityInfo != null) {
                hsbcMain.setSignatureRequired(entityInfo.isEnabled());
            }
        }
    }

    protected final void setStatus(int status) {
        this.status = status;
    }

    protected final void setStatusAndMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public final int getRef() {
        return ref;
    }

    public final Result getResult() {
        return result;
    }

    public final int getResultCode() {
        return status;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    protected void onPostExecute(Result result) {
        this.result = result;
        callback.handleCallback(this, ref);
    }

}
