/*
 * Runs one post-issuance session between a payment applet on the secure element and a remote
 * server, and can also disable the applet on request. execute opens the SE channel and selects the
 * AID named in the SecureChannelRequest through switchAid. It then builds a socket or HTTP
 * transport and hands off to runSession, which exchanges messages 0101/0104, 0201/0204 and
 * 0301/0302 with the server and runs card APDUs between those exchanges. Progress and failures
 * reach the MessageListener as integer codes. Each stage reads results that earlier stages left in
 * fields, and execute always closes the transport and restores the earlier AID before it returns
 * or rethrows.
 */
package com.mobile.payment.postissuance.network;

import android.content.Context;
import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.app.core.payment.card.apdu.ApduExecutor;
import com.app.core.payment.card.storage.Credentials;
import com.d.a.b.a.e.PaymentModule;
import com.d.a.b.a.e.PaymentModuleFactory;
import com.d.a.b.a.e.PaymentSettings;
import com.d.a.c.a.TlvPathExtractor;
import com.d.a.c.a.a.BerTlvReader;
import com.d.a.c.b.HexUtil;
import com.d.a.d.error.ApduException;
import com.d.a.d.error.AppletException;
import com.d.a.d.error.TransactionException;
import com.d.a.d.listener.MessageListener;
import com.d.a.postissuance.message.AidRecord;
import com.d.a.postissuance.message.ApduRequest;
import com.d.a.postissuance.message.AuthorizationResponse;
import com.d.a.postissuance.message.BalanceResponse;
import com.d.a.postissuance.message.InitializeUpdateResponse;
import com.d.a.postissuance.message.IssuerScripts;
import com.d.a.postissuance.message.MessageCodec;
import com.d.a.postissuance.message.Response0104;
import com.d.a.postissuance.message.Response0302;
import com.d.a.postissuance.message.ResponseRecord;
import com.d.a.postissuance.message.SecureChannelRequest;
import com.d.a.d.session.ConnectionConfig;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.ChannelState;
import com.garvira.element.api.channel.SecureConnection;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

/**
 * Fields are filled as a run proceeds and are never reset, so values such as previousAid,
 * processingStartTime and the two issuer-script flags carry over if execute is called again on the
 * same instance.
 */
public class PaymentSession implements SessionTask {

    private final Logger log = Logs.getLogger(PaymentSession.class);

    private Context context = null;
    /**
     * Opened by ChannelManager.openChannel at the start of execute and passed, together with
     * seChannel, to every ApduExecutor.transmitApdu call.
     */
    private SecureConnection seLibrary = null;
    /**
     * Module that APDUs are sent to; switchAid and restorePreviousAid replace it, and runSession
     * reads its settings label, position 1, offsets and the values used as country and currency.
     */
    private PaymentModule seChannel = null;
    /**
     * Parsed server replies of stages 1, 2 and 3; each later stage reads the earlier ones, so
     * runSession must run the stages in order.
     */
    private Response0104 message0104 = null;
    private AuthorizationResponse message0204 = null;
    private Response0302 message0302 = null;
    /**
     * Parsed from the length field of 0302 and handed to the listener for types 4 and 3; stays
     * null when 0302 carries no such field.
     */
    private BalanceResponse balance = null;
    /**
     * Drives the whole session: its AID selects the applet, getStatusWord picks the transport
     * address, getConfig the transaction type and getKeyCode the MSU branch.
     */
    private SecureChannelRequest paymentConfig = null;
    /**
     * Built in execute; each exchange uses it in the order setPayload, send (through retrySend),
     * receive.
     */
    private com.mobile.payment.postissuance.network.Transport connection = null;
    /**
     * Parsed reply of the initialize-update APDU; its key data, sequence, challenge and cryptogram
     * make up message 0201.
     */
    private InitializeUpdateResponse initUpdateResponse = null;
    private MessageListener listener;
    private ConnectionConfig otaConnectionInfo;

    /**
     * Set once template 71 or 72 has run; type 0 reports the allowed amount only while this is
     * still false.
     */
    private boolean issuerScriptsRun = false;
    /**
     * Set only for template 72; for type 3 it decides between success code 32800 and code 8193.
     */
    private boolean issuerScript72Run = false;
    /**
     * Settings of the module that was active before switchAid replaced it; null when no
     * replacement happened, and then restorePreviousAid does nothing.
     */
    private PaymentSettings previousAid = null;
    /**
     * Set by the first logProcessingTime call; every later call measures from this instant.
     */
    private Date processingStartTime = null;

    /**
     * Constructor
     *
     * @param context       - Android Context
     * @param connConfig    - Session Config
     * @param paymentConfig - Payment Config
     */
    public PaymentSession(Context context, ConnectionConfig connConfig, SecureChannelRequest paymentConfig) {
        // Only stores the arguments; no channel, module switch or connection happens until execute
        // or disable is called.
        log.trace("**************** Creating New Session ****************");
        this.context = context;
        this.otaConnectionInfo = connConfig;
        this.paymentConfig = paymentConfig;
    }

    /**
     * Switch from one AID to another device payment AID
     */
    private void switchAid(ApduRequest selectPaymentCommand) {
        // The factory's current module is checked first so that a request for the AID already
        // active returns at once, leaving seChannel as that module and previousAid at its earlier
        // value.
        seChannel = PaymentModuleFactory.getCurrentModule();
        if (seChannel != null) {
            if (selectPaymentCommand.getAid().compareTo(seChannel.getSettings().getLabel()) == 0) {
                log.trace("** Aid received same with the existing one");
                return;
            } else {
                previousAid = seChannel.getSettings();
            }
        }
        // The old module is marked inactive with setActive(false) before its replacement is
        // created.
        if (seChannel != null) {
            seChannel.setActive(false);
        }
        log.debug("** Switching payment applet aid to : " + selectPaymentCommand.getAid());
        // The replacement is built from fresh settings holding only the requested AID as label,
        // plus the fixed position, type and retry values below; no other setting of the old module
        // is copied.
        PaymentSettings newConfig = new PaymentSettings();
        newConfig.setLabel(selectPaymentCommand.getAid());
        newConfig.loadPositions(0);
        newConfig.setType(0);
        newConfig.setRetries(1);
        // release() is called on the new module right after createModule, the same sequence
        // restorePreviousAid uses.
        seChannel = PaymentModuleFactory.createModule(newConfig);
        seChannel.release();
        log.debug("** Switched payment applet aid to : " + selectPaymentCommand.getAid());
    }

    /**
     * Splits a script template's value as split("86") would, but only where a top-level object with tag 86
     * starts, not at the digits 8 and 6 inside a command: element 0 is what comes before the first command,
     * each further element a command less its tag.
     */
    private static String[] splitAtCommands(String script) {
        // Only top-level objects are visited: skipTag gives the end of the tag, its first byte is
        // tested against 0x86, and pos then jumps past the length field and the value. For
        // example, the objects 9F18 04 11223344, 86 02 AABB and 86 01 CC give the parts
        // 9F180411223344, 02AABB and 01CC.
        BerTlvReader reader = new BerTlvReader(HexUtil.fromHex(script));
        byte[] data = reader.getData();
        List<String> parts = new ArrayList<String>();
        // start marks the first byte of the part being collected; after a tag 86 it moves to just
        // past the tag, so the tag byte itself appears in no part.
        int start = 0;
        int pos = 0;
        while (pos < data.length) {
            int tagEnd = reader.skipTag(pos);
            if (data[pos] == (byte) 0x86) {
                parts.add(HexUtil.toHexRange(data, start, pos - start, ""));
                start = tagEnd;
            }
            pos = tagEnd + reader.lengthSize(tagEnd) + reader.readLength(tagEnd);
        }
        // The tail after the last tag 86 is always added, so a script with n commands yields n + 1
        // parts, and a script with none yields one part holding the whole value; a script opening
        // with tag 86 gives an empty range as element 0.
        parts.add(HexUtil.toHexRange(data, start, data.length - start, ""));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Execute all Issuer Scripts returned from Backend Server
     */
    private void executeIssuerScripts(final String output71) throws TransactionException {

        String script71 = output71;

        // A null or empty template runs no command and returns normally.
        if (output71 != null) {
            if (output71.length() > 0) {
                // Element 0 is what precedes the first command, so the loop skips index 0 and the
                // logged count subtracts one.
                String apduContent[] = splitAtCommands(script71);
                String delimeters[] = {"86"};
                log.debug("** Total APDUs : " + (apduContent.length - 1));
                int iLength = apduContent.length;
                for (int i = 0; i < iLength; i++) {
                    if (i != 0) {
                        // The tag that splitAtCommands removed is put back, so the part parses
                        // again as one 86 object, and TlvPathExtractor returns its value, the
                        // command in hex.
                        BerTlvReader rdr = new BerTlvReader(HexUtil.fromHex("86" + apduContent[i]));
                        String result[] = TlvPathExtractor.extractValues(rdr, 0, delimeters);
                        if (result != null && result.length > 0) {
                            log.debug("** Executing Issuer Scripts : " + result[0]);
                            String apduCommand = result[0];
                            boolean success = false;
                            byte[] apduCommandByte = ApduExecutor.transmitApdu(seChannel, seLibrary, apduCommand, true,
                                    "executeIssuerCommand", true, true);
                            // The command counts as done when the reply ends in 90 00, or when its
                            // next-to-last byte is 62 or 63 with any last byte; a reply ending 63
                            // C2 passes, one ending 6A 80 does not.
                            if (apduCommandByte != null && apduCommandByte.length >= 2) {
                                if (apduCommandByte[apduCommandByte.length - 2] == (byte) 0x90 &&
                                        apduCommandByte[apduCommandByte.length - 1] == (byte) 0x00)
                                    success = true;
                                if (apduCommandByte[apduCommandByte.length - 2] == (byte) 0x62)
                                    success = true;
                                if (apduCommandByte[apduCommandByte.length - 2] == (byte) 0x63)
                                    success = true;
                            }
                            // The first failing command, or a reply shorter than two bytes, stops
                            // the template with TransactionException; commands already sent stay
                            // applied.
                            if (!success)
                                throw new TransactionException("Session : Execute Issuer Script 71 error");
                            log.debug("** Executed Issuer Scripts : " + result[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sending Any APDU Command to SEService
     *
     * @param command APDU Command returned from Backend Server
     * @param text    log identifier
     * @return response of the SE
     */
    private byte[] sendApduCommand(String command, String text) {
        // Shared wrapper for the two APDUs carried in message 0204; it fixes the flag arguments
        // ApduExecutor receives for them.
        return ApduExecutor.transmitApdu(seChannel, seLibrary, command, true, text, false, false);
    }

    /**
     * Resending APDU if connection error occurred
     *
     * @throws ApduException
     */
    private void retrySend() throws ApduException {

        // Exactly one retry: if the first send throws anything, send is called once more, and an
        // exception from that second attempt goes to the caller.
        try {
            connection.send();
        } catch (Exception e) {
            // Retry
            log.trace("** Retrying...");
            connection.send();
        }

    }

    /**
     * Calculate time spent between 2 different code location
     *
     * @param message label of the logged time
     */
    private void logProcessingTime(String message) {
        // The first call only records the start time and ignores message; execute makes that call
        // with null. Later calls log milliseconds since that first call, not since the previous
        // one, so a start at 10:00:00.000 and a call at 10:00:01.250 logs 1250.
        if (processingStartTime == null) {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            processingStartTime = date;
            log.trace("** Start Logging Processing Time");
        } else {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            if (processingStartTime != null && date != null) {
                long diffInMS;
                diffInMS = date.getTime() - processingStartTime.getTime();
                log.trace("** " + message + " : " + diffInMS + " MilliSeconds");
            }
        }
    }

    /**
     * Switching back to previous AID
     */
    private void restorePreviousAid() {
        // Does nothing when switchAid never replaced a module.
        if (previousAid != null) {
            if (seChannel != null) {
                seChannel.setActive(false);
            }
            log.debug("** Restoring to old configuration AID : " + previousAid.getLabel());
            // The stored settings object itself rebuilds the module, so the earlier AID and all of
            // its settings come back; release() follows as in switchAid.
            seChannel = PaymentModuleFactory.createModule(previousAid);
            seChannel.release();
        }
    }

    private void closeConnection() {
        // Errors while closing are swallowed so that cleanup in execute always goes on to
        // restorePreviousAid.
        try {
            if (connection != null)
                connection.close();
        } catch (Exception e) {
        }
    }

    /**
     * Wraps a server message in a verify-MAC APDU: the fixed header, then the byte count len / 2
     * through HexUtil.toHex, then the hex content; 16 hex characters give a count of 8. Both the
     * 0204 and the 0302 checks use it.
     */
    private byte[] buildVerifyMacApdu(String macContent) {
        String macResponse = macContent;
        int len = macResponse.length();
        byte[] z = ApduExecutor.transmitApdu(seChannel, seLibrary, "84DE0000" + HexUtil.toHex(len / 2) + macResponse, true, "verifyMAC", false, true);
        return z;
    }

    /**
     * Cancelling is not supported; the call only logs.
     */
    @Override
    public void cancel() {
        log.info("Not implemented. ");
    }

    /**
     * Selects the applet named in the request and sends the command held in getResponseData. On
     * any failure the previous AID is restored and the exception passed on; on success
     * restorePreviousAid is not called, so the switched AID stays selected.
     */
    @Override
    public void disable(final MessageListener listener) throws Exception {
        try {
            switchAid(paymentConfig);
            log.trace("** Disabling payment");
            String disableCommand = paymentConfig.getResponseData();
            byte[] output = ApduExecutor.transmitApdu(seChannel, seLibrary, disableCommand, true, "disablePaymentCommand", false, false);
            if (!ChannelManager.isSuccess(output)) {
                throw new Exception("Disable Payment Failed");
            } else {
                log.trace("** Disabled payment");
            }
        } catch (Exception e) {
            restorePreviousAid();
            throw e;
        }
    }

    @Override
    @SneakyThrows
    public void execute(final MessageListener listener) {
        // The runSession exception is held in ex instead of being thrown at once, so the
        // connection is closed and the AID restored first.
        boolean isExceptionOccured = false;
        Exception ex = null;

        // Starts the session clock; the call just before the rethrow logs the total time.
        logProcessingTime(null);

        log.trace("** Getting SE Instance");
        try {
            // A null channel is turned into an exception, so a null result and an exception from
            // openChannel end in the same TransactionException; no AID has been switched yet, so
            // nothing needs restoring.
            seLibrary = ChannelManager.openChannel((ChannelState) null);
            if (seLibrary == null)
                throw new Exception();
        } catch (Exception e) {
            throw new TransactionException("Session : SE Library is null");
        }

        try {
            // A failed switch is reported with code 16395, the previous AID is restored and the
            // original exception is rethrown unchanged.
            switchAid(paymentConfig);
        } catch (Exception e) {
            listener.onMessage(16395, e);
            restorePreviousAid();
            throw e;
        }
        ConnectionConfig connConfig = otaConnectionInfo;
        log.debug("** getOTAConnectionType=" + otaConnectionInfo.getRetries());
        log.trace("** Configuring Connection Parameters");
        try {
            TransportConfig transport = new TransportConfig();
            // The transport timeout comes from the retry policy of the connection config given to
            // the constructor.
            transport.setTimeout(connConfig.getRetryPolicy().getTimeout());

            // The value of getStatusWord picks the transport: empty gives a socket whose address
            // is looked up, a value starting with "http:" in any letter case gives HTTP with the
            // value as URL, and anything else becomes the socket address as it stands.
            String messageUrl = paymentConfig.getStatusWord();

            if (TextUtils.isEmpty(messageUrl)) {
                log.debug("** Conn - Connection setup with option 1");
                log.debug("** Conn - Type is Socket");
                log.debug("** Conn - Ip and port retrieve from applet");
                String address;
                transport.setProtocol(1);
                connection = NetworkUtils.createTransport(context, transport);
                // In the empty case, an address stored for the current AID label by an earlier
                // stage 2 is preferred; it is decoded by MessageCodec.decodeAddress, and any
                // decode error becomes UnknownHostException.
                AidRecord aid = AidRecord.loadConfig(seChannel.getSettings().getLabel(), context);
                if (aid != null && aid.getIpAndPort() != null && aid.getIpAndPort().length() != 0) {
                    log.trace("** Conn - Set IP and Ports From Persistance Storage");
                    try {
                        log.debug("** Conn - IP and Port : " + aid.getIpAndPort());
                        address = MessageCodec.decodeAddress(aid.getIpAndPort());
                        connection.setAddress(address);
                    } catch (Exception e) {
                        throw new UnknownHostException("Ip and port convertion failed");
                    }
                } else {
                    log.debug("** Conn - Set IP and Ports From Applet");
                    // With no stored address, the applet's transaction data supplies host and port
                    // as label and value, joined as "label:value"; either part null or empty ends
                    // setup with UnknownHostException.
                    Credentials cred = seChannel.getTransactionData();
                    if (cred.getLabel() == null || cred.getLabel().length() == 0 || cred.getValue() == null || cred.getValue().length() == 0)
                        throw new UnknownHostException("Unknown Address");
                    else {
                        log.debug("** Conn - IP and Port : " + cred.getLabel() + ":" + cred.getValue());
                        address = cred.getLabel() + ":" + cred.getValue();
                        connection.setAddress(address);
                    }
                }
            } else if (messageUrl.toLowerCase().startsWith("http:")) {
                log.debug("** Conn - Connection setup with option 2");
                log.debug("** Conn - Type is Http");
                log.debug("** Conn - url is " + messageUrl);
                transport.setProtocol(0);
                connection = NetworkUtils.createTransport(context, transport);
                connection.setAddress(messageUrl);
            } else {
                log.debug("** Conn - Connection setup with option 3");
                log.debug("** Conn - Type is Socket");
                log.debug("** Conn - ip and port is " + messageUrl);
                transport.setProtocol(1);
                connection = NetworkUtils.createTransport(context, transport);
                connection.setAddress(messageUrl);
            }
            log.trace("**************** Successfully Created New Session ****************");
        } catch (UnknownHostException e) {
            closeConnection();
            restorePreviousAid();
            throw new TransactionException(e.getMessage());
        } catch (IOException e) {
            closeConnection();
            restorePreviousAid();
            throw new TransactionException(e.getMessage());
        }

        // Launch Session task;
        try {
            // Any exception from runSession is captured here, including those already reported to
            // the listener, so that cleanup below always runs.
            runSession(listener);
        } catch (Exception e) {
            isExceptionOccured = true;
            ex = e;
            log.debug("** Error Exception" + e.getMessage());
        }

        // Cleanup runs on success and failure alike, before the total time is logged and the
        // captured exception rethrown.
        closeConnection();
        restorePreviousAid();

        logProcessingTime("Total Processing Time");

        if (isExceptionOccured)
            throw ex;
    }


    /**
     * STARTS ALL PROCESS HERE
     *
     * @param listener - message listener
     */
    @SneakyThrows
    public void runSession(MessageListener listener) {
        log.trace("**************** Execute session ****************");
        // Every stage reports through this field, so it is set before any of them runs.
        this.listener = listener;

        // Without any exchange, report the success code of the transaction type
        if (this.otaConnectionInfo.getErrorCount() == 2) {
            try {
                // The 3000 ms pause comes before the report; an interrupt during it skips the
                // report and the method still returns without any exchange.
                Thread.sleep(3000);
                // The codes chosen here are the ones the analysis of message 0302 reports on
                // success for each type: 32769 for 1, 32784 for 4, 32776 for 2, 32800 for 3 and
                // 32832 for 0; any other type reports nothing.
                int pType = this.paymentConfig.getConfig();

                if (pType == 1) {
                    this.listener.onMessage(32769, null);
                } else if (pType == 4) {
                    this.listener.onMessage(32784, null);
                } else if (pType == 2) {
                    this.listener.onMessage(32776, null);
                } else if (pType == 3) {
                    this.listener.onMessage(32800, null);
                } else if (pType == 0) {
                    this.listener.onMessage(32832, null);
                }

            } catch (InterruptedException e) {

            }
            return;
        }

        // Initialize Session
        String maid;
        try {
            // Position 1 of the module supplies the identifier sent in message 0101; a null or
            // empty value, or any exception, is reported with code 16395 and ends the run.
            maid = seChannel.readPosition(1);
            log.debug("MAID : " + maid);
            if (maid == null || maid.length() == 0) {
                throw new TransactionException();
            }
        } catch (Exception e) {
            TransactionException trxException = new TransactionException("Not able to establish connection with SE : " + e.getMessage());
            this.listener.onMessage(16395, trxException);
            throw trxException;
        }

        // Code 4096 follows a successful read from the SE, before any network check.
        this.listener.onMessage(4096, null);

        // Begin Session
        // Test if connection possible
        if (!NetworkUtils.isConnected(context)) {
            // Without connectivity the run stops with code 16385 before the transport is used.
            TransactionException trxException = new TransactionException("No Internet Connectivity.");
            this.listener.onMessage(16385, trxException);
            throw trxException;
        } else {
            log.trace("**** Hooking to server");
            try {
                // A false result is thrown as TransactionException and reported through the
                // catch-all path with 16395; an ApduException gets 16384 when its flag is 0, else
                // 16395, the same flag rule used around each server exchange below.
                if (!connection.isHostReachable())
                    throw new TransactionException("Connection Error");

            } catch (ApduException e) {
                if (e.getFlag() == 0) {
                    this.listener.onMessage(16384, e);
                } else {
                    this.listener.onMessage(16395, e);
                }
                throw new TransactionException(e.getMessage());

            } catch (Exception e) {
                this.listener.onMessage(16395, e);
                throw new TransactionException(e.getMessage());
            }
            log.trace("**** Hooked to server");
        }

        // Begin Message Exchange
        // STAGE 1
        logProcessingTime("Before running message 01");
        log.trace("****** Stage 1 Started  ******");
        this.listener.onMessage(4097, null);
        try {
            // Build Message 0101
            byte[] message0101 = MessageCodec.buildMessage0101(maid);
            // Message 0101 carries only maid; the parsed 0104 reply supplies the status value used
            // in the next APDU.
            log.debug("** Send Message 0101 : " + message0101);
            connection.setPayload(message0101);
            retrySend();

            // Get Message 0104
            String message0104String = connection.receive();
            log.debug("** Receive Message 0104 : " + message0104String);
            log.trace("** Interpreting Message 0104");
            message0104 = MessageCodec.parseMessage0104(message0104String);
            log.trace("** Interpreted Message 0104");

        } catch (AppletException e) {
            // An AppletException from this block is reported with 16395 and replaced by a fixed
            // message, so its own message is not passed on.
            this.listener.onMessage(16395, e);
            throw new TransactionException("Session : Invalid Message Format");

        } catch (ApduException e) {
            if (e.getFlag() == 0) {
                this.listener.onMessage(16384, e);
            } else {
                this.listener.onMessage(16395, e);
            }
            throw new TransactionException(e.getMessage());

        } catch (Exception e) {
            this.listener.onMessage(16395, e);
            throw new TransactionException("Session : " + e.getMessage());

        }

        try {
            logProcessingTime("Executing Initialize Update APDU");
            // The status from 0104 is appended to the fixed header to form the initialize-update
            // APDU; the whole reply array, turned into hex, is handed to
            // MessageCodec.parseInitializeUpdate.
            String status = message0104.getStatus();
            byte[] initializeOutput = ApduExecutor.transmitApdu(seChannel, seLibrary, "8050900008" + status, true,
                    "initializeUpdate", false, true);
            if (!ChannelManager.isSuccess(initializeOutput)) {
                throw new TransactionException("Session : Initialize Update Is Failed");
            }
            String strInitializeResponse = HexUtil.toHexSeparated(initializeOutput, "");
            initUpdateResponse = MessageCodec.parseInitializeUpdate(strInitializeResponse);
            logProcessingTime("Executed InitializedUpdate APDU");
        } catch (Exception e) {
            this.listener.onMessage(16395, e);
            throw new TransactionException("Session : " + e.getMessage());

        }
        log.trace("****** Stage 1 Ended  ******");
        logProcessingTime("After running message 01");

        // STAGE 2
        log.trace("****** Stage 2 Started  ******");
        try {
            log.trace("** Constructing Message 0201");
            // Message 0201 carries the four initialize-update fields; reply 0204 brings two APDUs
            // and the raw data whose MAC the card checks.
            byte[] message0201 = MessageCodec.buildMessage0201(initUpdateResponse.getKeyData(), initUpdateResponse.getSequence(),
                    initUpdateResponse.getChallenge(), initUpdateResponse.getCryptogram());
            log.trace("** Constructed Message 0201");
            log.debug("** Send Message 0201 : " + HexUtil.toHexSeparated(message0201, ""));
            connection.setPayload(message0201);
            retrySend();
            // Get Message 0204
            String message0204String = connection.receive();
            log.debug("** Receive Message 0204 : " + message0204String);
            log.trace("** Interpreting Message 0204");
            message0204 = MessageCodec.parseMessage0204(message0204String);
            log.trace("** Interpreted Message 0204");

        } catch (AppletException e) {
            // Stage 2 reports its failures with 16396 where stage 1 used 16395, keeping 16384 for
            // an ApduException with flag 0.
            this.listener.onMessage(16396, e);
            throw new TransactionException("Session : Invalid Message Format");

        } catch (ApduException e) {
            if (e.getFlag() == 0) {
                this.listener.onMessage(16384, e);
            } else {
                this.listener.onMessage(16396, e);
            }
            throw new TransactionException(e.getMessage());

        } catch (Exception e) {
            this.listener.onMessage(16396, e);
            throw new TransactionException("Session : Error " + e.getMessage());

        }

        try {
            logProcessingTime("Verifying External Authenticate Command in 0204");
            // The APDUs from 0204 run in a fixed order, the one from getApplicationId, then the
            // one from getCardData, then the MAC check over the raw message; each must pass
            // isSuccess or the run stops before the next.
            byte[] output = sendApduCommand(message0204.getApplicationId(), "Verify External Command");
            if (!ChannelManager.isSuccess(output)) {
                throw new TransactionException("Session : Execute Auth Command Failed");
            }
            logProcessingTime("Verified External Authenticate Command in 0204");
        } catch (Exception e) {
            TransactionException trxException = new TransactionException(e.getMessage());
            this.listener.onMessage(16396, trxException);
            throw trxException;
        }

        try {
            logProcessingTime("Executing Store Data in 0204");
            byte[] output = sendApduCommand(message0204.getCardData(), "Store Data Command");
            if (!ChannelManager.isSuccess(output)) {
                throw new TransactionException("Session : Execute Store Data Command Failed");
            }
            logProcessingTime("Executed Store Data in 0204");
        } catch (Exception e) {
            TransactionException trxException = new TransactionException(e.getMessage());
            this.listener.onMessage(16396, trxException);
            throw trxException;
        }

        logProcessingTime("Verifying MAC in 0204");
        try {
            logProcessingTime("Verifying MAC 0204");
            byte[] output2 = buildVerifyMacApdu(message0204.getRawMessage());
            if (!ChannelManager.isSuccess(output2)) {
                throw new TransactionException("Session : Execute Verify Mac Error");
            }
            logProcessingTime("Verified MAC 0204");
        } catch (Exception e) {
            TransactionException trxException = new TransactionException(e.getMessage());
            // A failed MAC check has its own code, 16397.
            this.listener.onMessage(16397, trxException);
            throw trxException;
        }
        logProcessingTime("Verified MAC in 0204");

        // A non-empty payload in 0204 is saved as the address for the current AID with
        // last-updated time 0, creating the record when none exists; the next execute with an
        // empty status word connects there instead of to the applet's address.
        if (message0204.getPayload() != null && message0204.getPayload().length() > 0) {
            try {
                log.trace("** Updating Address and Port");
                String aidLabel = seChannel.getSettings().getLabel();
                AidRecord aid = AidRecord.loadConfig(aidLabel, context);
                if (aid == null)
                    aid = new AidRecord();
                try {
                    aid.setAid(aidLabel);
                    log.debug("** Address and Port : " + message0204.getPayload());
                    aid.setIpAndPort(message0204.getPayload());
                    aid.setLastUpdatedDateTime(0L);
                    AidRecord.saveConfig(aid, this.context);
                } catch (Exception e) {
                    throw new TransactionException("Not able to store ip address");
                }
                log.trace("** Updated Address and Port");
            } catch (Exception e) {
                this.listener.onMessage(16396, e);
                throw new TransactionException("Session : Error " + e.getMessage());
            }
        }
        log.trace("****** Stage 2 Ended  ******");
        logProcessingTime("After running message 02");

        // STAGE 3
        log.trace("****** Stage 3 Started  ******");
        // Code 4098 marks the start of stage 3.
        this.listener.onMessage(4098, null);

        String country;
        try {
            log.trace("** Retrieving Country Code");
            // The value from getPan fills the country field of the MSU command and the value from
            // getExpiryDate its currency field; each must be four characters long or the checks
            // below reject it.
            country = seChannel.getPan();
            log.trace("** Retrieved Country Code");
        } catch (Exception e) {
            TransactionException trxException = new TransactionException("Session : Get Country Code Error");
            this.listener.onMessage(16398, trxException);
            throw trxException;
        }

        String currencyCode;
        try {
            log.trace("** Retrieving Currency Code");
            currencyCode = seChannel.getExpiryDate();
            log.trace("** Retrieved Currency Code");
        } catch (Exception e) {
            TransactionException trxException = new TransactionException("Session : Get Currency Code Error");
            this.listener.onMessage(16398, trxException);
            throw trxException;
        }

        ResponseRecord responseMSU;


        logProcessingTime("Executing MSU Command");
        try {
            // resolveKeyCode runs before getKeyCode is read; the key code picks one branch below:
            // E2/F2, E3/F3, E5/F5, E9/F9, or none of them.
            paymentConfig.resolveKeyCode();

            log.trace("** Constructing MSU Command");
            String msuKeyCode = paymentConfig.getKeyCode();
            String setConCodeSequence = message0204.getCardSequence();
            String msuUnpredictable = message0204.getDateTime();
            String authorisedAmount = paymentConfig.getCardInfo();
            int paymentType = paymentConfig.getConfig();
            // UIConfig[0], as hex, chooses between the two E2/F2 sub-branches; iuro[4] picks the
            // amount source and iuro[10] to iuro[15] hold the stored amount bytes.
            int[] UIConfig = seChannel.getBlockOffsets();
            int[] iuro = seChannel.getRecordOffsets();
            log.trace("** Getting payment type");
            log.debug("** UI Config : " + UIConfig);
            String payType = HexUtil.toHex(UIConfig[0]);
            // Fields start empty, so any field a branch leaves unset fails its length check below.
            String amountOtherField = "";
            String countryCode = "";
            String tvr = "";
            String transactionCurrencyCode = "";
            String date = "";
            String transactionType = "";
            String msuParam = "";
            String unpredictableNumber = "";
            log.trace("** Getting IURO amount options");
            int iuroAmount = iuro[4];

            // compareTo equal to zero means exact, case-sensitive equality, so a lower-case key
            // code matches no branch.
            if (msuKeyCode.compareTo("E2") == 0 || msuKeyCode.compareTo("F2") == 0) {
                log.trace("** Processing Mobile update request");
                if (payType.compareTo("00") == 0) // Prepaid
                {
                    log.trace("** Is Prepaid");
                    date = setConCodeSequence;
                    transactionCurrencyCode = currencyCode;
                    authorisedAmount = "000000000000";
                    amountOtherField = "000000000000";
                    countryCode = country;
                    tvr = "0000000000";
                    transactionType = "00";
                    unpredictableNumber = msuUnpredictable;

                } else {
                    log.trace("** Is Credit or debit");
                    if (iuroAmount == 0) {
                        log.trace("** Getting authorised amount");
                        // The six offsets are cast to bytes and hex-encoded into the 12-character
                        // amount; values 0, 0, 0, 1, 0x50, 0 give "000000015000".
                        byte[] paramFinalBuff = new byte[]{(byte) iuro[10], (byte) iuro[11], (byte) iuro[12], (byte) iuro[13], (byte) iuro[14], (byte) iuro[15]};
                        authorisedAmount = HexUtil.toHexSeparated(paramFinalBuff, "");
                        date = setConCodeSequence;
                        transactionCurrencyCode = currencyCode;
                        amountOtherField = "000000000000";
                        countryCode = country;
                        tvr = "0000000000";
                        transactionType = "00";
                        unpredictableNumber = msuUnpredictable;

                    } else if (iuroAmount == 1) {
                        log.trace("** Getting offline spending amount");
                        // Both reads follow the labels getAOSL and getCTTAUL; when the second does
                        // not pass isSuccess, the one labelled getCTTAL is read in its place.
                        byte[] aosl = ApduExecutor.transmitApdu(seChannel, seLibrary, "80CA9F5D0000", true, "getAOSL", true, true);
                        log.trace("** Getting upper limit(CTTAUL)");
                        byte[] cttaBytes = ApduExecutor.transmitApdu(seChannel, seLibrary, "80CA9F5C0000", true, "getCTTAUL", true, true);
                        if (!ChannelManager.isSuccess(cttaBytes)) {
                            log.trace("** Getting upper limit(CTTAL)");
                            cttaBytes = ApduExecutor.transmitApdu(seChannel, seLibrary, "80CA9F540000", true, "getCTTAL", true, true);
                        }

                        // Each reply skips its first 6 hex characters (3 bytes) and parses the
                        // next 12 as decimal digits; "000000010000" minus "000000002500" gives
                        // 7500.
                        long ctta = Long.parseLong(HexUtil.toHexSeparated(cttaBytes, "").substring(6, 18));
                        long aosl2 = Long.parseLong(HexUtil.toHexSeparated(aosl, "").substring(6, 18));
                        log.trace("** Calculating final amount");
                        // The difference is zero-padded to 12 digits, so 7500 becomes
                        // "000000007500".
                        authorisedAmount = String.format(Locale.US, "%012d", ctta - aosl2);
                        date = setConCodeSequence;
                        transactionCurrencyCode = currencyCode;
                        amountOtherField = "000000000000";
                        countryCode = country;
                        tvr = "0000000000";
                        transactionType = "00";
                        unpredictableNumber = msuUnpredictable;

                    } else {
                        authorisedAmount = "";
                        date = setConCodeSequence;
                        transactionCurrencyCode = currencyCode;
                        amountOtherField = "000000000000";
                        countryCode = country;
                        tvr = "0000000000";
                        transactionType = "00";
                        unpredictableNumber = msuUnpredictable;
                    }
                }
            } else if (msuKeyCode.compareTo("E3") == 0 || msuKeyCode.compareTo("F3") == 0) {
                // E3/F3 uses zero amounts and transaction type "30"; the E5/F5 and E9/F9 branches
                // keep authorisedAmount from paymentConfig.getCardInfo().
                authorisedAmount = "000000000000";
                amountOtherField = "000000000000";
                transactionCurrencyCode = currencyCode;
                countryCode = country;
                tvr = "0000000000";
                transactionType = "30";
                date = setConCodeSequence;
                unpredictableNumber = msuUnpredictable;
            } else if (msuKeyCode.compareTo("E5") == 0 || msuKeyCode.compareTo("F5") == 0) {
                // Under E5/F5 all types use transaction type "28"; payment type 3 sets the other
                // amount to "000000000001" and type 2 to zeros.
                if (paymentType == 2) {
                    transactionCurrencyCode = currencyCode;
                    amountOtherField = "000000000000";
                    countryCode = country;
                    tvr = "0000000000";
                    transactionType = "28";
                    date = setConCodeSequence;
                    unpredictableNumber = msuUnpredictable;
                } else if (paymentType == 3) {
                    transactionCurrencyCode = currencyCode;
                    amountOtherField = "000000000001";
                    countryCode = country;
                    tvr = "0000000000";
                    transactionType = "28";
                    date = setConCodeSequence;
                    unpredictableNumber = msuUnpredictable;
                } else {
                    date = setConCodeSequence;
                    transactionCurrencyCode = currencyCode;
                    countryCode = country;
                    tvr = "0000000000";
                    transactionType = "28";
                    unpredictableNumber = msuUnpredictable;
                }
            } else if (msuKeyCode.compareTo("E9") == 0 || msuKeyCode.compareTo("F9") == 0) {
                date = setConCodeSequence;
                transactionCurrencyCode = currencyCode;
                amountOtherField = "000000000000";
                countryCode = country;
                tvr = "0000000000";
                transactionType = "00";
                unpredictableNumber = msuUnpredictable;
            } else {
                // An unknown key code empties the amount, so the first check below rejects it.
                authorisedAmount = "";
            }

            // Required lengths in hex characters: 12 + 12 + 4 + 10 + 4 + 6 + 2 + 8 = 58, the field
            // order used to build msuParam.
            if (authorisedAmount == null || authorisedAmount.length() != 12)
                throw new TransactionException("Session : GET MSU authorized amount is not valid");
            if (amountOtherField.length() != 12)
                throw new TransactionException("Session : GET MSU other amount is not valid");
            if (countryCode == null || countryCode.length() != 4)
                throw new TransactionException("Session : GET MSU country code is not valid");
            if (transactionCurrencyCode == null || transactionCurrencyCode.length() != 4)
                throw new TransactionException("Session : GET MSU transaction country code is not valid");
            if (tvr.length() != 10)
                throw new TransactionException("Session : GET MSU verification result is not valid");
            if (date == null || date.length() != 6)
                throw new TransactionException("Session : GET MSU transaction date is not valid");
            if (transactionType.length() != 2)
                throw new TransactionException("Session : GET MSU transaction type is not valid");
            if (unpredictableNumber == null || unpredictableNumber.length() != 8)
                throw new TransactionException("Session : GET MSU unpredictable number is not valid");
            // The 58 field characters make 29 bytes, matching 1D in the prefix; with the
            // 4-character prefix msuParam is 62 characters or 31 bytes, matching the "1F" in the
            // APDU header.
            msuParam = "831D" + authorisedAmount + amountOtherField + countryCode + tvr + transactionCurrencyCode + date + transactionType + unpredictableNumber;

            log.trace("** MSU Command : " + msuParam);
            log.trace("** Constructed MSU Command");
            log.trace("** Getting Full MSU Command");
            byte[] output = ApduExecutor.transmitApdu(seChannel, seLibrary, "80D20100" + "1F" + msuParam, true, "getMSU", false, true);
            // The reply is parsed by MessageCodec.parseMessage; its message id, status code, data
            // and MAC are the MSU parts of message 0301.
            responseMSU = MessageCodec.parseMessage(output);
            log.trace("** Received Full MSU Command");
        } catch (Exception e) {
            // Every failure in this block, including each failed length check, reaches the
            // listener as one "Parse MSU Data error" with code 16398; the specific message is
            // dropped.
            TransactionException trxException = new TransactionException("Session : Parse MSU Data error");
            this.listener.onMessage(16398, trxException);
            throw trxException;
        }

        logProcessingTime("Executed MSU Command");
        try {
            // Message 0301 combines the key code, maid, the country value and the four MSU parts.
            byte[] message0301 = MessageCodec.buildMessage0301(paymentConfig.getKeyCode(), maid, country,
                    responseMSU.getMessageId(), responseMSU.getStatusCode(), responseMSU.getData(), responseMSU.getMac());
            log.debug("** Send Message 0301 : " + HexUtil.toHexSeparated(message0301, ""));
            connection.setPayload(message0301);
            retrySend();
            // Get Message 0302
            String message0302Response = connection.receive();
            log.debug("** Received Message 0302 : " + message0302Response);
            log.trace("** Interpreting Message 0302");
            message0302 = MessageCodec.parseMessage0302(message0302Response);
            log.trace("** Interpreted Message 0302");

        } catch (ApduException e) {
            if (e.getFlag() == 0) {
                this.listener.onMessage(16384, e);
            } else {
                this.listener.onMessage(16398, e);
            }
            throw new TransactionException(e.getMessage());

        } catch (Exception e) {
            TransactionException trxException = new TransactionException(e.getMessage());
            this.listener.onMessage(16398, trxException);
            throw trxException;

        }

        try {

            // A non-empty getMac value holds the script templates; they run in a fixed order:
            // issuer authentication data, then template 71, then template 72.
            if (message0302.getMac() != null && message0302.getMac().length() > 0) {
                log.trace("** Interpreting Chip Data 0302");
                IssuerScripts scripts = MessageCodec.parseScriptTemplates(message0302.getMac());
                log.trace("** Interpreted Chip Data 0302");
                if (scripts.getIssuerAuthData() != null) {
                    logProcessingTime("Executing Issuer Auth Data");
                    String issuerAuthentication = scripts.getIssuerAuthData();
                    // Build Auth Command
                    String issuerAuthenticationAPDU = "00820000" + HexUtil.toHex(issuerAuthentication.length() / 2) + issuerAuthentication;

                    byte[] output = ApduExecutor.transmitApdu(seChannel, seLibrary, issuerAuthenticationAPDU, true, "executeEMVExternalCommand", false, true);

                    if (!ChannelManager.isSuccess(output)) {
                        throw new TransactionException("Session : Execute external command Error");
                    }
                    logProcessingTime("Executed Issuer Auth Data");
                }

                if (scripts.getScript71() != null) {
                    log.debug("** Executing Issuer Script 71 0302");
                    executeIssuerScripts(scripts.getScript71());
                    // The flags are set only after a template finishes without throwing.
                    issuerScriptsRun = true;
                    log.debug("** Executed Issuer Script 71 0302");
                }

                if (scripts.getScript72() != null) {
                    log.debug("** Executing Issuer Script 72 0302");
                    executeIssuerScripts(scripts.getScript72());
                    issuerScriptsRun = true;
                    issuerScript72Run = true;
                    log.debug("** Executed Issuer Script 72 0302");
                }
            } else {
                log.debug("** No Chip Data");
            }

        } catch (Exception e) {
            TransactionException trxException = new TransactionException("Session Exception: " + e.getMessage());
            this.listener.onMessage(16398, trxException);
            throw trxException;
        }

        try {
            if (message0302.getLength() != null) {
                // The balance comes from the 0302 length field; it is logged and later passed to
                // the listener for types 4 and 3.
                balance = MessageCodec.parseBalance(message0302.getLength());
                log.debug("getAccountType : " + balance.getCategory());
                log.debug("getAmount : " + balance.getAmount());
                log.debug("getAmountSign : " + balance.getFlag());
                log.debug("getAmountType : " + balance.getSubCategory());
                log.debug("getCurrencyCode : " + balance.getCurrency());
                log.debug("getInterpretedAmountType : " + balance.getBalanceType());
            } else {
                log.debug("** No Returned Balance");
            }
        } catch (Exception e) {
            TransactionException trxException = new TransactionException("Session : Extract Returned Balance _ " + e.getMessage());
            this.listener.onMessage(16398, trxException);
            throw trxException;
        }

        try {
            logProcessingTime("Verifying MAC 0302");
            String macResponse = message0302.getRawMessage();
            // The MAC over the raw 0302 message is checked last, after scripts have run; a failure
            // gets code 16400.
            byte[] output2 = buildVerifyMacApdu(macResponse);
            if (!ChannelManager.isSuccess(output2)) {
                throw new TransactionException("Session : Execute Verify Mac Error");
            }
            logProcessingTime("Verified MAC 0302");
        } catch (Exception e) {
            TransactionException trxException = new TransactionException(e.getMessage());
            this.listener.onMessage(16400, trxException);
            throw trxException;
        }

        logProcessingTime("After running message 03");


        if (message0302 == null) {
            TransactionException trxException = new TransactionException("Message 0302 is null");
            this.listener.onMessage(16398, trxException);
            throw trxException;
        } else {
            {
                log.trace("** Analyzing 0302 Message");
                // The analysis uses three 0302 values: status code, which must be "00" for every
                // type, response code from getSequence, and the authorization response from
                // getCardData.
                int pType = this.paymentConfig.getConfig();
                String mgResponseCode = message0302.getStatusCode();
                String responseCode = message0302.getSequence();
                String authResponse = message0302.getCardData();
                String authResponseCodeFirstDigit = null;

                log.debug("** MG Response Code : " + mgResponseCode);
                log.debug("** Service Response Code : " + responseCode);
                log.debug("** Authorization ID Response : " + authResponse);

                // The first character is kept only when authResponse has at least two characters;
                // otherwise it stays null and no check needing a first digit matches.
                if (authResponse.length() > 1) {
                    authResponseCodeFirstDigit = authResponse.substring(0, 1);
                }
                if (mgResponseCode.compareTo("00") != 0) {
                    log.debug("** MG Response Code Not OK");
                    TransactionException trxException = new TransactionException("MG Response code error.");
                    this.listener.onMessage(16398, trxException);
                    throw trxException;
                } else if (pType == 1) {
                    {
                        log.trace("** Checking Issuer Update Request");
                        // Type 1 records the current time as last update and clears the stored
                        // address, so a later run with an empty status word takes the address from
                        // the applet; code 32769 follows regardless of the response code.
                        String aidLabel = seChannel.getSettings().getLabel();
                        log.debug("** AID for this request : " + aidLabel);
                        AidRecord aid = AidRecord.loadConfig(aidLabel, context);

                        try {
                            log.trace("** Updating Last Updated Datetime");
                            if (aid == null)
                                aid = new AidRecord();
                            Calendar calendar = Calendar.getInstance();
                            long datetimeMillis = calendar.getTimeInMillis();
                            aid.setAid(aidLabel);
                            aid.setIpAndPort(null);
                            aid.setLastUpdatedDateTime(datetimeMillis);
                            AidRecord.saveConfig(aid, this.context);
                            log.trace("** Updated Last Updated Datetime");
                        } catch (Exception e) {
                            TransactionException trxException = new TransactionException("Not able to update latest datetime : " + e.getMessage());
                            this.listener.onMessage(16398, trxException);
                            throw trxException;
                        }
                    }
                    this.listener.onMessage(32769, null);

                } else if (pType == 4) {
                    // Type 4 reports 32784 with the balance only for response code "00"; any other
                    // code reports nothing.
                    if (responseCode.compareTo("00") == 0) {
                        this.listener.onMessage(32784, balance);
                    }
                } else if (pType == 2) {

                    // Type 2: "05" gives 16386, "51" and "57" give 16387, "00" gives 32776 with
                    // first digit "0" and 8192 with "1"; other combinations report nothing.
                    if (responseCode.compareTo("05") == 0) {
                        this.listener.onMessage(16386, null);
                    } else if (responseCode.compareTo("51") == 0) {
                        this.listener.onMessage(16387, null);

                    } else if (responseCode.compareTo("57") == 0) {
                        this.listener.onMessage(16387, null);
                    } else if (responseCode.compareTo("00") == 0 && (authResponseCodeFirstDigit != null && authResponseCodeFirstDigit.compareTo("0") == 0)) {
                        this.listener.onMessage(32776, null);

                    } else if (responseCode.compareTo("00") == 0 && (authResponseCodeFirstDigit != null && authResponseCodeFirstDigit.compareTo("1") == 0)) {
                        this.listener.onMessage(8192, null);
                    }
                } else if (pType == 3) {

                    // Type 3: "00" with first digit "1" gives 32800 when template 72 did not run
                    // and 8193 when it did; "00" with "0" gives 32800; "05", "51" and "57" give
                    // 16390, 16391 and 16392.
                    if (responseCode.compareTo("00") == 0 && authResponseCodeFirstDigit != null && authResponseCodeFirstDigit.compareTo("1") == 0 && !issuerScript72Run) {
                        this.listener.onMessage(32800, balance);
                    }
                    if (responseCode.compareTo("05") == 0) {
                        this.listener.onMessage(16390, null);
                    } else if (responseCode.compareTo("51") == 0) {
                        this.listener.onMessage(16391, null);
                    } else if (responseCode.compareTo("57") == 0) {
                        this.listener.onMessage(16392, null);
                    } else if (responseCode.compareTo("00") == 0 && (authResponseCodeFirstDigit != null && authResponseCodeFirstDigit.compareTo("1") == 0) && issuerScript72Run) {
                        this.listener.onMessage(8193, null);
                    } else if (responseCode.compareTo("00") == 0 && (authResponseCodeFirstDigit != null && authResponseCodeFirstDigit.compareTo("0") == 0)) {
                        this.listener.onMessage(32800, balance);
                    }
                } else if (pType == 0) {
                    // Type 0: any response code other than "00" gives 16394; "00" reports the
                    // allowed amount only when no template ran, and reports nothing otherwise.
                    if (responseCode.compareTo("00") != 0) {
                        this.listener.onMessage(16394, null);
                    } else if (responseCode.compareTo("00") == 0 && !issuerScriptsRun) {
                        // The first three characters of the authorization response are sent as the
                        // allowed amount, so authResponse needs at least three characters here.
                        String amountAllowed = authResponse.substring(0, 3);
                        this.listener.onMessage(32832, amountAllowed);
                    }
                }
            }

            logProcessingTime("After handle message 0302");
            // The terminateSession APDU is sent only after the analysis completes, and its reply
            // is not checked; any earlier throw skips it.
            ApduExecutor.transmitApdu(seChannel, seLibrary, "80EA0000", true, "terminateSession", false, false);
        }
    }
}
