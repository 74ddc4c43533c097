/*
 * Runs a counter-reset pass over a stored list of AIDs. startEngine opens a secure element channel
 * and loads the list from CounterResetStore, and selectAid takes the first entry and opens a
 * manual session. Once the SEService is connected, either directly or through SeServiceCallback,
 * onResult sets up the issuance updater and submits a request for that AID. ProgressListener then
 * removes the AID and calls selectAid again, so the pass repeats until the list runs out, its head
 * is the all-zero entry, or an error closes the engine; close saves whatever list remains. State
 * is shared through static flags and package-visible fields that the helper classes read and
 * change.
 */
package com.lannelor.mobilewalletapp.engine2;

import android.content.Context;

import com.d.a.b.a.e.PaymentModuleFactory;
import com.d.a.postissuance.message.PimsRequest;
import com.d.a.postissuance.message.ConnectionCredentials;
import com.garvira.element.api.channel.ResultListener;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.counterreset.CounterResetStore;

import java.util.ArrayList;

import org.simalliance.openmobileapi.SEService;

public class PipEngine implements ResultListener {

    protected final static org.slf4j.Logger logger = new LevelLogger(PipEngine.class);

    /**
     * Single engine per process, created by getInstance.
     */
    private static PipEngine instance = null;

    private Context appContext = null;
    private String configValue;

    com.garvira.element.api.channel.SecureConnection seEngine = null;

    /**
     * AID of the current request, taken from the head of aidList by selectAid and removed from the
     * list by ProgressListener.
     */
    String selectedAid = "";
    /**
     * Replaced by the fetched list in startEngine, shortened by ProgressListener after each
     * request, and written back to the store by close, so entries still present are retried next
     * time.
     */
    ArrayList<String> aidList = new ArrayList<>(); // for counterreset list
    public static SEService seService;

    CounterResetStore simManager = new CounterResetStore();

    /**
     * Set true when a request is submitted and cleared by ProgressListener, except on code 16404,
     * which keeps it true; forceStopSession only acts while it is true.
     */
    static boolean counterResetting = false;
    /**
     * Reset to true by startEngine and set to false by forceStopSession; onResult checks it and
     * closes instead of submitting when it is false.
     */
    private static boolean proceed = true;

    /**
     * Guards startEngine so a second call does nothing while a pass is running; close clears it.
     */
    public static boolean engineRunning = false;

    private PipEngine(Context c) {
        appContext = c;
    }

    /**
     * Later calls ignore their Context argument here, but startEngine then replaces appContext
     * with its own argument.
     */
    public static PipEngine getInstance(Context c) {
        if (instance == null) {
            instance = new PipEngine(c);
        }
        return instance;
    }

    private com.d.a.d.session.EmvManager issuanceUpdater;

    /**
     * Builds a payment module for selectedAid on every call, but initialises the updater only when
     * the holder has none yet, and registers the ProgressListener only in that case. Failures are
     * logged and not rethrown, so issuanceUpdater can stay null; onResult's submitRequest would
     * then throw and onResult's catch closes the engine.
     */
    private void initIssuanceUpdateService() {
        com.d.a.b.a.e.PaymentSettings paymentSettings = new com.d.a.b.a.e.PaymentSettings();
        paymentSettings.setData(appContext);
        paymentSettings.loadPositions(1);
        paymentSettings.setLabel(selectedAid);
        paymentSettings.setType(1);
        try {
            PaymentModuleFactory.createModule(paymentSettings);
            issuanceUpdater = com.d.a.d.session.EmvManagerHolder.getInstance();

            if (issuanceUpdater == null) { // issuance updater is a singleton, it is not necessary to re-initialize
                // it again
                com.d.a.d.session.ConnectionConfig connectionConf = new com.d.a.d.session.ConnectionConfig();
                connectionConf.setDebug(true);
                connectionConf.setRetryPolicy(new ConnectionCredentials(0, 500, 8000));
                connectionConf.setRetries(0);
                try {
                    issuanceUpdater = com.d.a.d.session.EmvManagerHolder.init(appContext, connectionConf);
                    registerProgressListener();
                    logger.debug("Issuer Update service started");
                } catch (Exception e) {
                    logger.error("initIssueanceUpdateService: " + e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            logger.error("initIssueanceUpdateService: " + e.getMessage(), e);
        }
    }

    /**
     * Releases the secure element first. In manual mode an SEService that is already connected
     * leads straight to onResult in the same call; otherwise a new SEService is created and
     * SeServiceCallback calls onResult once it connects.
     */
    private void openSession(boolean manualMode) throws com.garvira.element.api.channel.CommandException, com.garvira.element.api.channel.ChannelException {

        com.brivarex.nfc.sim.registry.NfcSimSeWrapper.releaseSe();
        if (!manualMode) {
            logger.debug("AUTO Session selected");
            seEngine.setResultListener(this);
        } else {
            logger.debug("Manual Session selected");
            SeServiceCallback seServiceCallback = new SeServiceCallback(this);
            if (seService != null) {
                logger.debug("service.isConnected() {}", seService.isConnected());
            } else if (seService == null) {
                logger.debug("service is null");
            }

            if (seService != null && seService.isConnected()) {
                onResult(true, null, null);
            } else {
                seService = new SEService(appContext, seServiceCallback);
            }

        }
    }

    private void registerProgressListener() {

        issuanceUpdater.setListener(new ProgressListener(this));
    }

    /**
     * Describe the progress of the update issuance request
     *
     * @param code progress or result code
     * @return the description, or an empty string for an unknown code
     */
    public String describeMessage(int code) {
        // Maps a progress or result code to the text logged by ProgressListener; a code with no
        // case falls through the switch and yields "".
        String message = "";
        switch (code) {
            case 4096:
                message = "Card Initialization (Open channel and select applet)";
                break;
            case 4097:
                message = "Before HTTP request is sent";
                break;
            case 4098:
                message = "Connected to Server ( HTTP Status 200 or HTTP Status 204 is received)";
                break;
            case 4353:
                message = "After GPO is sent. Attached with GPO Response.";
                break;
            case 4354:
                message = "After Read record is sent and analyzed. Attached with CDOL1";
                break;
            case 4355:
                message = "After First Generate AC command is sent. Attached with Chip Data Request";
                break;
            case 4356:
                message = "After Second Generate AC is sent. Attached with 2nd Generate AC apdu command.";
                break;
            case 4357:
                message = "Advice is sent";
                break;
            case 33024:
                message = "No update script is available";
                break;
            case 32770:
                message = "Successfully executed the entire issuer script. CVR and list of APDU commands executed are passed on the result object as part of PIMSResponse. If Advice is required, this is sent after the UIA Authorization Advice Request is sent.";
                break;
            case 32769:
                message = "Server approved issuer update request and final generate AC was successfully requested. CVR is passed on the result object as part of PIMSResponse. If Advice is required, this is sent after the UIA Authorization Advice Request is sent.";
                break;
            case 16403:
                message = "Cancel Successful";
                break;
            case 16404:
                message = "Currently running issuer scripts. Session cancellation will be delayed.";
                break;
            case 16401:
                message = "Common Error";
                break;
            case 16395:
                message = "Error when device try to connect to the server";
                break;
            case 16385:
                message = "Device is not connected to internet";
                break;
            case 16399:
                message = "Error while executing Issuer scripts.";
                break;
            case 16398:
                message = "Error while processing server data.";
                break;
            case 16384:
                message = "Connection is timeout when communicating with server";
                break;
            case 16405:
                message = "Server Authentication error. Declined or error in request.";
                break;
        }
        return message;
    }

    /**
     * Shuts the SE service down only if it is connected, then saves aidList and clears
     * engineRunning so a later startEngine can run again.
     */
    public void close() {
        logger.debug("close");

        if (seEngine != null && seEngine.isSelected()) {
            boolean disableShadowSession = seEngine.isAvailable();
            logger.debug("disableShadowSession? {}", disableShadowSession);
        }
        if (seService != null && seService.isConnected()) {
            logger.debug("shutdown SE service...");
            seService.shutdown();
        }

        // (re)store the aidList here
        simManager.setCounterResetList(aidList, appContext);
        engineRunning = false;
    }

    /**
     * Always clears proceed, so a pending onResult closes instead of submitting. The updater
     * branch needs an existing updater, a reset in progress and isAdmin true; ServiceManager
     * passes false, so from there only proceed changes.
     */
    public void forceStopSession(boolean isAdmin) {

        logger.debug("pipengine", "mPostIssuanceProxy.stopSession(), isReseting = " + counterResetting);

        proceed = false;
        if (issuanceUpdater != null && counterResetting && isAdmin) {
            issuanceUpdater.start();
            engineRunning = false;
            logger.debug("force stop session");
        }
    }

    @Override
    public void onResult(boolean status, String[] msgs, String reasonDesc) {

        logger.debug("PIPEngine notifyServiceReady");
        // A false status only logs a warning.
        if (status) {
            initIssuanceUpdateService();

            PimsRequest request;
            try {

                // getInstance() must return an installed store here; otherwise the exception falls
                // to the catch, which closes the engine.
                request = new PimsRequest(
                        selectedAid,
                        17,
                        ConfigStore.getInstance().getProductName() + "/TsmPi/MastercardIssuerUpdateServlet");

                if (proceed) {
                    counterResetting = true;
                    issuanceUpdater.submitRequest(request);
                } else {
                    //reset the list
                    close();
                }
            } catch (Exception e) {
                close();
                e.printStackTrace();
            }
        } else {
            logger.warn("CANNOT bind the service");
        }
    }

    public void selectAid() {

        /*
         * if aidList is empty, just terminate session / if first AID is not
         * 00000..., select it and continue / if first AID is 00000..., just
         * terminate session
         */
        logger.debug("PIPEngine setRequestAid");
        // Example: ["A1", "B2"] selects "A1" and opens a manual session; an empty list, a null
        // head, or a head equal to the all-zero literal closes instead, even if more entries
        // follow.
        if (aidList != null && aidList.size() > 0 && aidList.get(0) != null &&
                !aidList.get(0).equals("000000000000000000")) {

            selectedAid = aidList.get(0);
            try {
                // manual mode
                openSession(true);
            } catch (com.garvira.element.api.channel.CommandException e) {
                logger.error(e.getMessage(), e);
                close();
            } catch (com.garvira.element.api.channel.ChannelException e) {
                logger.error(e.getMessage(), e);
                close();
            }
        } else {
            logger.debug("setRequestAid close");
            close();
        }
    }

    /**
     * The channel is opened before the list is fetched because selectAid and onResult use
     * seEngine. Any exception calls close, which clears engineRunning again.
     */
    public void startEngine(Context c) {
        logger.debug("@@@@ PIPEngine isEngineRunning ? " + engineRunning + " in thread: " + Thread.currentThread().getId());
        if (!engineRunning) {
            engineRunning = true;
            proceed = true;
            try {
                this.appContext = c;
                if (ConfigStore.getInstance().getDebugMode()) {
                    com.platform.core.android.ContextHolder.setContext(appContext);
                    com.platform.core.android.logging.Logs.setEnabled(true);
                    com.platform.core.android.logging.Logs.setFactory(new com.platform.core.android.logging.LoggerCreator());
                }
                logger.debug("PIPEngine isEngineRunning ? " + engineRunning);
                seEngine = com.garvira.element.api.channel.ChannelManager.openChannel(createSeConfig(appContext));
                aidList = simManager.fetchCounterResetList(1, appContext);
                selectAid();

            } catch (Exception e) {
                close();
                logger.error("Error in onCreate()", e);
            }
        }
    }

    // Builds the secure element channel configuration
    public com.garvira.element.api.channel.ChannelState createSeConfig(Context c) {
        logger.debug("PIPEngine initSEConfig");
        com.garvira.element.api.channel.ChannelState seConfig = new com.garvira.element.api.channel.ChannelState();
        try {
            seConfig.setType(1);

            String issuerAid = AppletRegistry.getInstance().getSelectedApplet().getAid();

            if (issuerAid != null && !(issuerAid.trim().equals(""))) {
                configValue = issuerAid;
            }
            seConfig.setResponseData(configValue);
            seConfig.setSession(c);
            seConfig.setLabel(ConfigStore.getInstance().getLocale());
            seConfig.setSlot(3);
            seConfig.setRetries(1);
        } catch (Exception e) {
            logger.error("Error in onCreate(): " + e.getMessage(), e);
            throw new IllegalStateException(e);
        }
        return seConfig;
    }
}
