/*
 * Runs one TSM pull request for a named service. The constructor accepts only the INSTALL or
 * UPDARAC action for a service that ByteUtils recognises, or for one fixed service name. It looks
 * up the AID, reads the card record on the shared worker thread while blocking, and changes the
 * action to UPDATE when the record's flag8 is set. initEngine opens a secure element channel with
 * this engine as listener; onResult then builds the PullManager, and sendRequest sends a servlet
 * path built from the issuer name, service name and action.
 */
package com.lannelor.mobilewalletapp.engine2;

import android.app.Activity;

import com.platform.core.android.ContextHolder;
import com.platform.core.android.logging.LoggerCreator;
import com.platform.core.android.logging.Logs;
import com.d.a.a.session.ServiceParameters;
import com.garvira.element.api.channel.ResultListener;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.card.Record;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ProxyEngine implements ResultListener {

    protected final static org.slf4j.Logger logger = new LevelLogger(ProxyEngine.class);

    /**
     * One thread shared by all instances, so record lookups from several constructors run one
     * after another.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public com.d.a.a.session.PullManager engine;
    private ServiceParameters request;
    private String aid;
    private com.garvira.element.api.channel.SecureConnection seEngine = null;

    private String action = "";
    private String serviceName = "";

    private com.welterex.proxy.pull.api.PullListener listener = null;
    private com.welterex.proxy.pull.api.StatusListener serviceCallback = null;

    /**
     * Written by ApplicationRecordTask on the worker thread and read only after latch.await
     * returns.
     */
    Record appRecord;

    public ProxyEngine(
            Activity activity,
            com.welterex.proxy.pull.api.StatusListener serviceCallback,
            com.welterex.proxy.pull.api.PullListener listener,
            String action, String serviceName) {

        // Any other action, or a null argument, leaves action as "", so the code below only logs a
        // warning and skips initEngine.
        if ((action != null && serviceName != null) && (action.equals("INSTALL") || action.equals("UPDARAC"))) {

            this.serviceName = serviceName;
            if (ByteUtils.containsTitle(serviceName)
                    || serviceName.equalsIgnoreCase("HSBC Cardlets")) {
                String aid = ByteUtils.lookupTitle(serviceName);
                if (aid != null && !aid.trim().equals("")) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    executor.execute(new ApplicationRecordTask(this, serviceName, aid, latch));
                    try {
                        // Blocks the constructing thread until the task counts down. On interrupt
                        // the flag is restored and appRecord may still be null, so the given
                        // action is kept.
                        latch.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } else {
                    logger.error("Failed to retrieve AID for serviceName {}", serviceName);
                    appRecord = null;
                }
                // Example: INSTALL with a record whose flag8 is true becomes UPDATE; INSTALL with
                // no record stays INSTALL.
                if (appRecord != null) {
                    if (appRecord.isFlag8()) {
                        this.action = "UPDATE";

                    } else {
                        this.action = action;
                    }
                } else {
                    this.action = action;
                }
            }
        }

        if (serviceCallback != null) {

            this.serviceCallback = serviceCallback;
        }
        if (listener != null) {
            this.listener = listener;
        }
        // check action type
        if (this.action.equals("")) {
            logger.warn("action is un-defined");
        } else {
            initEngine(activity);
        }
    }

    public void close2() {
        logger.debug("ProxyEngine - close()");
        if (seEngine != null) {
            logger.debug("unbind the service");
            seEngine.open();
        }
    }

    /**
     * The aid field is set only from the selected applet; the AID the constructor looked up is a
     * local variable and does not reach this configuration. Exceptions are only logged, so
     * seEngine may be left unset and onResult is then not called.
     */
    public void initEngine(Activity activity) {

        try {
            if (ConfigStore.getInstance().getDebugMode()) {
                ContextHolder.setContext(
                        activity.getApplicationContext());
                Logs.setEnabled(true);
                Logs.setFactory(
                        new LoggerCreator());
            }
            logger.debug("action " + action + ", service " + serviceName);

            com.garvira.element.api.channel.ChannelState seConfig = new com.garvira.element.api.channel.ChannelState();
            seConfig.setType(1);

            String issuerAid = AppletRegistry.getInstance().getSelectedApplet().getAid();

            if (issuerAid != null && !(issuerAid.trim().equals(""))) {
                aid = issuerAid;
            }

            seConfig.setResponseData(aid);
            seConfig.setSession(activity.getApplicationContext());
            seConfig.setLabel(ConfigStore.getInstance().getLocale());
            seConfig.setSlot(3);

            seConfig.setRetries(1);

            seEngine = com.garvira.element.api.channel.ChannelManager.openChannel(seConfig);

            NfcSimSeWrapper.releaseSe();
            seEngine.setResultListener(this);

        } catch (Exception e) {
            logger.error("Error in onCreate(): " + e.getMessage(), e);
        }
    }

    /**
     * Shows the progress dialog and sends the request only when the channel reports success;
     * otherwise the dialog is hidden.
     */
    @Override
    public void onResult(boolean flag, String[] notification, String optionalStatus) {

        if (flag) {
            logger.debug("Secure element service ready!");
            engine = com.d.a.a.session.PullManager.getInstance(new com.d.a.a.session.PullConfig(), serviceCallback, listener);

            MainMenuActivity.instance.showProgressDialog(true);

            sendRequest();
        } else {
            logger.error("CANNOT bind the service");
            MainMenuActivity.instance.showProgressDialog(false);
        }
    }

    /**
     * Needs engine to have been set by onResult first. Example: issuer name "X", service "S" and
     * action "INSTALL" give "X/TSM/TSMPullServlet?serviceName=S&action=INSTALL".
     */
    public void sendRequest() {

        logger.debug("ACTION:" + action + ", SERVICE:" + serviceName);

        request = new ServiceParameters(ConfigStore.getInstance().getIssuerName() +
                "/TSM/TSMPullServlet?serviceName=" + serviceName + "&action=" + action);

        engine.start2(request);
    }
}
