package com.melviza.hsbcpersonalbanking.nfc.sim;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.simalliance.openmobileapi.Reader;

/**
 * The SIM of the tests, in the OMAPI stand-in's SIM reader (the stand-in's channels hand it the commands): the wallet's
 * cardlets of mmppui.properties. The PIN cardlet keeps the passcode (sent 3DES-encrypted under the ICCID), its
 * mode (0 none, 1 set, 2 verified, 3 blocked), the payment-PIN preference and the tries left; the storage
 * cardlet keeps an image of its 100 bytes (P2 the offset of a field); the application list names the payment card; the payment card answers its
 * card data (number, expiry) and its transaction log record by record; the SPUI cardlet starts and stops payments.
 */
public class SimCard implements Reader.Card {
    static final HexFormat HEX = HexFormat.of().withUpperCase();
    public static final String ICCID = "8985200012345678901";
    public static final String IMEI = "356938035643809";
    public static final String CARD = "A00000000410101234";
    static final String APP_LIST = "A0000004860001";
    static final String PIN = "A0000004860002";
    static final String STORAGE = "A0000004860003";
    static final String SPUI = "A0000004860004";

    public String passcode;
    public int mode;
    public int paymentPin = 1;
    public int tries = 3;
    public boolean paying;
    /** The storage image: card status 0, language 1, theme 2, default card 3-12, transaction count 13, IMEIs 16-39, counter-reset list 40-99. */
    public final byte[] storage = new byte[100];
    public String number = "XXXX XXXX XXXX 9010";
    public String expiry = "09/29";
    /** The card's transaction log, a record a line (hex): type, amount (BCD, 6), currency (2), date yyMMdd (3), counter (2), cryptogram info (6). */
    public final List<String> log = new ArrayList<>();
    public final List<String> sent = new ArrayList<>();
    /** The payment card's ATC and last online ATC register (9F13): the consecutive offline payments are the difference. */
    public int atc;
    public int lastOnlineAtc;
    /** The ARQC of the last first GENERATE AC, which the issuer's ARPC and script MAC cover. */
    private String arqc;

    public SimCard() {
        storage[0] = 2; // card status: downloaded
        System.arraycopy(HEX.parseHex(CARD), 0, storage, 3, 9); // default card
        Reader.insert("SIM1", this);
    }

    public synchronized byte[] transmit(byte[] aid, byte[] apdu) {
        String a = HEX.formatHex(aid);
        sent.add(a + ":" + HEX.formatHex(apdu));
        int ins = apdu[1] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        String answer;
        if (PIN.equals(a)) {
            answer = pin(ins, data);
        } else if (STORAGE.equals(a) && ins == 0xD0) {
            // P2 the offset, then the length asked for
            answer = "00" + HEX.formatHex(storage, data[1], data[1] + data[2]) + "00" + "9000";
        } else if (STORAGE.equals(a) && ins == 0xD1) {
            System.arraycopy(data, 2, storage, data[1], data.length - 2);
            answer = "9000";
        } else if (APP_LIST.equals(a) && ins == 0xD0) {
            // one entry: tag 61, length 16, the AID at offset 2, personalised (flag 8) and active
            answer = "6110" + "0000" + CARD + "000000" + "0801" + "9000";
        } else if (CARD.equals(a) && ins == 0xCA && apdu[2] == (byte) 0xDF && apdu[3] == 0x47) {
            answer = cardData();
        } else if (CARD.equals(a) && (ins == 0xA8 || ins == 0xAE || ins == 0xDA || ins == 0xB2 && apdu[3] == 0x0C
                || ins == 0xCA && apdu[2] == (byte) 0xDF && apdu[3] == 0x51)) {
            answer = payment(ins, apdu[2], HEX.formatHex(apdu), HEX.formatHex(data));
        } else if (CARD.equals(a) && ins == 0xB2) {
            // record P1 of the log, counted from 1
            answer = apdu[2] >= 1 && apdu[2] <= log.size() ? log.get(apdu[2] - 1) + "9000" : "6A83";
        } else if (SPUI.equals(a) && (ins == 0xD0 || ins == 0xD1)) {
            paying = ins == 0xD0; // start, stop
            answer = "9000";
        } else {
            answer = "9000";
        }
        return HEX.parseHex(answer);
    }

    /** GET DATA DF47: 256 bytes from the tag on, the card number (19 characters, masked) at 130, the expiry MM/YY at 149. */
    private String cardData() {
        byte[] data = new byte[256];
        data[0] = (byte) 0xDF;
        data[1] = 0x47;
        System.arraycopy((number + expiry).getBytes(), 0, data, 130, 24);
        return HEX.formatHex(data) + "9000";
    }

    private String pin(int ins, byte[] data) {
        switch (ins) {
        case 0xD4: // status
            return String.format("%02X%02X%02X9000", mode, paymentPin, tries);
        case 0xD0: // set up; once a passcode is set, only the passcode itself passes
            if (passcode != null) {
                return passcode.equals(decrypt(data)) ? "9000" : "6985";
            }
        case 0xD1: // reset
            passcode = decrypt(data);
            mode = 1;
            tries = 3;
            return "9000";
        case 0xD2: // verify
            return verify(decrypt(data), 2);
        case 0xD3: { // change: old and new
            String both = decrypt(data);
            String answer = verify(both.substring(0, 8), mode);
            if (answer.equals("9000")) {
                passcode = both.substring(8);
            }
            return answer;
        }
        case 0xD5: // payment-PIN preference, once verified
            if (mode != 2) {
                return "6985";
            }
            paymentPin = data[0];
            return "9000";
        default:
            return "6D00";
        }
    }

    private String verify(String given, int modeOnSuccess) {
        if (passcode == null) {
            return "6985";
        }
        if (mode == 3) {
            return "6983";
        }
        if (passcode.equals(given)) {
            mode = modeOnSuccess;
            tries = 3;
            return "9000";
        }
        if (--tries == 0) {
            mode = 3;
            return "6983";
        }
        return "63C" + tries;
    }

    /**
     * The payment card's EMV side: GET PROCESSING OPTIONS (AIP, the AFL of one record), the record (PAN, CDOL1, CDOL2),
     * GENERATE AC (first an ARQC over the CDOL1 data, the AIP and the ATC under the issuer's key, the GlobalPlatform test
     * key; then a TC, with the CVR's issuer authentication failed unless the CDOL2's ARPC is the ARQC's under ARC 3030),
     * the issuer's script PUT DATA 9F13 (its MAC over the header, the ATC, the ARQC and the data) that sets the last
     * online ATC, and GET DATA DF51, the last payment's context (its log record: amount, currency).
     */
    private String payment(int ins, byte p1, String command, String data) {
        String atcHex = String.format("%04X", atc);
        switch (ins) {
        case 0xA8:
            return "770A" + "82021980" + "940408010100" + "9000";
        case 0xB2:
            return "702D" + "5A085413330089019010" + "5F340101" + "8C129F02069F1A0295055F2A029A039C019F3704"
                    + "8D09910A8A0295059F3704" + "9000";
        case 0xCA:
            String last = log.isEmpty() ? null : log.get(log.size() - 1);
            return last == null ? "6A88" : "DF5111" + "00" + "03" + last.substring(14, 18) + last.substring(2, 14) + "00000000" + "000000" + "9000";
        case 0xDA:
            if (!data.endsWith(mac(command.substring(0, 10) + atcHex + arqc + data.substring(0, data.length() - 16)))) {
                return "6988";
            }
            lastOnlineAtc = Integer.parseInt(data.substring(0, 4), 16);
            return "9000";
        default:
            String cvr = "00";
            if (p1 == (byte) 0x80) {
                atcHex = String.format("%04X", ++atc);
                arqc = mac(data + "1980" + atcHex);
            } else if (!data.startsWith(HEX.formatHex(des3(String.format("%016X",
                    Long.parseUnsignedLong(arqc, 16) ^ Long.parseUnsignedLong(data.substring(16, 20) + "000000000000", 16)))))) {
                cvr = "04"; // issuer authentication failed: the ARPC (method 1) is not the one over the ARQC and ARC
            }
            return "7729" + "9F2701" + (p1 == (byte) 0x80 ? "80" : "40") + "9F3602" + atcHex + "9F2608" + mac(data + "1980" + atcHex)
                    + "9F1012" + "0110A0000322" + cvr + "00" + "000000000000000000FF" + "9000";
        }
    }

    /** The last block of the triple-DES CBC of the data (padded, ISO 9797-1 method 2) under the issuer's key. */
    private static String mac(String data) {
        StringBuilder padded = new StringBuilder(data).append("80");
        while (padded.length() % 16 != 0) {
            padded.append("00");
        }
        byte[] out = des3(padded.toString());
        return HEX.formatHex(out, out.length - 8, out.length);
    }

    private static byte[] des3(String data) {
        try {
            byte[] key = HEX.parseHex("404142434445464748494A4B4C4D4E4F" + "4041424344454647");
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(HEX.parseHex(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The card's side of ByteUtils.desEncryptWithIccid: 3DES-CBC under SHA-1 of the ICCID, one digit a byte. */
    static String decrypt(byte[] data) {
        try {
            String iccid = String.format("%-20s", ICCID).replace(' ', 'F').replaceAll("(.)(.)", "$2$1");
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(HEX.parseHex(iccid)), 24);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            StringBuilder digits = new StringBuilder();
            for (byte digit : cipher.doFinal(data)) {
                digits.append(Integer.toHexString(digit & 0xF).toUpperCase());
            }
            return digits.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
