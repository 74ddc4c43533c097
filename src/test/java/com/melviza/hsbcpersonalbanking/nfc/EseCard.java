package com.melviza.hsbcpersonalbanking.nfc;

import com.brivarex.nfc.se.contactless.CdiFlag;
import com.brivarex.nfc.se.contactless.CdiOutcomes;
import com.brivarex.nfc.se.contactless.HexUtils;
import com.brivarex.nfc.se.contactless.PasscodeFormatter;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.Reader;

/**
 * The eSE of the tests: the CRS and a Visa VMPA payment applet with its state (personalised, CDI flags,
 * passcode and tries, default card and wallet, payments enabled), in the OMAPI stand-in's eSE reader
 * (the stand-in's channels hand it the commands).
 */
public class EseCard implements Reader.Card {
    public static final String AID = "A0000000031010";
    static final String CRS = "A00000015143525300";
    static final String MAID = "11223344556677889900";

    public boolean personalised = true;
    public boolean locked;
    public byte[] cdi = HexUtils.fromHex("00000000");
    public String passcode = "FFFF";
    public int tries = 3;
    public String defaultCard = AID;
    public String defaultWallet = RuntimeEnvironment.getApplication().getPackageName();
    public boolean automatic;
    public boolean paymentsEnabled;
    public String lastRecord;
    private int sequenceCounter;
    public final List<String> sent = new ArrayList<String>();

    public EseCard() {
        set(CdiFlag.PASSCODE_DEFAULT_VALUE, true);
        Reader.insert("eSE1", this);
    }

    public EseCard set(CdiFlag flag, boolean on) {
        cdi = on ? CdiOutcomes.setFlag(cdi, flag) : CdiOutcomes.clearFlag(cdi, flag);
        return this;
    }

    public boolean isSet(CdiFlag flag) {
        return CdiOutcomes.isFlagSet(cdi, flag);
    }

    public synchronized byte[] transmit(byte[] aid, byte[] apdu) {
        String a = HexUtils.toHex(aid);
        String c = HexUtils.toHex(apdu);
        sent.add(a + ":" + c);
        return HexUtils.fromHex(CRS.equals(a) ? crs(c) : applet(c));
    }

    private String crs(String c) {
        String data = c.length() > 10 ? c.substring(10) : "";
        if (c.startsWith("80F24000")) {
            return personalised ? (locked ? "9F70028001" : "9F70020701") + "9000" : "6A88";
        } else if (c.startsWith("80F22800")) {
            return defaultCard == null ? "6928" : defaultCard + "9000";
        } else if (c.startsWith("80F21800")) {
            return defaultWallet == null ? "6918" : HexUtils.toHex(defaultWallet.getBytes()) + "9000";
        } else if (c.startsWith("80F02801") || c.startsWith("80F02800")) {
            automatic = c.startsWith("80F02801");
        } else if (c.startsWith("80F03801") || c.startsWith("80F03800")) {
            paymentsEnabled = c.startsWith("80F03801");
        }
        return "9000";
    }

    private String applet(String c) {
        String data = c.length() > 10 ? c.substring(10) : "";
        if (c.startsWith("80CA9F50")) {
            return "9F5004" + HexUtils.toHex(cdi) + "9000";
        } else if (c.startsWith("80DA9F50")) {
            cdi = HexUtils.fromHex(data.substring(data.length() - 8));
        } else if (c.startsWith("0020")) {
            return verify(data);
        } else if (c.startsWith("80D40000")) {
            String old = data.substring(0, data.length() / 2);
            String sw = verify(old);
            if (!"9000".equals(sw)) {
                return sw;
            }
            passcode = decode(data.substring(data.length() / 2));
            set(CdiFlag.PASSCODE_DEFAULT_VALUE, false);
        } else if (c.startsWith("80CA9F6D")) {
            return "9F6D0A" + "00000000000000000305" + "9000";
        } else if (c.startsWith("80D80100")) {
            return tlv("70", tlv("DF02", "A0000000031010") + tlv("DF03", HexUtils.toHex("1234".getBytes())) + tlv("DF04", "01")) + "9000";
        } else if (c.startsWith("80D80000")) {
            return tlv("70", tlv("5A", "4000123456781234") + tlv("5F24", "271231")) + "9000";
        } else if (c.startsWith("80CA9F51")) {
            return "9F51020344" + "9000";
        } else if (c.startsWith("80CA00CF")) {
            return "00CF0A" + MAID + "9000";
        } else if (c.startsWith("80E28000")) {
            personalised = true;
        } else if (c.startsWith("80E40000")) {
            personalised = false;
        } else if (c.startsWith("80B2")) {
            return lastRecord == null ? "6A83" : lastRecord + "9000";
        } else if (c.startsWith("8050")) {
            return initializeUpdate(c.substring(4, 6), data);
        }
        return "9000";
    }

    /**
     * INITIALIZE UPDATE (SCP02): the key diversification data (the MAID), the key version asked for and the
     * protocol, the sequence counter, a card challenge and the card cryptogram over the host challenge, under a
     * session key from the GlobalPlatform test key.
     */
    private String initializeUpdate(String keyVersion, String hostChallenge) {
        String counter = String.format("%04X", ++sequenceCounter);
        byte[] challenge = new byte[6];
        new SecureRandom().nextBytes(challenge);
        String cardChallenge = HexUtils.toHex(challenge);
        byte[] sessionKey = des3(HexUtils.fromHex("404142434445464748494A4B4C4D4E4F"), "0182" + counter + "000000000000000000000000");
        String mac = HexUtils.toHex(des3(sessionKey, hostChallenge + counter + cardChallenge + "8000000000000000"));
        return MAID + keyVersion + "02" + counter + cardChallenge + mac.substring(32) + "9000";
    }

    private static byte[] des3(byte[] key, String data) {
        byte[] key24 = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, key24, 16, 8);
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(HexUtils.fromHex(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String verify(String encoded) {
        if (tries == 0) {
            return "6983";
        }
        if (encoded.equalsIgnoreCase(PasscodeFormatter.encodePasscode(passcode))) {
            tries = 3;
            return "9000";
        }
        tries--;
        if (tries == 0) {
            set(CdiFlag.PASSCODE_BLOCKED, true);
            return "6983";
        }
        return "63C" + tries;
    }

    private static String tlv(String tag, String value) {
        return tag + HexUtils.toHex(new byte[]{(byte) (value.length() / 2)}) + value;
    }

    private static String decode(String encoded) {
        int length = Integer.parseInt(encoded.substring(1, 2), 16);
        return encoded.substring(2, 2 + length);
    }

    /** A payment of the amount (minor units, 12 digits) in HKD, as the applet logs it (log record 1). */
    public void logPayment(String amount, String date) {
        lastRecord = "0001" + "00" + amount + "000000000000" + "0344" + date + "00"
                + HexUtils.toHex(String.format("%-20s", "Shop").getBytes());
    }
}
