/*
 * Drives payment applets on a secure element by sending APDU commands over an OMApiHelper channel.
 * Each command goes either to an applet's own AID or to the fixed secureElementAid. Most methods
 * validate their arguments, build commands with CommandApdu, send them with transmitAndCheck, and
 * then read either the trailing two status bytes or a slice of the response. Passcode commands
 * share parsePasscodeResponse, and many status queries read the same 9F50 data, whose flags
 * CdiOutcomes tests or edits. parseResult and getStatus share pendingPaymentAid, open and start
 * take and release one ReentrantLock, and fetchTsmItems runs a TsmClient script over the same
 * channel and leaves its client in tsmSession for connect.
 */
package com.brivarex.nfc.se;

import android.content.Context;

import com.quavotix.agent.SkmsAgentException;
import com.quavotix.agent.TsmClient;
import com.quavotix.agent.TsmType;
import com.payment.terminal.ClientSettings;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.contactless.BitUtils;
import com.brivarex.nfc.se.contactless.ByteArrays;
import com.brivarex.nfc.se.contactless.CdiFlag;
import com.brivarex.nfc.se.contactless.CdiOutcomes;
import com.brivarex.nfc.se.contactless.CommandApdu;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.contactless.IuroUtils;
import com.brivarex.nfc.se.contactless.PasscodeFormatter;
import com.brivarex.nfc.se.contactless.StatusWord;
import com.brivarex.nfc.se.issuerupdate.IssuerUpdate;
import com.brivarex.nfc.se.issuerupdate.IssuerUpdateException;
import com.brivarex.nfc.se.omapi.OMApiHelper;
import com.brivarex.nfc.se.tlv.TlvException;
import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.brivarex.nfc.se.tsm.TSMData;
import com.brivarex.nfc.se.tsm.TsmAction;
import com.brivarex.nfc.se.tsm.TsmCallback;
import com.brivarex.nfc.se.tsm.TsmChannel;
import com.brivarex.nfc.se.tsm.TsmError;
import com.brivarex.nfc.se.tsm.TsmException;

import lombok.SneakyThrows;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import static com.brivarex.nfc.se.validation.ArgumentValidator.checkLength;
import static com.brivarex.nfc.se.validation.ArgumentValidator.checkNotEmpty;
import static com.brivarex.nfc.se.validation.ArgumentValidator.checkNotNull;
import static com.brivarex.nfc.se.validation.ArgumentValidator.checkNumeric;
import static com.brivarex.nfc.se.validation.ArgumentValidator.checkRange;

public class SePaymentManager implements SecureElement {
    private static final org.slf4j.Logger log = new LevelLogger(SePaymentManager.class);
    /**
     * Fixed target AID for the commands sent to the secure element rather than to a card applet:
     * isValid, isLocked, toBytes, getSerialNumber, deleteApplet, lockApplet, and the enable and
     * disable sends in parseResult and getStatus.
     */
    private static final byte[] secureElementAid = HexUtils.fromHex("A00000015143525300");
    /**
     * Passing this to sendCommands leaves every option bit clear, so its verify command gets P1
     * 00, the same as the verify in registerCard.
     */
    public static final Set<CommandType> emptyOptions = Collections.emptySet();
    private final OMApiHelper seChannel;
    /**
     * Held between open and start. Because it is reentrant, one thread may call open several times
     * but must call start as often to release it, and start from a thread that does not hold it
     * throws IllegalMonitorStateException.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Set by parseResult when it enables payments and cleared by getStatus. A non-null value is
     * what lets getStatus run.
     */
    private byte[] pendingPaymentAid = null;
    /**
     * Client of the latest fetchTsmItems run, reset to null when that run starts; connect uses it
     * when non-null.
     */
    private TsmClient tsmSession;

    /**
     * Every command in this class goes through the helper kept here.
     */
    public SePaymentManager(final OMApiHelper seServiceHolder) {
        checkNotNull(seServiceHolder, "seServiceHolder");
        this.seChannel = seServiceHolder;
    }

    /**
     * Sends the current and new passcode, each encoded by PasscodeFormatter, in one command and
     * returns parsePasscodeResponse of the reply: -1 for 9000, 0 for 6983, or the last hex digit
     * of a 63Cx reply.
     */
    @Override
    public int storeData(final String passcode, final String newPasscode, final byte[] aid) {
        checkNotEmpty(passcode, "currentPasscode");
        checkLength(passcode, 4, 12, "currentPasscode");

        // The value returned by getVersion is accepted as a current passcode even though it is not
        // numeric; any other current passcode must be digits only, and the new passcode must
        // always be numeric.
        if (!passcode.equals(getVersion())) {
            checkNumeric(passcode, "currentPasscode");
        }

        checkNotEmpty(newPasscode, "newPasscode");
        checkNumeric(newPasscode, "newPasscode");
        checkLength(newPasscode, 4, 12, "newPasscode");
        checkNotNull(aid, "aid");
        final byte[] command = CommandApdu.ofHex("80", "D4", "00", "00")
                .appendHex(PasscodeFormatter.encodePasscode(passcode))
                .appendHex(PasscodeFormatter.encodePasscode(newPasscode))
                .toBytes();

        // The two passcode status words go along with the command, and parsePasscodeResponse then
        // turns the reply's last two bytes into the returned count.
        final byte[] response = seChannel.transmitAndCheck(aid, command, StatusWord.PASSCODE_INCORRECT, StatusWord.PASSCODE_BLOCKED);
        return parsePasscodeResponse(response);
    }

    /**
     * Verifies the passcode with option bits in P1. Starting from zero, GPO sets bit 7, GMSU bit 6
     * and GDN bit 5 through BitUtils.setBit. options must be non-null; pass emptyOptions for none.
     */
    @Override
    public int sendCommands(final String passcode, final byte[] aid, final Set<CommandType> options) {
        checkNotEmpty(passcode, "passcode");
        checkLength(passcode, 4, 12, "passcode");
        checkNotNull(aid, "aid");
        byte bit = 0;
        if (options.contains(CommandType.GPO)) {
            log.debug("GPO bit is ON");
            bit = BitUtils.setBit(bit, 7, true);
        }
        if (options.contains(CommandType.GMSU)) {
            log.debug("GMSU bit is ON");
            bit = BitUtils.setBit(bit, 6, true);
        }
        if (options.contains(CommandType.GDN)) {
            log.debug("GDN bit is ON");
            bit = BitUtils.setBit(bit, 5, true);
        }

        // The single option byte becomes the two hex digits of P1 through HexUtils.toHex, and the
        // encoded passcode becomes the data.
        final byte[] command = CommandApdu.ofHex("00", "20", HexUtils.toHex(new byte[]{bit}), "80")
                .appendHex(PasscodeFormatter.encodePasscode(passcode))
                .toBytes();

        final byte[] response = seChannel.transmitAndCheck(aid, command, StatusWord.PASSCODE_INCORRECT, StatusWord.PASSCODE_BLOCKED);
        return parsePasscodeResponse(response);
    }

    /**
     * Verifies the passcode first and reads the card data only when verification returned -1
     * (reply 9000). For any other count, CardData.parse is never called and the count is returned.
     */
    @Override
    public int registerCard(final byte[] aid, final String passcode, final CardData data) throws SecureElementException {
        checkNotNull(aid, "aid");
        checkNotEmpty(passcode, "currentPasscode");
        checkNumeric(passcode, "currentPasscode");
        checkLength(passcode, 4, 12, "currentPasscode");

        final byte[] verifyCommand = CommandApdu.ofHex("00", "20", "00", "80")
                .appendHex(PasscodeFormatter.encodePasscode(passcode))
                .toBytes();
        int result = parsePasscodeResponse(seChannel.transmitAndCheck(aid, verifyCommand, StatusWord.PASSCODE_INCORRECT, StatusWord.PASSCODE_BLOCKED));

        if (result == -1) {
            final byte[] fetchCommand = CommandApdu.ofHex("80", "D8", "00", "00").toBytes();
            // The status bytes are stripped before TLV parsing, and a parse failure is wrapped in
            // SecureElementException.
            final byte[] fetchResponse = seChannel.transmitAndCheck(aid, fetchCommand);
            try {
                CardData.parse(ByteArrays.withoutLastTwoBytes(fetchResponse), data);
            } catch (TlvException e) {
                throw new SecureElementException("Unable to parse protected data", e);
            }
        }
        return result;
    }

    /**
     * Reads the 9F50 data before verifying, and writes an edited copy back only if verification
     * gives -1. Otherwise nothing is written and the count is returned.
     */
    @Override
    public int updateStatus(final byte[] aid, final boolean enabled, final String currentPasscode) {
        checkNotNull(aid, "aid");
        checkNotEmpty(currentPasscode, "currentPasscode");
        checkNumeric(currentPasscode, "currentPasscode");
        checkLength(currentPasscode, 4, 12, "currentPasscode");
        final byte[] fetchCvmCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cvm = seChannel.transmitAndCheck(aid, fetchCvmCommand);
        final byte[] verifyCommand = CommandApdu.ofHex("00", "20", "00", "80")
                .appendHex(PasscodeFormatter.encodePasscode(currentPasscode))
                .toBytes();
        int result = parsePasscodeResponse(seChannel.transmitAndCheck(aid, verifyCommand, StatusWord.PASSCODE_INCORRECT, StatusWord.PASSCODE_BLOCKED));
        if (result == -1) {
            // The slice from offset 3 to 7 gets CONSUMER_DEVICE_REQUIRES_CVM set when enabled is
            // true and cleared when false. It is then written with the same 9F50 P1 and P2 it was
            // read with.
            final byte[] data = ByteArrays.copyRange(cvm, 3, 7);
            byte[] newData;
            if (enabled) {
                newData = CdiOutcomes.setFlag(data, CdiFlag.CONSUMER_DEVICE_REQUIRES_CVM);
            } else {
                newData = CdiOutcomes.clearFlag(data, CdiFlag.CONSUMER_DEVICE_REQUIRES_CVM);
            }
            final byte[] updateCvmCommand = CommandApdu.ofHex("80", "DA", "9F", "50").appendData(newData).toBytes();
            seChannel.transmitAndCheck(aid, updateCvmCommand);
        }
        return result;
    }

    /**
     * Reads one log record. The index, checked to lie in 1..255, becomes P1 as two hex digits: 5
     * gives "05" and 200 gives "c8".
     */
    @Override
    public TransactionRecord openSession(final byte[] seAid, final int logNumber) {
        checkNotNull(seAid, "aid");
        checkRange(logNumber, 1, 255, "index");
        final String indexHex = Integer.toHexString(logNumber);
        final byte[] logCommand = CommandApdu.ofHex("80", "B2", (indexHex.length() == 1) ? "0" + indexHex : indexHex, "A4").toBytes();
        final byte[] logResponse = seChannel.transmitAndCheck(seAid, logCommand, StatusWord.RECORD_NOT_FOUND);
        // A 6A83 reply yields null. Any other reply, status bytes included, goes to
        // TransactionRecord.parse.
        return "6A83".equals(ByteArrays.lastTwoBytesAsHex(logResponse)) ? null : TransactionRecord.parse(logResponse);
    }

    /**
     * Runs a TSM script over the secure element channel and blocks until it ends. The channel
     * stays in basic mode for the whole run, and the finally block switches it back and releases
     * the client on success and on any exception. The order initialize, awaitInit, execute,
     * awaitFinish must be kept.
     */
    @Override
    public List<TsmAction> fetchTsmItems(final Context context, final byte[] cardAid, final TSMData data, final String sdkName) throws SkmsAgentException, TsmException {
        checkNotNull(cardAid, "aid");
        checkNotNull(data, "data");
        final TsmCallback callback = new TsmCallback(context);
        // Cleared first so that a failure before the new client exists leaves no earlier client
        // for the finally block to release.
        tsmSession = null;
        try {
            seChannel.setBasicMode(true);
            tsmSession = new TsmClient(context, TsmType.V3_SKMS);
            log.debug("performTSMUpdates, called from {}", Thread.currentThread().getName());
            // TsmChannel wraps the same OMApiHelper, so script commands travel over this class's
            // channel. The server URL, app id and key come from data.
            tsmSession.initialize(sdkName, callback, new TsmChannel(seChannel), data.getServerUrl(), data.getAppId(), data.getAppKey(), null);

            // Blocks until the callback reports that initialization finished, before the script is
            // started.
            callback.awaitInit();

            log.debug("Starting script with euid:{}", data.getEuid());
            tsmSession.execute(data.getEuid(), null, data.getKw(), null, null, null);

            try {
                return callback.awaitFinish();
            } catch (TsmException e) {
                // A script error is reported to the client through unsupportedFeature with the
                // exception message and then rethrown unchanged; other TsmExceptions are rethrown
                // without that call.
                if (e.getError() == TsmError.SCRIPT_ERROR) {
                    tsmSession.unsupportedFeature(e.getMessage());
                }
                throw e;
            }
        } finally {
            seChannel.setBasicMode(false);
            if (tsmSession != null) {
                tsmSession.release();
            }
        }
    }

    @Override
    @SneakyThrows
    public boolean isValid(final byte[] aid) {
        checkNotNull(aid, "aid");

        try {
            // The aid goes in after its length as one byte, so a 7-byte aid adds 07 and then its
            // bytes. The request is built the same way as in isLocked.
            final byte[] command = CommandApdu.ofHex("80", "F2", "40", "00")
                    .appendHex("4F").appendHex(HexUtils.toHex(new byte[]{(byte) aid.length})).appendData(aid)
                    .appendHex("5C029F70").toBytes();
            final byte[] response = seChannel.transmitAndCheck(secureElementAid, command, StatusWord.REFERENCE_DATA_NOT_FOUND);
            if (StatusWord.REFERENCE_DATA_NOT_FOUND.matchesResponse(response)) {
                return false;
            }
            // The two bytes tested sit just before the final two status bytes; in a 10-byte
            // response they are response[6] and response[7]. 0x80 followed by 0x00 or 0x01 returns
            // true at once. 0x07 followed by 0x00 or 0x01 leads to the applet query below. Any
            // other pair returns false.
            final int length = response.length;
            final boolean payments = ((byte) 0x80 == response[length - 4] && (0x00 == response[length - 3] || 0x01 == response[length - 3]));
            if (!payments) {
                final boolean transit = (0x07 == response[length - 4] && (0x00 == response[length - 3] || 0x01 == response[length - 3]));
                if (!transit) {
                    return false;
                }
                final byte[] query = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
                // In the 0x07 case, true is returned only if the applet answers its 9F50 read with
                // something other than COMMAND_NOT_ALLOWED.
                final byte[] result = seChannel.transmitAndCheck(aid, query, StatusWord.COMMAND_NOT_ALLOWED);
                if (StatusWord.COMMAND_NOT_ALLOWED.matchesResponse(result)) {
                    return false;
                }
            }
            return true;
        } catch (SecureElementException e) {
            if (e.getCause() instanceof SecurityException) {
                return false;
            } else {
                log.error("exception {}", e);
                throw e;
            }
        }
    }

    /**
     * Runs an issuer update for aid. The 00CF reply sliced from offset 3 to 13 is passed as hex to
     * IssuerUpdate, and the processing type comes from processingType or, when that is null, from
     * the applet. After connect it either throws createException's result or returns isSucceeded,
     * which the branch has just seen as true.
     */
    @Override
    public boolean verifyPasscode(final byte[] aid, final String ivsKeyName, final int keyNumber, final String processingType, final String cashMaxCap, final String ppseMaxCap) throws TlvException, IssuerUpdateException {
        checkNotNull(aid, "aid");
        byte[] command = CommandApdu.ofHex("80", "CA", "00", "CF").toBytes();
        byte[] cvm_dec = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, command), 3, 13);
        log.debug("MAID: {}", HexUtils.toHex(cvm_dec));
        String issuerProcessingType;
        if (processingType == null) {
            byte[] getIssuerProcessTypeCommand = CommandApdu.ofHex("80", "D8", "01", "00").toBytes();
            // The applet's reply loses its status bytes and is parsed as AppSelectionData. Its
            // getAppData string is then read as hex and handed to IuroUtils.
            issuerProcessingType = AppSelectionData.parse(ByteArrays.withoutLastTwoBytes(seChannel.transmitAndCheck(aid, getIssuerProcessTypeCommand))).getAppData();
            log.debug("IURO Hex String {}", issuerProcessingType);
            issuerProcessingType = IuroUtils.getProcessingType(HexUtils.fromHex(issuerProcessingType));
            log.debug("issuer update processing type {}", issuerProcessingType);
        } else {
            issuerProcessingType = processingType;
            log.debug("issuer update processing type from config.json {}", issuerProcessingType);
        }
        ClientSettings clientSettingObj = new ClientSettings();
        clientSettingObj.setProcessingType(issuerProcessingType);
        IssuerUpdate update = new IssuerUpdate(aid, HexUtils.toHex(cvm_dec), seChannel, ivsKeyName, keyNumber, clientSettingObj, cashMaxCap, ppseMaxCap);
        update.connect();
        if (!update.isSucceeded()) {
            throw update.createException();
        } else {
            return update.isSucceeded();
        }
    }

    /**
     * Sends the stored aid to secureElementAid with P2 00, where parseResult used 01, then decodes
     * that aid's 9F50 flags. If either transmit throws, pendingPaymentAid stays set.
     */
    @Override
    public com.brivarex.nfc.se.contactless.TransactionOutcome getStatus() {
        // payments must have been enabled before the outcome can be read
        if (pendingPaymentAid == null) {
            throw new IllegalStateException("Payments not enabled");
        }

        // disable the eSE for payments
        final byte[] command = CommandApdu.ofHex("80", "F0", "38", "00").appendData(pendingPaymentAid).toBytes();
        seChannel.transmitAndCheck(secureElementAid, command);
        log.debug("eSE is disabled for payments");
        // get the transaction results
        final byte[] getStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(pendingPaymentAid, getStatusCommand), 3, 7);

        // payments are no longer enabled
        pendingPaymentAid = null;
        return CdiOutcomes.decode(cdiOutcomes);
    }

    /**
     * context is not used; the result is whatever TsmClient.hmacSha1 returns for the two strings.
     */
    @Override
    public byte[] fetchKey(final Context context, final String trinKey, final String utcTime) {
        return TsmClient.hmacSha1(trinKey, utcTime);
    }

    /**
     * Sends packageName as UTF-8 bytes to secureElementAid. It returns the reply without its
     * status bytes, or null for NO_DEFAULT_CARD_FOR_WALLET and REFERENCE_DATA_NOT_FOUND.
     */
    @Override
    public byte[] toBytes(final String packageName) {
        final byte[] command = CommandApdu.ofHex("80", "F2", "28", "00").appendData(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(packageName)).toBytes();
        byte[] appId = null;
        final byte[] response = seChannel.transmitAndCheck(secureElementAid, command, StatusWord.NO_DEFAULT_CARD_FOR_WALLET, StatusWord.REFERENCE_DATA_NOT_FOUND);
        if (StatusWord.NO_DEFAULT_CARD_FOR_WALLET.matchesResponse(response)) {
            log.debug("No default card for {}", packageName);
        } else if (StatusWord.REFERENCE_DATA_NOT_FOUND.matchesResponse(response)) {
            log.debug("Wallet package name {} not found", packageName);
        } else {
            appId = ByteArrays.withoutLastTwoBytes(response);
            log.debug("Current default card for {} is {}", new Object[]{packageName, HexUtils.toHex(appId)});
        }
        return appId;
    }

    /**
     * Returns the TransactionOutcome type of this package, not the contactless one. If
     * APPLICATION_REQUIRES_CONSUMER_DEVICE_CVM is set, it returns REQUIRES_CVM and writes nothing,
     * leaving pendingPaymentAid as it was.
     */
    @Override
    public TransactionOutcome parseResult(byte[] aid) {
        checkNotNull(aid, "aid");
        // get the status
        byte[] command = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, command), 3, 7);

        TransactionOutcome result = TransactionOutcome.SUCCESS;
        if (CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.APPLICATION_REQUIRES_CONSUMER_DEVICE_CVM)) {
            log.debug("Not activating payments, passcode required");
            result = TransactionOutcome.REQUIRES_CVM;
        } else {
            // pre-emptively clear the outcomes
            cdiOutcomes = CdiOutcomes.clearFlag(cdiOutcomes, CdiFlag.UI_PRESENCE_CHECK_REQUIRED);
            // clearTransactionOutcomes runs on bytes that already have the UI flag cleared, so the
            // value written has five flags cleared.
            final byte[] resetOutcomesCommand = CommandApdu.ofHex("80", "DA", "9F", "50").appendData(clearTransactionOutcomes(cdiOutcomes)).toBytes();
            seChannel.transmitAndCheck(aid, resetOutcomesCommand);

            final byte[] finalCommand = CommandApdu.ofHex("80", "F0", "38", "01").appendData(aid).toBytes();
            // Enables payments for aid with P2 01; getStatus later sends the same aid with P2 00.
            seChannel.transmitAndCheck(secureElementAid, finalCommand);
            // Set only after both transmits return, so a failure in either keeps the previous
            // value.
            pendingPaymentAid = aid;
            log.debug("eSE ready for payments");
        }
        return result;
    }

    /**
     * Retrieve the name of the default wallet.
     *
     * @return The wallet name, or {@code null} if no default wallet is stored.
     */
    @Override
    public byte[] getSerialNumber() {
        final byte[] command = CommandApdu.ofHex("80", "F2", "18", "00").toBytes();
        byte[] walletName = null;
        // Only NO_DEFAULT_WALLET_STORED becomes null; any other accepted reply is returned without
        // its last two bytes.
        final byte[] response = seChannel.transmitAndCheck(secureElementAid, command, StatusWord.NO_DEFAULT_WALLET_STORED);
        if (StatusWord.NO_DEFAULT_WALLET_STORED.matchesResponse(response)) {
            log.debug("No default wallet stored");
        } else {
            walletName = ByteArrays.withoutLastTwoBytes(response);
            log.debug("Current default wallet name is {}", new String(walletName));
        }
        return walletName;
    }

    /**
     * Decodes the same 9F50 flags as getStatus, but sends no other command and neither needs nor
     * changes pendingPaymentAid.
     */
    @Override
    public com.brivarex.nfc.se.contactless.TransactionOutcome selectApplet(byte[] aid) {
        byte[] command = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, command), 3, 7);
        return CdiOutcomes.decode(cdiOutcomes);
    }

    /**
     * storeData compares the current passcode with this value to decide whether to skip the
     * numeric check.
     */
    @Override
    public String getVersion() {
        return "FFFF";
    }

    /**
     * Does nothing until fetchTsmItems has assigned a client.
     */
    @Override
    public void connect() throws SkmsAgentException {
        if (tsmSession != null) {
            tsmSession.unsupportedFeature("mobile UI timeout");
        }
    }

    /**
     * Enable automatic mode for the specified identifier.
     */
    @Override
    public void deleteApplet(byte[] cplc) {
        checkNotNull(cplc, "aid");
        // Same command as lockApplet except for P2 01 instead of 00, with cplc as the data.
        final byte[] command = CommandApdu.ofHex("80", "F0", "28", "01").appendData(cplc).toBytes();
        seChannel.transmitAndCheck(secureElementAid, command);
        log.debug("Automatic mode enabled for {}", HexUtils.toHex(cplc));
    }

    @Override
    public void open() {
        log.debug("Waiting for lock {}", Thread.currentThread().getName());
        lock.lock();
        log.debug("Got lock {}", Thread.currentThread().getName());
    }

    /**
     * Disable automatic mode for the specified identifier.
     */
    @Override
    public void lockApplet(byte[] cplc) {
        checkNotNull(cplc, "aid");
        final byte[] command = CommandApdu.ofHex("80", "F0", "28", "00").appendData(cplc).toBytes();
        // REFERENCE_DATA_NOT_FOUND is accepted here and only changes the log message; the method
        // returns nothing either way.
        final byte[] response = seChannel.transmitAndCheck(secureElementAid, command, StatusWord.REFERENCE_DATA_NOT_FOUND);
        if (StatusWord.REFERENCE_DATA_NOT_FOUND.matchesResponse(response)) {
            log.debug("Automatic mode not originally enabled for {}", HexUtils.toHex(cplc));
        } else {
            log.debug("Automatic mode disabled for {}", HexUtils.toHex(cplc));
        }
    }

    @Override
    public void start() {
        lock.unlock();
        log.debug("Released lock {}", Thread.currentThread().getName());
    }

    @Override
    public void unlockApplet(final byte[] cplc) {
        checkNotNull(cplc, "aid");
        final byte[] command = CommandApdu.ofHex("80", "DA", "9F", "17").appendHex("00").toBytes();
        seChannel.transmitAndCheck(cplc, command);
    }

    @Override
    public void stop() {
        seChannel.closeSession();
    }

    /**
     * Check the 9F70 state the secure element reports for the supplied identifier.
     *
     * @return true if the state is 0x80 followed by 0x00 or 0x01
     */
    @Override
    public boolean isLocked(final byte[] cplc) {
        checkNotNull(cplc, "aid");
        final byte[] command = CommandApdu.ofHex("80", "F2", "40", "00")
                .appendHex("4F").appendHex(HexUtils.toHex(new byte[]{(byte) cplc.length})).appendData(cplc)
                .appendHex("5C029F70").toBytes();
        final byte[] response = seChannel.transmitAndCheck(secureElementAid, command, StatusWord.REFERENCE_DATA_NOT_FOUND);

        // An unknown identifier gives false; the request is built the same way as in isValid.
        if (StatusWord.REFERENCE_DATA_NOT_FOUND.matchesResponse(response)) {
            return false;
        } else {
            final int length = response.length;
            boolean automatic = false;
            if ((byte) 0x80 == response[length - 4]) {
                automatic = (0x00 == response[length - 3] || 0x01 == response[length - 3]);
            }
            return automatic;
        }
    }

    @Override
    public void close() {
        seChannel.shutdown();
    }

    /**
     * isEnabled, isPersonalized, hasPasscode, isBlocked, isSelected, isActive and isSuspended each
     * send a fresh 9F50 read and test one flag in the slice from offset 3. Nothing is cached, so
     * each call costs one round trip.
     */
    @Override
    public boolean isEnabled(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, fetchStatusCommand), 3, 7);
        return CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.PASSCODE_DEFAULT_VALUE);
    }

    @Override
    public boolean isPersonalized(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, fetchStatusCommand), 3, 7);
        return CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.PASSCODE_BLOCKED);
    }

    /**
     * Tests the same flag that updateStatus sets or clears.
     */
    @Override
    public boolean hasPasscode(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, fetchStatusCommand), 3, 7);
        return CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.CONSUMER_DEVICE_REQUIRES_CVM);
    }

    /**
     * Tests the same flag that makes parseResult return REQUIRES_CVM instead of enabling payments.
     */
    @Override
    public boolean isBlocked(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, fetchStatusCommand), 3, 7);
        return CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.APPLICATION_REQUIRES_CONSUMER_DEVICE_CVM);
    }

    @Override
    @SneakyThrows
    public AppSelectionData getSelectionData(final byte[] cardAid) {
        checkNotNull(cardAid, "aid");
        final byte[] command = CommandApdu.ofHex("80", "D8", "01", "00").toBytes();
        final byte[] procAppSelData = seChannel.transmitAndCheck(cardAid, command);
        try {
            return AppSelectionData.parse(ByteArrays.withoutLastTwoBytes(procAppSelData));
        } catch (TlvException e) {
            throw new SecureElementException("Unable to parse unprotected data", e);
        }
    }

    @Override
    public boolean isSelected(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, fetchStatusCommand), 3, 7);
        return CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.CTTA_FUNDS_LOW);
    }

    /**
     * Check if the applet reports that an issuer update is required.
     */
    @Override
    public boolean isActive(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, fetchStatusCommand), 3, 7);
        return CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.APPLICATION_REQUIRES_ISSUER_UPDATE);
    }

    @Override
    public boolean isSuspended(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchStatusCommand = CommandApdu.ofHex("80", "CA", "9F", "50").toBytes();
        final byte[] cdiOutcomes = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, fetchStatusCommand), 3, 7);
        return CdiOutcomes.isFlagSet(cdiOutcomes, CdiFlag.CTCNP_RESET_THRESHOLD_EXCEEDED);
    }

    /**
     * Returns the 9F6D reply sliced from offset 3 to 13 as it is.
     */
    @Override
    public byte[] encrypt(final byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] fetchCdiCommand = CommandApdu.ofHex("80", "CA", "9F", "6D").toBytes();
        final byte[] trinKey = seChannel.transmitAndCheck(aid, fetchCdiCommand);
        return ByteArrays.copyRange(trinKey, 3, 13);
    }

    /**
     * Same read and slice as the start of verifyPasscode, returned as the hex string that
     * verifyPasscode hands to IssuerUpdate.
     */
    @Override
    public String getPanAlias(byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] command = CommandApdu.ofHex("80", "CA", "00", "CF").toBytes();
        final byte[] cvm_dec = ByteArrays.copyRange(seChannel.transmitAndCheck(aid, command), 3, 13);
        log.debug("MAID: {}", HexUtils.toHex(cvm_dec));
        return HexUtils.toHex(cvm_dec);
    }

    /**
     * Returns the 9F51 reply sliced from offset 3 to 5 as hex.
     */
    @Override
    public String getCardId(byte[] aid) {
        checkNotNull(aid, "aid");
        final byte[] command = CommandApdu.ofHex("80", "CA", "9F", "51").toBytes();
        final String appCurrency = HexUtils.toHex(ByteArrays.copyRange(seChannel.transmitAndCheck(aid, command), 3, 5));
        log.debug("Application Currency Code: {}", appCurrency);
        return appCurrency;
    }


    /**
     * Clears TRANSACTION_OUTCOME_1 to 4 in turn, each on the previous result, and returns the last
     * array. It is package-private and used by parseResult.
     */
    byte[] clearTransactionOutcomes(final byte[] outcomes) {
        byte[] newOutcomes = CdiOutcomes.clearFlag(outcomes, CdiFlag.TRANSACTION_OUTCOME_1);
        newOutcomes = CdiOutcomes.clearFlag(newOutcomes, CdiFlag.TRANSACTION_OUTCOME_2);
        newOutcomes = CdiOutcomes.clearFlag(newOutcomes, CdiFlag.TRANSACTION_OUTCOME_3);
        newOutcomes = CdiOutcomes.clearFlag(newOutcomes, CdiFlag.TRANSACTION_OUTCOME_4);
        return newOutcomes;
    }

    @SneakyThrows
    int parsePasscodeResponse(final byte[] response) {
        final String responseStr = ByteArrays.lastTwoBytesAsHex(response);
        int result;
        if (responseStr.equals("9000")) {
            result = -1;
        } else if (responseStr.equals("6983")) {
            result = 0;
        } else if (responseStr.matches("63C[0-9a-fA-F]")) {
            result = Integer.parseInt(responseStr.substring(3), 16);
        } else {
            throw new SecureElementException("Unexpected response from passcode verify " + responseStr);
        }
        return result;
    }
}
