/*
 * Stand-in for the soft-token SDK that the app names com.f.a.* (obfuscated, a DIGIPASS-like OTP library that
 * Maven Central does not serve), as storage.SoftTokenBridge calls it. A time-based token:
 *
 * - Activation data ("XFAD", hex) comes from the bank, encrypted with the random R that the app sent it
 *   (AES-128/CBC/PKCS5, key = first 16 bytes of SHA-256(R), the first 16 bytes are the IV; plain when no R). Its
 *   content: serial length (1 byte), serial (ASCII), seed length (1), seed, application count (1), and per
 *   application its index (1) and time-step exponent (1; the step is 8 * 2^exponent seconds).
 * - The static vector (SV) keeps the serial and one entry per application: 16 01 01 17 04, index, 00 00,
 *   exponent (SoftTokenBridge.storeAppIndexes reads the exponent from the hex). The dynamic vector (DV) keeps
 *   the seed encrypted under the passcode (salt 16, PBKDF2-SHA1 key), a check of the passcode (8) and the last
 *   time step used (8).
 * - An OTP is HMAC-SHA1(seed, time step || index [|| transaction data]) truncated to 8 digits (RFC 4226), the
 *   time being the device's plus the server time shift.
 */
package com.f.a.a;

import com.f.a.a.a.c_2;
import com.f.a.a.a.f;
import com.f.a.a.a.g;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class a_2 {

    public static final int OK = 0;
    public static final int BAD_ACTIVATION_DATA = 1;
    public static final int BAD_PASSCODE = 2;
    public static final int BAD_VECTORS = 3;
    public static final int UNKNOWN_APPLICATION = 4;

    static final byte[] APP_TAG = { 0x16, 0x01, 0x01, 0x17, 0x04 };
    private static final int SALT = 16;
    private static final int CHECK = 8;

    /**
     * @return the shift (seconds) between the server's time (seconds or milliseconds) and the device's
     */
    public static long a(long serverTime) {
        long server = serverTime > 100000000000L ? serverTime / 1000 : serverTime;
        return server - System.currentTimeMillis() / 1000;
    }

    /**
     * @return the message of a status
     */
    public static String a(int status) {
        switch (status) {
        case OK:
            return "OK";
        case BAD_ACTIVATION_DATA:
            return "Invalid activation data";
        case BAD_PASSCODE:
            return "Wrong passcode";
        case BAD_VECTORS:
            return "Invalid token data";
        default:
            return "Unknown application";
        }
    }

    /**
     * Activation: the bank's data, decrypted with R (signKey), gives the vectors; the seed is kept under the
     * passcode.
     */
    public static com.f.a.a.a.a_2 a(String xfad, String appId, String signKey, String validationKey,
            String passcode, byte[] key) {
        try {
            byte[] data = hex(xfad);
            if (signKey != null && signKey.length() > 0) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sha256(signKey), 16), "AES"),
                        new IvParameterSpec(data, 0, 16));
                data = cipher.doFinal(data, 16, data.length - 16);
            }
            ByteBuffer in = ByteBuffer.wrap(data);
            byte[] serial = new byte[in.get()];
            in.get(serial);
            byte[] seed = new byte[in.get()];
            in.get(seed);
            ByteArrayOutputStream sv = new ByteArrayOutputStream();
            sv.write(serial.length);
            sv.write(serial);
            int apps = in.get();
            for (int i = 0; i < apps; i++) {
                sv.write(APP_TAG);
                sv.write(new byte[] { in.get(), 0, 0, in.get() });
            }
            if (passcode == null || passcode.length() == 0 || seed.length == 0) {
                return new com.f.a.a.a.a_2(BAD_PASSCODE, null, null);
            }
            return new com.f.a.a.a.a_2(OK, sv.toByteArray(), lock(seed, passcode, 0));
        } catch (Exception e) {
            return new com.f.a.a.a.a_2(BAD_ACTIVATION_DATA, null, null);
        }
    }

    /**
     * Passcode change: the seed goes under the new passcode.
     */
    public static g a(byte[] sv, byte[] dv, String oldPasscode, String newPasscode) {
        try {
            byte[] seed = unlock(dv, oldPasscode);
            if (seed == null) {
                return new g(BAD_PASSCODE, null);
            }
            if (newPasscode == null || newPasscode.length() == 0) {
                return new g(BAD_PASSCODE, null);
            }
            return new g(OK, lock(seed, newPasscode, ByteBuffer.wrap(dv, dv.length - 8, 8).getLong()));
        } catch (Exception e) {
            return new g(BAD_VECTORS, null);
        }
    }

    /**
     * @return the response (OTP) of an application
     */
    public static f a(byte[] sv, byte[] dv, String passcode, long serverTimeShift, int appIndex, Object options) {
        return a(sv, dv, null, passcode, serverTimeShift, appIndex, options);
    }

    /**
     * @return the signature of the transaction's data by an application
     */
    public static f a(byte[] sv, byte[] dv, String[] data, String passcode, long serverTimeShift, int appIndex,
            Object options) {
        try {
            int exponent = exponentOf(sv, appIndex);
            if (exponent < 0) {
                return new f(UNKNOWN_APPLICATION, null, null);
            }
            byte[] seed = unlock(dv, passcode);
            if (seed == null) {
                return new f(BAD_PASSCODE, null, null);
            }
            long step = (System.currentTimeMillis() / 1000 + serverTimeShift) / (8L << exponent);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            message.write(ByteBuffer.allocate(8).putLong(step).array());
            message.write(appIndex);
            if (data != null) {
                for (String field : data) {
                    message.write(0);
                    message.write(String.valueOf(field).getBytes(StandardCharsets.UTF_8));
                }
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed, "HmacSHA1"));
            byte[] h = mac.doFinal(message.toByteArray());
            int offset = h[h.length - 1] & 0x0f;
            int code = ((h[offset] & 0x7f) << 24 | (h[offset + 1] & 0xff) << 16 | (h[offset + 2] & 0xff) << 8
                    | (h[offset + 3] & 0xff)) % 100000000;
            byte[] next = dv.clone();
            ByteBuffer.wrap(next, next.length - 8, 8).putLong(step);
            return new f(OK, String.format("%08d", code), next);
        } catch (Exception e) {
            return new f(BAD_VECTORS, null, null);
        }
    }

    /**
     * @return the token's data (its serial)
     */
    public static c_2 a(byte[] sv, byte[] dv) {
        if (sv == null || sv.length == 0 || sv[0] > sv.length - 1) {
            return new c_2(null);
        }
        return new c_2(new String(sv, 1, sv[0], StandardCharsets.US_ASCII));
    }

    static int exponentOf(byte[] sv, int appIndex) {
        for (int i = 1 + sv[0]; i + 9 <= sv.length; i += 9) {
            if (sv[i + 5] == appIndex) {
                return sv[i + 8];
            }
        }
        return -1;
    }

    private static byte[] lock(byte[] seed, String passcode, long lastStep) throws Exception {
        byte[] salt = new byte[SALT];
        new SecureRandom().nextBytes(salt);
        byte[] key = passcodeKey(passcode, salt, seed.length + CHECK);
        ByteBuffer dv = ByteBuffer.allocate(SALT + seed.length + CHECK + 8);
        dv.put(salt);
        for (int i = 0; i < seed.length; i++) {
            dv.put((byte) (seed[i] ^ key[i]));
        }
        dv.put(key, seed.length, CHECK);
        dv.putLong(lastStep);
        return dv.array();
    }

    private static byte[] unlock(byte[] dv, String passcode) throws Exception {
        if (passcode == null || dv == null || dv.length <= SALT + CHECK + 8) {
            return null;
        }
        int seedLength = dv.length - SALT - CHECK - 8;
        byte[] key = passcodeKey(passcode, Arrays.copyOf(dv, SALT), seedLength + CHECK);
        if (!MessageDigest.isEqual(Arrays.copyOfRange(key, seedLength, seedLength + CHECK),
                Arrays.copyOfRange(dv, SALT + seedLength, SALT + seedLength + CHECK))) {
            return null;
        }
        byte[] seed = new byte[seedLength];
        for (int i = 0; i < seedLength; i++) {
            seed[i] = (byte) (dv[SALT + i] ^ key[i]);
        }
        return seed;
    }

    private static byte[] passcodeKey(String passcode, byte[] salt, int length) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(passcode.toCharArray(), salt, 1000, length * 8);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
