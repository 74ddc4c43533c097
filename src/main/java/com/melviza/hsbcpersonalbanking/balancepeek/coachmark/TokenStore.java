package com.melviza.hsbcpersonalbanking.balancepeek.coachmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;

/**
 * The balance peek settings (BalancePeekConstants.SETTINGS_NAME). The balance peek token is kept encrypted
 * with AES under a random key of the app's own (kept under AES_KEY).
 */
public class TokenStore {

    private static final Logger LOG = new ClassLogger(TokenStore.class);

    private static final Charset CHARSET = Charset.forName(BalancePeekConstants.CHARSET);

    private final SharedPreferences prefs;

    public TokenStore(Context context) {
        prefs = context.getSharedPreferences(BalancePeekConstants.SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Removes all the balance peek settings.
     *
     * @return true when they are removed
     */
    public boolean clearPreferences() {
        return prefs.edit().clear().commit();
    }

    /**
     * Keeps the token encrypted (null removes it).
     */
    void saveToken(String token) {
        if (token == null) {
            prefs.edit().remove(BalancePeekConstants.TOKEN_KEY).commit();
            return;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(token.getBytes("UTF-8"));
            byte[] stored = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            prefs.edit().putString(BalancePeekConstants.TOKEN_KEY, Base64.encodeToString(stored, Base64.NO_WRAP))
                    .commit();
        } catch (Exception e) {
            LOG.error("Fail to store the balance peek token", e);
        }
    }

    /**
     * @return the stored token, or null when there is none or it cannot be read
     */
    String loadToken() {
        String stored = prefs.getString(BalancePeekConstants.TOKEN_KEY, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
        } catch (Exception e) {
            LOG.error("Fail to read the balance peek token", e);
            return null;
        }
    }

    private SecretKeySpec key() throws Exception {
        String secret = prefs.getString(BalancePeekConstants.AES_KEY, null);
        if (secret == null) {
            secret = RandomStringGenerator.generate();
            prefs.edit().putString(BalancePeekConstants.AES_KEY, secret).commit();
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(CHARSET));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }
}
