/*
 * Runs the card side of an online payment against a payment applet reached through a secure
 * element connection, and later applies the issuer's answer. generateChipRequest sends GET
 * PROCESSING OPTIONS, reads the records named by the AFL into a DolBuilder, issues the first
 * GENERATE AC and returns the result as a TLV hex string. processServerResponse reuses that
 * DolBuilder for the second GENERATE AC, so it must run afterwards. Issuer scripts go through
 * parseIssuerScript and then processIssuerScript, which records a short command/status pair per
 * APDU.
 */
package com.d.a.d.apdu;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.app.core.payment.card.apdu.ApduExecutor;
import com.d.a.b.a.e.PaymentModule;
import com.d.a.c.a.TlvPathExtractor;
import com.d.a.c.a.a.BerTlvReader;
import com.d.a.c.b.HexUtil;
import com.d.a.d.error.TransactionException;
import com.d.a.d.listener.MessageListener;
import com.d.a.postissuance.message.ApduHeader;
import com.d.a.d.session.CardKeys;
import com.d.a.d.util.CardUtils;
import com.garvira.element.api.channel.ChannelManager;
import com.garvira.element.api.channel.SecureConnection;

import java.util.HashMap;
import java.util.Vector;

import lombok.SneakyThrows;

public class CardTransaction {
    /**
     * Filled by generateChipRequest from the read records and needed by processServerResponse to
     * build the CDOL2 data.
     */
    private DolBuilder recordData;
    private SecureConnection seConnection = null;
    private PaymentModule appletConnection = null;
    private ApduHeader cardVerificationResult = null;
    /**
     * CID from the first GENERATE AC response; empty until then, and afterwards whatever the parse
     * returned, including null.
     */
    private String cid = "";

    /**
     * Hex strings of CLA, INS and status word for each issuer script APDU, replaced only when a
     * non-empty script is processed.
     */
    private Vector apduPairs;
    private final Logger logger = Logs.getLogger(CardTransaction.class);

    /**
     * Passed into each new DolBuilder by readRecords, so setTransactionData has to be called
     * before generateChipRequest.
     */
    private CardKeys transactionData;
    /**
     * Given to DolBuilder and also sent as the unpredictable number (9F37) in the chip request.
     */
    private String terminalNumber;

    private MessageListener messageListener;

    /**
     * Null connections are only logged here; generateChipRequest later refuses a null SE
     * connection, while processIssuerScript tries to open one.
     */
    public CardTransaction(SecureConnection seConnection, PaymentModule appletConnection,String tn, MessageListener messageListener) {

        if (seConnection == null) {
            logger.debug("SE connection is null!");
        }

        if (appletConnection == null) {
            logger.debug("Payment Applet connection is null!");
        }

        this.seConnection = seConnection;
        this.appletConnection = appletConnection;
        this.terminalNumber = tn;
        this.messageListener = messageListener;
    }

    /**
     * Takes the AFL (94) and AIP (82) from response template 77 and asks CardUtils for the records
     * the AFL names. Each record, with its first byte removed, goes to extractTransactionFields,
     * and the DOLs are rebuilt after each one. No records leaves amountData null and ends in fail.
     * Because fail throws inside the try, its TransactionException is caught below and re-thrown
     * with its own text inside a new message.
     */
    private DolBuilder readRecords(byte[] gpoResponse) {
        DolBuilder amountData = null;
        try {
            logger.trace("Read Record");
            Vector fileList = new Vector();

            String[] tags = CardTransaction.parseTags(gpoResponse, new String[]{"/77/94", "/77/82"});

            String afl = tags[0];

            if (afl == null)
                CardTransaction.fail("AFL is null");

            fileList = CardUtils.readRecordsFromAfl(appletConnection, seConnection, afl);

            if (fileList.size() > 0) {
                amountData = new DolBuilder(terminalNumber,transactionData);
                amountData.setResponseData(tags[1]);
            }

            for (int i = 0; i < fileList.size(); i++) {
                try {
                    byte[] tempRecord = HexUtil.fromHex((String) fileList.elementAt(i));
                    byte[] record = new byte[tempRecord.length - 1];
                    System.arraycopy(tempRecord, 1, record, 0, record.length);
                    extractTransactionFields(amountData, record);
                    amountData.prepareDols();
                } catch (Exception e) {
                    CardTransaction.fail("(ERROR) Retrieving Transaction Related Data");
                }
            }

            if (amountData == null) {
                CardTransaction.fail("Transaction Related Data is null");
            }

        } catch (Exception e) {

            CardTransaction.fail(e.toString());
        }

        return amountData;
    }

    @SneakyThrows
    private static void fail(String failureMsg) {

        if (failureMsg == null)
            failureMsg = "";

        throw new TransactionException("Error while retrieving data from applet. " + failureMsg);
    }

    /**
     * Throws with txnName as the message when the response is missing or ChannelManager does not
     * report success.
     */
    @SneakyThrows
    private static void checkStatus(byte[] dataBefore, String txnName) {

        if ((dataBefore == null) || !ChannelManager.isSuccess(dataBefore)) {
            throw new TransactionException(txnName);
        }
    }

    /**
     * Reads PAN (5A), PAN sequence number (5F34), CDOL1 (8C) and CDOL2 (8D) from one record. Tags
     * absent from a record leave earlier values in amountData untouched, so later records fill the
     * gaps. The PAN is stored through setTerminalCountryCode and the PSN through setTvr, and
     * generateChipRequest reads them back through the matching getters. The returned flag is
     * always false.
     */
    private boolean extractTransactionFields(DolBuilder amountData, byte[] record) {

        boolean bCdol1Updated = false;
        String[] fieldPaths = new String[]{"/5A", "/5F34", "/8C", "/8D"};

        try {

            BerTlvReader fileTlv = new BerTlvReader(record);

            String[] fieldValues = TlvPathExtractor.extractValues(fileTlv, 0, fieldPaths);

            if (fieldValues != null) {
                if (fieldValues[0] != null) {
                    logger.debug("PAN=" + fieldValues[0]);
                    amountData.setTerminalCountryCode(fieldValues[0]);
                }

                if (fieldValues[1] != null) {
                    logger.debug("PSN=" + fieldValues[1]);
                    amountData.setTvr(fieldValues[1]);
                }

                if (fieldValues[2] != null) {
                    logger.debug("CDOL1=" + fieldValues[2]);
                    amountData.setCdol1(fieldValues[2]);
                }

                if (fieldValues[3] != null) {
                    logger.debug("CDOL2=" + fieldValues[3]);
                    amountData.setCdol2(fieldValues[3]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return bCdol1Updated;
    }

    /**
     * Sends a hex command and returns the raw response. A bad status raised by checkStatus is
     * caught and re-thrown through fail, so the final message carries both texts.
     */
    private byte[] executeApdu(String txnName, String apduStr) {
        logger.trace(txnName);

        if (apduStr == null)
            CardTransaction.fail("No APDU to execute!");

        byte[] dataBefore = null;

        try {
            dataBefore = ApduExecutor.transmitApdu(appletConnection, seConnection, apduStr, false, txnName, false, false);

            checkStatus(dataBefore, txnName);
        } catch (Exception e) {
            CardTransaction.fail(e.toString());
        }

        return dataBefore;
    }

    /**
     * Callers index the result in the same order as tagPaths, for example index 0 for the first
     * path.
     */
    private static String[] parseTags(byte[] data, String[] tagPaths) {
        BerTlvReader reader = new BerTlvReader(data);
        return TlvPathExtractor.extractValues(reader, 0, tagPaths);
    }

    /**
     * Sends a fixed GET PROCESSING OPTIONS command whose data is an empty 83 00 object. Any
     * failure that is not already a TransactionException is wrapped, so callers see a single type.
     */
    @SneakyThrows
    private byte[] sendGpo() {
        byte[] gpoResponse = null;
        try {
            gpoResponse = ApduExecutor.transmitApdu(appletConnection, seConnection, "80A8000002830000", false, "Send GPO", false, false);
            checkStatus(gpoResponse, "Send GPO");

            HexUtil.toHexSeparated(gpoResponse, "");
        } catch (Exception e) {
            throw e instanceof TransactionException ? (TransactionException) e : new TransactionException(e.toString());
        }

        return gpoResponse;
    }

    public final Vector getApduPairs() {
        return apduPairs;
    }

    public final Vector parseIssuerScript(int scriptType, byte[] data) throws Exception {
        try {
            // The expected outer tag is fixed at 114 (0x72); parse errors are logged and re-thrown
            // unchanged.
            int scriptTag = 114;
            logger.debug("Expected issuer scipt tag: " + HexUtil.toHex(scriptTag));
            Vector script = ApduParser.parseScript(scriptTag, data);

            if (script != null) {
                int noAPDUTobeExecuted = script.size();

                logger.debug("Nmbr of APDUs: " + noAPDUTobeExecuted);
            } else {
                logger.debug("C-APDU List empty");
            }

            return script;
        } catch (Exception e) {
            logger.debug("APDU Parsing exception: ", e);
            throw e;
        }
    }

    public final void setTransactionData(CardKeys data) {
        transactionData = data;
    }

    /**
     * Sends each parsed command in order straight over the SE connection and stops at the first
     * non-success status. For a command with CLA 84 and INS 24 whose response ends 9000, the
     * stored pair is "84249000". Pairs are stored before the status check, so the failing
     * command's pair is kept. Any exception becomes a TransactionException naming the 1-based
     * counter and the status word of the last response.
     */
    public final void processIssuerScript(Vector script) throws TransactionException {
        byte[] dataBefore = null;
        int counter = 0;

        try {
            try {
                if (seConnection == null) {

                    seConnection = ChannelManager.openChannel(null);
                    seConnection.disconnect();
                }
            } catch (Exception e) {
                String errorMsg = "Exception while opening SE " + e;
                logger.debug(errorMsg);
                throw new Exception(errorMsg);
            }

            if (script != null && script.size() > 0) {
                apduPairs = new Vector();
            }

            for (int j = 0; j < script.size(); j++) {
                ApduCommand apduCmd = (ApduCommand) script.elementAt(j);
                counter++;
                dataBefore = null;

                logger.debug("APDU Command number " + counter + "/" + script.size());

                if (seConnection != null) {

                    dataBefore = seConnection.transmit(apduCmd.getData());
                    String dataBeforeHexStr = HexUtil.toHexSeparated(dataBefore, "");
                    byte[] aCdata = apduCmd.getData();

                    StringBuffer responseString = new StringBuffer();

                    responseString.append(HexUtil.toHex(aCdata[0]));
                    responseString.append(HexUtil.toHex(aCdata[1]));

                    // Only the last four hex characters, the status word, are kept; a shorter
                    // response is used whole.
                    responseString.append(dataBeforeHexStr.length() > 4 ? dataBeforeHexStr.substring(dataBeforeHexStr.length() - 4) : dataBeforeHexStr);

                    apduPairs.addElement(responseString.toString());

                    logger.debug("APDU Pair[" + counter + "]" + responseString.toString());

                    if (!ChannelManager.isSuccess(dataBefore)) {
                        throw new TransactionException("APDU[" + counter + "] failed with SW: " + ChannelManager.getStatusWord(dataBefore) + "!");
                    }
                } else {
                    dataBefore = null;
                }
            }

        } catch (Exception e) {
            throw new TransactionException("APDU[" + counter + "] failed with SW: " + HexUtil.toHex(ChannelManager.getStatusWord(dataBefore)) + "!");
        }
    }

    /**
     * Builds the second GENERATE AC from the issuer's decision byte and authentication data, then
     * reads the CVR from the response. Java sign-extends arc, so the mask yields 0xFFFFFF80
     * exactly when bit 7 is set; that selects P1 40 with "3030". Otherwise bit 6 selects P1 00
     * with "3035". Thus 0x80 and 0xC0 take the first branch and 0x40 the second. The method
     * returns true only on a successful response with a non-final CVR; a failed status just
     * returns false.
     */
    @SneakyThrows
    public final boolean processServerResponse(String ipsAuthData, byte arc) throws TransactionException {
        logger.debug("Process according to server's response ");
        byte[] dataBefore = null;
        String arcHexStr;
        String unformattedCommand = null;


        int arcValue = arc & 0xFFFFFF80;

        // the byte is sign-extended, so a set high bit yields 0xFFFFFF80
        if (arcValue == 0xFFFFFF80) {

            arcHexStr = "3030";
            unformattedCommand = CardUtils.replaceFirst("80AEXX00", "XX", "40");

        } else if ((arc & 0x40) == 0x40) {

            arcHexStr = "3035";
            unformattedCommand = CardUtils.replaceFirst("80AEXX00", "XX", "00");
        } else {
            arcHexStr = null;

        }

        // ipsAuthData is hex, so 16 characters is the 8-byte minimum.
        if (ipsAuthData.length() < 16) {
            throw new TransactionException("(ERROR) Invalid Issuer Authentication Data length. Expected 8\ufffd16 bytes. Actual length =" + ipsAuthData.length() / 2);
        }

        String cdol2Str = DolBuilder.buildCdol2Data(recordData, ipsAuthData, arcHexStr);
        logger.debug("IAD=" + ipsAuthData);
        logger.debug("arc=" + arcHexStr);

        // Header, Lc-prefixed CDOL2 data, then 00 as Le.
        String preparedCommand = unformattedCommand + CardUtils.prefixWithLength(cdol2Str) + "00";

        boolean bResult = false;

        logger.trace("Second GenerateAC");
        try {
            dataBefore = ApduExecutor.transmitApdu(appletConnection, seConnection, preparedCommand, false, "Second GenerateAC", false, false);

            if (dataBefore != null && ChannelManager.isSuccess(dataBefore)) {

                String exchangeLog = preparedCommand + "\\r\\n" + HexUtil.toHexSeparated(dataBefore, "");

                String[] fields = CardTransaction.parseTags(dataBefore, new String[]{"/77/9F10"});
                String fieldValue = fields[0];

                if (fieldValue == null)
                    CardTransaction.fail("Issuer Application Data is empty!");

                byte[] cvr = new byte[6];

                // Bytes 2 to 7 of the Issuer Application Data are taken as the CVR; data shorter
                // than 8 bytes makes arraycopy throw, which becomes a TransactionException.
                System.arraycopy(HexUtil.fromHex(fieldValue), 2, cvr, 0, 6);
                cardVerificationResult = ApduHeader.parse(cvr);
                logger.debug("CVR=" + cardVerificationResult.getTagValue());

                if (cardVerificationResult.isFinal()) {

                    logger.debug("b3 Issuer Authentication Failed!");
                } else {

                    if (cardVerificationResult.isNeedsAck()) {
                        logger.debug("b4 Fake Lock (Go Online on Next Transaction) is set");
                    }
                    bResult = true;
                }
            }

        } catch (Exception e) {
            throw new TransactionException(e.toString());
        }

        return bResult;
    }

    /**
     * The steps must run in this order: GPO yields the AFL, the records fill recordData, and only
     * then can CDOL1 data be built for the first GENERATE AC with P1 80. The returned TLV combines
     * record fields, CDOL1 values and response fields. Errors while parsing the response are only
     * logged, so the result is null if parsing fails before toTlv.
     */
    @SneakyThrows
    public final String generateChipRequest() throws TransactionException {
        try {
            logger.trace("Generate Chip Request Data");

            try {
                if (seConnection == null) {
                    throw new TransactionException("(ERROR) Failed to open SE Connection.");
                }

                // A null applet connection or a failing release call is reported as a failure to
                // open the connection.
                appletConnection.release();

            } catch (Exception e) {
                e.printStackTrace();
                throw new TransactionException("(ERROR) Failed to open Payment Applet connection." + e.toString());
            }

            byte[] gpoResponse = sendGpo();

            recordData = readRecords(gpoResponse);

            String preparedCommand = "80AE8000" + CardUtils.prefixWithLength(DolBuilder.buildCdol1Data(recordData)) + "00";

            byte[] dataBefore = executeApdu("First GenerateAC", preparedCommand);

            ChipRequestData chipRequestData = new ChipRequestData();

            chipRequestData.setPan(recordData.getTerminalCountryCode());
            chipRequestData.setPanSequenceNumber(recordData.getTvr());
            chipRequestData.setAip(recordData.getResponseData());

            HashMap hashMap = recordData.getCdol1Values();

            // Values are looked up by tag hex string, for example "9F02" for the amount.
            if (hashMap == null)
                throw new TransactionException("CDOL1 is empty!");
            else  {

                chipRequestData.setAmount((String) hashMap.get("9F02"));
                chipRequestData.setTransactionDate((String) hashMap.get("9A"));
                chipRequestData.setTvr((String) hashMap.get("95"));
                chipRequestData.setTransactionType((String) hashMap.get("9C"));
                chipRequestData.setCurrencyCode((String) hashMap.get("5F2A"));
                chipRequestData.setCountryCode((String) hashMap.get("9F1A"));
            }

            chipRequestData.setUnpredictableNumber(terminalNumber);

            String[] datasBefore = new String[]{"/77/9F26", "/77/9F27", "/77/9F10", "/77/9F36"};

            String tlv = null;
            try {
                datasBefore = CardTransaction.parseTags(dataBefore, datasBefore);

                if (datasBefore != null) {

                    if (datasBefore[0] != null) {
                        logger.debug("AC=" + datasBefore[0] + "");

                        chipRequestData.setCryptogram(datasBefore[0] + "");
                    }

                    if (datasBefore[1] != null) {
                        logger.debug("DATA_TAG_CID=" + datasBefore[1] + "");
                        chipRequestData.setCid(datasBefore[1] + "");
                    }

                    if (datasBefore[2] != null) {
                       logger.debug("DATA_TAG_IAD=" + datasBefore[2] + "");
                       chipRequestData.setIad(datasBefore[2] + "");

                    }

                    if (datasBefore[3] != null) {
                        logger.debug("DATA_TAG_ATC=" + datasBefore[3] + "");
                        chipRequestData.setAtc(datasBefore[3] + "");
                    }

                    // The TLV is built before the CID and CVR are handled, so a later CVR parse
                    // error still leaves it to be returned.
                    tlv = chipRequestData.toTlv();

                    cid = datasBefore[1];

                    // The CVR is parsed here only when the CID is not "80"; a null CID throws
                    // inside isCryptogramType80, and that is only logged.
                    if (!this.isCryptogramType80()) {

                        if (datasBefore[2] != null) {
                            byte[] cvr = new byte[6];
                            System.arraycopy(HexUtil.fromHex(datasBefore[2]), 2, cvr, 0, 6);
                            cardVerificationResult = ApduHeader.parse(cvr);
                            logger.debug("CVR=" + cardVerificationResult.getTagValue());
                        }
                    }
                }
            } catch (Exception e) {
                logger.debug("Generate Chip Request Data Exception=" + e.toString());
            }

            return tlv;
        } catch (TransactionException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Last CVR parsed by generateChipRequest or processServerResponse; null until one of them
     * parses one.
     */
    public final ApduHeader getCardVerificationResult() {
        return cardVerificationResult;
    }

    /**
     * Returns false before generateChipRequest, since cid starts empty.
     */
    public final boolean isCryptogramType80() {
        return cid.equals("80");
    }
}
