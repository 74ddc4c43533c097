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
 * passcode and tries, default card and wallet, payments enabled, the offline counter CTTA), in the OMAPI stand-in's
 * eSE reader (the stand-in's channels hand it the commands). The VMG's issuer update runs in an SCP02 secure channel
 * under the GlobalPlatform test key: INITIALIZE UPDATE, EXTERNAL AUTHENTICATE (host cryptogram and C-MAC checked), the
 * C-MAC'd STORE DATA of the counters and VERIFY MAC of the VMG's messages, GET MSU.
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
    /** The cumulative total transaction amount of the offline payments since the last reset (BCD, 6 bytes). */
    public String ctta = "000000000000";
    private int sequenceCounter;
    private int atc;
    /** The secure channel: session keys, the host cryptogram that the card expects, the C-MAC chain (null: not open). */
    private byte[] sEnc;
    private byte[] sMac;
    private String hostCryptogram;
    private String icv;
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
        } else if (c.startsWith("8482")) {
            return externalAuthenticate(c);
        } else if (c.startsWith("84E28000")) {
            // STORE DATA of the offline counters, the CTTA first, in the secure channel
            if (!macVerified(c)) {
                return "6982";
            }
            ctta = data.substring(0, 12);
            set(CdiFlag.CTTA_FUNDS_LOW, false);
        } else if (c.startsWith("84DE0000")) {
            // VERIFY MAC of the VMG's message
            return macVerified(c) ? "9000" : "6982";
        } else if (c.startsWith("80D20100")) {
            return getMsu(data);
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
        byte[] key = HexUtils.fromHex("404142434445464748494A4B4C4D4E4F");
        sEnc = des3(key, "0182" + counter + "000000000000000000000000");
        sMac = des3(key, "0101" + counter + "000000000000000000000000");
        hostCryptogram = mac(sEnc, counter + cardChallenge + hostChallenge);
        icv = null;
        return MAID + keyVersion + "02" + counter + cardChallenge + mac(sEnc, hostChallenge + counter + cardChallenge) + "9000";
    }

    /** EXTERNAL AUTHENTICATE: the host cryptogram and the C-MAC (from a zero ICV) open the secure channel. */
    private String externalAuthenticate(String c) {
        icv = "0000000000000000";
        if (!c.substring(10, 26).equals(hostCryptogram) || !macVerified(c)) {
            icv = null;
            return "6300";
        }
        return "9000";
    }

    /** The command's C-MAC (its last 8 bytes) in the open secure channel, chained from the last one. */
    private boolean macVerified(String c) {
        if (icv == null) {
            return false;
        }
        String command = c.substring(0, c.length() - 16) + "80";
        while (command.length() % 16 != 0) {
            command += "00";
        }
        byte[] chained = HexUtils.fromHex(icv);
        if (command.length() > 16) {
            // ISO 9797-1 MAC algorithm 3: single DES chained over all but the last block, triple DES on that
            byte[] head = cipher("DES", Arrays.copyOf(sMac, 8), chained, command.substring(0, command.length() - 16));
            chained = Arrays.copyOfRange(head, head.length - 8, head.length);
        }
        String mac = HexUtils.toHex(cipher("DESede", sMac, chained, command.substring(command.length() - 16)));
        icv = mac.equals(c.substring(c.length() - 16)) ? mac : null;
        return icv != null;
    }

    /**
     * GET MSU in the secure channel: the ATC, the CDI as issuer application data and the MSU cryptogram (over the
     * command's data, the ATC and the CDI, under S-MAC), in the order that TerminalConnection hands on to the VMG.
     */
    private String getMsu(String data) {
        if (icv == null) {
            return "6985";
        }
        String status = String.format("%04X", ++atc) + "04" + HexUtils.toHex(cdi);
        String msu = status + mac(sMac, data + status);
        return "80" + String.format("%02X", msu.length() / 2) + msu + "9000";
    }

    /** The last block of the triple-DES CBC (zero ICV) of the data, padded (ISO 9797-1 method 2). */
    private static String mac(byte[] key, String data) {
        data += "80";
        while (data.length() % 16 != 0) {
            data += "00";
        }
        String out = HexUtils.toHex(des3(key, data));
        return out.substring(out.length() - 16);
    }

    private static byte[] des3(byte[] key, String data) {
        return cipher("DESede", key, new byte[8], data);
    }

    /** DES or two-key triple DES (key 1 again as key 3), CBC from the IV, no padding. */
    private static byte[] cipher(String algorithm, byte[] key, byte[] iv, String data) {
        byte[] keyBytes = key;
        if (algorithm.equals("DESede")) {
            keyBytes = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, keyBytes, 16, 8);
        }
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, algorithm), new IvParameterSpec(iv));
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
