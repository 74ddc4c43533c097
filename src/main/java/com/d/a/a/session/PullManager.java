/*
 * Starts pull sessions through one shared instance. getInstance builds the manager and its worker
 * on the first call or when reset is true; other calls ignore their arguments and return the
 * existing one. start2 checks the requested URL against the configured domain filters, queues a
 * PullRequest in the shared PullState pending list and runs the worker on a new thread, or reports
 * status 6 to the listener when the parameters are missing or rejected.
 */
package com.d.a.a.session;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.welterex.proxy.pull.api.PullListener;
import com.welterex.proxy.pull.api.StatusListener;
import com.app.core.util.version.AppVersion;

public class PullManager {

    /*----- Private Members: */
    private AdminSessionThread worker;
    private PullState state;
    private PullConfig config;
    private StatusListener listener = null;
    private final Logger log = Logs.getLogger(PullManager.class);
    /**
     * Replaced only when getInstance is called with reset set or before the first call.
     */
    private static PullManager instance = null;

    /*----- Public Methods: */

    private PullManager(PullConfig config, StatusListener listener, PullListener callback) {
        this.config = new PullConfig(config);
        this.listener = listener;
        // The worker gets the caller's config object, while this manager keeps its own copy for
        // filter checks.
        worker = new AdminSessionThread(config, listener, callback);
    }

    public static PullManager getInstance(PullConfig config, StatusListener listener, PullListener callback) {
        return getInstance(config, listener, callback, false);
    }

    public static PullManager getInstance(PullConfig config, StatusListener listener, PullListener callback, boolean reset) {
        if (instance == null || reset) {
            instance = new PullManager(config, listener, callback);
        }
        return instance;
    }

    /**
     * Start the pull session
     *
     * @param parameters // services parameters
     * @return false if the session is already running or an exception occurred, true otherwise
     */
    public boolean start2(ServiceParameters parameters) {
        log.info("Proxy Agent Library PULL v" + AppVersion.getVersion());
        String[] filters = config.getDomainFilters();
        if ((filters == null) || (filters.length == 0)) {
            log.debug("No Domain Filter");
        } else {
            log.debug("Domain Filters detected");
            for (int i = 0; i < filters.length; i++) {
                log.debug(filters[i] + " allowed");
            }
        }


        try {
            // A running worker makes start2 return false without queueing anything.
            if (worker.isRunning()) {
                return false;
            }
            state = PullState.getInstance();
            // useUrl is false, so an empty URL is not swapped for the configured one; it passes
            // only when no filters are set.
            if (parameters != null && parameters.getUrl() != null
                    && DomainFilter.isAllowed(parameters.getUrl(), config.getDomainFilters(), false)) {
                // Create the session request
                PullRequest request = new PullRequest();
                request.url = parameters.getUrl();

                // Push request in queue
                synchronized (state.pending) {
                    // Locked on pending, the same monitor PullState uses in removePending and
                    // findPendingRequest.
                    state.pending.addElement(request);
                }

                // Run client thread
                (new Thread(worker)).start();
            } else {
                // In case of error we notify the failure
                log.warn("The ServiceParameters object or the URL attribute is null or not allowed.");
                if (listener != null) {
                    log.debug("notifyEnd: 6");
                    listener.notifyEnd(6);
                }
            }
        } catch (Exception e) {
            log.info("Exception : ", e);
            return false;
        }
        // true only means no exception and no running worker; it is also returned after status 6
        // was reported.
        return true;
    }
}
