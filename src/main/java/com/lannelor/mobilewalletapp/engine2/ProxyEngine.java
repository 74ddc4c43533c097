package com.lannelor.mobilewalletapp.engine2;

import android.app.Activity;

import com.platform.core.android.ContextHolder;
import com.platform.core.android.logging.LoggerCreator;
import com.platform.core.android.logging.Logs;
import com.d.a.a.session.n;
import com.garvira.element.api.channel.h;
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

public class ProxyEngine implements h {

    protected final static c.b.b_2 logger = new LevelLogger(ProxyEngine.class);

    private static final Executor executor = Executors.newSingleThreadExecutor();

    public com.d.a.a.b.b_2 engine;
    private n request;
    private String aid;
    private com.d.a.e.b.b_2 seEngine = null;

    private String action = "";
    private String serviceName = "";

    private com.d.a.a.a.c_2 listener = null;
    private com.d.a.a.a.a_2 serviceCallback = null;

    Record appRecord;

    public ProxyEngine(
            Activity activity,
            com.d.a.a.a.a_2 serviceCallback,
            com.d.a.a.a.c_2 listener,
            String action, String serviceName) {

        if ((action != null && serviceName != null) && (action.equals("INSTALL") || action.equals("UPDARAC"))) {

            this.serviceName = serviceName;
            if (ByteUtils.containsTitle(serviceName)
                    || serviceName.equalsIgnoreCase("HSBC Cardlets")) {
                String aid = ByteUtils.lookupTitle(serviceName);
                if (aid != null && !aid.trim().equals("")) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    executor.execute(new ApplicationRecordTask(this, serviceName, aid, latch));
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } else {
                    logger.b("Failed to retrieve AID for serviceName {}", serviceName);
                    appRecord = null;
                }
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
            logger.e("action is un-defined");
        } else {
            initEngine(activity);
        }
    }

    public void close2() {
        logger.a("ProxyEngine - close()");
        if (seEngine != null) {
            logger.a("unbind the service");
            seEngine.a();
        }
    }

    public void initEngine(Activity activity) {

        try {
            if (ConfigStore.getInstance().getDebugMode()) {
                ContextHolder.setContext(
                        activity.getApplicationContext());
                Logs.setEnabled(true);
                Logs.setFactory(
                        new LoggerCreator());
            }
            logger.a("action " + action + ", service " + serviceName);

            com.d.a.e.b.a_2 seConfig = new com.d.a.e.b.a_2();
            seConfig.c(1);

            String issuerAid = AppletRegistry.getInstance().getSelectedApplet().getAid();

            if (issuerAid != null && !(issuerAid.trim().equals(""))) {
                aid = issuerAid;
            }

            seConfig.a(aid);
            seConfig.a(activity.getApplicationContext());
            seConfig.b(ConfigStore.getInstance().getLocale());
            seConfig.a(3);

            seConfig.b(1);

            seEngine = com.d.a.e.b.d.a(seConfig);

            NfcSimSeWrapper.releaseSe();
            seEngine.a(this);

        } catch (Exception e) {
            logger.b("Error in onCreate(): " + e.getMessage(), e);
        }
    }

    @Override
    public void a(boolean flag, String[] notification, String optionalStatus) {

        if (flag) {
            logger.a("Secure element service ready!");
            engine = com.d.a.a.b.b_2.a(new com.d.a.a.b.d(), serviceCallback, listener);

            MainMenuActivity.instance.showProgressDialog(true);

            sendRequest();
        } else {
            logger.b("CANNOT bind the service");
            MainMenuActivity.instance.showProgressDialog(false);
        }
    }

    public void sendRequest() {

        logger.a("ACTION:" + action + ", SERVICE:" + serviceName);

        request = new n(ConfigStore.getInstance().getIssuerName() +
                "/TSM/TSMPullServlet?serviceName=" + serviceName + "&action=" + action);

        engine.a(request);
    }
}
