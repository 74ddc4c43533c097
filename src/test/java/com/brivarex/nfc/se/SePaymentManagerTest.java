package com.brivarex.nfc.se;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.issuerupdate.IssuerUpdateException;
import com.brivarex.nfc.se.issuerupdate.IssuerUpdateStatus;
import com.brivarex.nfc.se.omapi.OMApiHelperImpl;
import com.brivarex.nfc.se.transactions.TransactionRecord;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.VmgTerminalServer;

@RunWith(RobolectricTestRunner.class)
public class SePaymentManagerTest {

    public static final String AID = "A0000000031010";
    public static final String CRS = "A00000015143525300";

    /** The payment applet and the CRS of an eSE: answers by command prefix, the commands sent are kept. */
    public static class Applet extends OMApiHelperImpl {
        public final Map<String, String> answers = new LinkedHashMap<>();
        public final List<String> sent = new ArrayList<>();

        public Applet() {
            super(RuntimeEnvironment.getApplication(), SecureElementType.EMBEDDED_SE.name());
        }

        @Override
        protected void bindSeService(Context context) {
        }

        @Override
        public byte[] transmit(byte[] aid, byte[] apdu) {
            String command = HexUtils.toHex(apdu);
            sent.add(HexUtils.toHex(aid) + ":" + command);
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (command.startsWith(answer.getKey())) {
                    return HexUtils.fromHex(answer.getValue());
                }
            }
            return HexUtils.fromHex("9000");
        }
    }

    /** Runs the call on a worker thread, as the wallet does, while the main looper delivers the OMAPI callback. */
    public static <T> T offMainThread(Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        Thread worker = new Thread(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                result[0] = e;
            }
        });
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(5);
        }
        if (result[0] instanceof Exception) {
            throw (Exception) result[0];
        }
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    @Test
    public void embeddedSeIsReachedThroughTheOpenMobileApi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try {
            SecureElementManager.getSecureElement(context, SecureElementType.EMBEDDED_SE);
            fail("refused on the main thread");
        } catch (IllegalStateException expected) {
        }
        List<Object> results = offMainThread(() -> {
            SePaymentManager se = (SePaymentManager) SecureElementManager.getSecureElement(context, SecureElementType.EMBEDDED_SE);
            se.open();
            try {
                List<Object> r = new ArrayList<>();
                r.add(se.sendCommands("1234", HexUtils.fromHex(AID), EnumSet.of(CommandType.GPO)));
                r.add(se.storeData(se.getVersion(), "123456", HexUtils.fromHex(AID)));
                r.add(se.toBytes(context.getPackageName()).length);
                r.add(SecureElementManager.getOpenMobileApi(context, SecureElementType.EMBEDDED_SE).hasReader("SIM"));
                se.stop();
                return r;
            } finally {
                se.start();
                SecureElementManager.release();
            }
        });
        // the stand-in's eSE accepts every command with 9000 and no data
        assertEquals("[-1, -1, 0, true]", results.toString());
    }

    @Test
    public void passcodeVerifyAndChangeCountTheRetriesLeft() {
        Applet applet = new Applet();
        SePaymentManager se = new SePaymentManager(applet);
        applet.answers.put("0020", "63C2");
        assertEquals(2, se.sendCommands("1234", HexUtils.fromHex(AID), EnumSet.of(CommandType.GPO, CommandType.GDN)));
        assertEquals(AID + ":0020A08008241234FFFFFFFFFF", applet.sent.get(0));
        applet.answers.put("80D4", "6983");
        assertEquals(0, se.storeData("FFFF", "1234", HexUtils.fromHex(AID)));
        assertEquals(AID + ":80D400001024FFFFFFFFFFFFFF241234FFFFFFFFFF", applet.sent.get(1));
        applet.answers.put("0020", "6A80");
        try {
            se.sendCommands("1234", HexUtils.fromHex(AID), SePaymentManager.emptyOptions);
            fail("unexpected status word");
        } catch (SecureElementException expected) {
        }
        try {
            se.storeData("FFFF", "12a4", HexUtils.fromHex(AID));
            fail("new passcode must be numeric");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cvmSettingAndPaymentActivationFollowTheCdi() {
        Applet applet = new Applet();
        SePaymentManager se = new SePaymentManager(applet);
        byte[] aid = HexUtils.fromHex(AID);
        // CDI byte 1 bit 8: the application requires a consumer-device CVM
        applet.answers.put("80CA9F50", "9F5004" + "80000000" + "9000");
        assertEquals(-1, se.updateStatus(aid, true, "1234"));
        assertEquals(AID + ":80DA9F500480000040", applet.sent.get(2));
        assertEquals(TransactionOutcome.REQUIRES_CVM, se.parseResult(aid));
        assertEquals(4, applet.sent.size());

        applet.answers.put("80CA9F50", "9F5004" + "00024000" + "9000");
        assertEquals(TransactionOutcome.SUCCESS, se.parseResult(aid));
        assertEquals(AID + ":80DA9F500400020000", applet.sent.get(5));
        assertEquals(CRS + ":80F0380107" + AID, applet.sent.get(6));
        assertEquals(com.brivarex.nfc.se.contactless.TransactionOutcome.COMPLETED_ONLINE, se.getStatus());
        assertEquals(CRS + ":80F0380007" + AID, applet.sent.get(7));
        try {
            se.getStatus();
            fail("payments are no longer enabled");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void logRecordCardDataAndCrsQueriesAreParsed() {
        Applet applet = new Applet();
        SePaymentManager se = new SePaymentManager(applet);
        byte[] aid = HexUtils.fromHex(AID);
        applet.answers.put("80B201A4", "0001" + "00" + "000000001250" + "000000000000" + "0344" + "240115" + "00"
                + HexUtils.toHex("COFFEE SHOP         ".getBytes()) + "9000");
        TransactionRecord record = se.openSession(aid, 1);
        assertEquals("000000001250", record.getAmountAuthorised());
        assertEquals("0344", record.getCountryCode());
        applet.answers.put("80B202A4", "6A83");
        assertNull(se.openSession(aid, 2));

        applet.answers.put("80D80000", "701B" + "5A084761739001010119" + "5F20084A4F484E20444F45" + "5F2403271231" + "9000");
        CardData card = new CardData();
        assertEquals(-1, se.registerCard(aid, "1234", card));
        assertEquals("4761739001010119", card.getPan());
        assertEquals("JOHN DOE", card.getCardholderName());
        assertEquals("271231", card.getExpiryDate());

        applet.answers.put("80F22800", AID + "9000");
        assertArrayEquals(aid, se.toBytes("com.example.wallet"));
        applet.answers.put("80F22800", "6928");
        assertNull(se.toBytes("com.example.wallet"));
        applet.answers.put("80F24000", "9F70028001" + "9000");
        assertTrue(se.isValid(aid));
        applet.answers.put("80F24000", "6A88");
        assertFalse(se.isValid(aid));
    }

    @Test
    public void issuerUpdateTalksToTheVmgAndTheApplet() throws Exception {
        Applet applet = new Applet();
        SePaymentManager se = new SePaymentManager(applet);
        applet.answers.put("80CA00CF", "00CF0A" + "11223344556677889900" + "9000");
        applet.answers.put("8050", "00000000000000000000" + "FF02" + "0102030405060708" + "1112131415161718" + "9000");
        VmgTerminalServer vmg = new VmgTerminalServer(0);
        try {
            se.verifyPasscode(HexUtils.fromHex(AID), vmg.getHost(), vmg.getPort(), "01", "000000010000", "0344");
            fail("the VMG has no update for a card whose cryptogram does not verify");
        } catch (IssuerUpdateException e) {
            assertEquals(IssuerUpdateStatus.INVALID_RESPONSE, e.getStatus());
        } finally {
            vmg.stop();
        }
        // INITIALIZE UPDATE with the host challenge that the VMG sent
        String initializeUpdate = applet.sent.get(1);
        assertTrue(initializeUpdate, initializeUpdate.startsWith(AID + ":8050") && initializeUpdate.length() == AID.length() + 1 + 26);
        try {
            se.verifyPasscode(HexUtils.fromHex(AID), vmg.getHost(), vmg.getPort(), "01", "000000010000", "0344");
            fail("the VMG is gone");
        } catch (IssuerUpdateException e) {
            assertEquals(IssuerUpdateStatus.NETWORK, e.getStatus());
        }
    }
}
