/*
 * Runs a soft token for pages in a WebView. Each entry point reads its arguments from the
 * "DataInput" object of a JSON string, does the work, and answers by loading a
 * BaseHook.buildCallbackJs script whose payload is wrapped as a "DataOutput" object with a
 * "statusCode". Token state lives in a PreferenceValueStore, made anew for every read or write,
 * under keys such as "SV", "DV", "ecryptedR", "encryptedGUID", "clientServerTimeShift" and
 * "AppIndex_n". Activation needs an earlier sendEncryptedR or sendDeviceRegistration to save the
 * "ecryptedR" nonce, which activateToken then uses and, on success, removes. Every successful OTP
 * rewrites "DV", so later OTPs and passcode changes build on the newest value.
 */
package com.melviza.hsbcpersonalbanking.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.config.RegionalConfigStore;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.DeviceInfo;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.sdk.token.api.result.ActivationResult;
import com.sdk.token.api.result.OtpResult;
import com.sdk.token.api.result.TokenInfo;
import com.token.sdk.core.result.AuthResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftTokenBridge {
    private static final org.slf4j.Logger LOG = new ClassLogger(SoftTokenBridge.class);

    /**
     * Reports support unconditionally; the context is not consulted.
     */
    public static boolean isSupported(Context context) {
        return true;
    }

    /**
     * Saves the raw server timestamp, then the shift getTimeShift derives from it, and returns
     * only the second save's result. createSignature parses "clientServerTimeShift", so this must
     * have run before any OTP is made.
     */
    public static boolean syncServerTime(Context context, long serverTime) {
        saveSetting(context, "resyncServerTimeStamp", Long.toString(serverTime));
        return saveSetting(context, "clientServerTimeShift", Long.toString(getTimeShift(serverTime)));
    }

    public static long getTimeShift(long serverTime) {
        return com.f.a.a.a_2.a(serverTime);
    }

    /**
     * Returns true only when the activation result code is 0. On success the returned static and
     * dynamic vectors are saved in Base64 as "SV" and "DV" and the pending "ecryptedR" nonce is
     * removed; a failure leaves the nonce in place.
     */
    public static boolean storeTokenKeys(Context context, String tokenSerial, String appId, String signKey, String validationKey, String passcode, byte[] key) {
        ActivationResult result = com.f.a.a.a_2.a(tokenSerial, appId, signKey, validationKey, passcode, key);
        boolean success = result.getCode() == 0;
        if(success) {
            saveSetting(context, "SV", toBase64(result.getStaticVector()));
            saveSetting(context, "DV", toBase64(result.getDynamicVector()));
            clearSetting(context, "ecryptedR");
        }

        return success;
    }

    /**
     * Needs DataInput keys XFAD, encryptedGUID, timestamp, passcode and tokenSerialNo; a missing
     * key throws JSONException, which the catch below reports as SE05.
     */
    public static void activateToken(Context context, WebView webView, String dataInput, String callback) {
        boolean success = true;

        try {
            JSONObject dataToken = parseDataInput(dataInput);
            String xfad = dataToken.getString("XFAD");
            String encryptedGuid = dataToken.getString("encryptedGUID");
            String timestamp = dataToken.getString("timestamp");
            String passcode = dataToken.getString("passcode");
            String encyptedR = getSetting(context, "ecryptedR");
            String tokenSerialNo = dataToken.getString("tokenSerialNo");
            String statusCode = "0000";
            // Only the XFAD, the nonce saved by encryptRandomWithKey and the passcode are passed;
            // the other arguments are null.
            boolean stored = storeTokenKeys(context, xfad, null, encyptedR, null, passcode, null);
            if(stored) {
                // The serial read back from the SV/DV just stored must match the serial the page
                // sent; on a mismatch every setting is cleared, including the keys stored a moment
                // ago.
                if(getTokenSerial(context).trim().equals(tokenSerialNo.trim())) {
                    // The order matters: storeAppIndexes reads the SV saved by storeTokenKeys, and
                    // syncServerTime stores the time shift that later OTP requests parse.
                    finishHomeActivity(context);
                    saveSetting(context, "encryptedGUID", encryptedGuid);
                    syncServerTime(context, Long.parseLong(timestamp));
                    storeAppIndexes(context);
                } else {
                    statusCode = "SE05";
                    success = false;
                    clearSetting(context, "all");
                }
            } else {
                statusCode = "SE05";
                success = false;
            }

            if(success) {
                sendResult(webView, callback, toSingleJson("result", Boolean.TRUE.toString()));
            } else {
                sendResult(webView, callback, toStatusJson(statusCode));
            }
        } catch (Exception e) {
            sendResult(webView, callback, toStatusJson("SE05"));
        }
    }

    /**
     * Answers result "false" when the input cannot be parsed or no SV/DV is stored. Otherwise a
     * nonzero code is turned into the result text by a_2.a(int), while code 0 stores the new DV
     * and answers "true".
     */
    public static void changePasscode(Context context, WebView webview, String dataInputJson, String callbackName) {
        String sv = getSetting(context, "SV");
        String dv = getSetting(context, "DV");

        try {
            JSONObject dataToken = parseDataInput(dataInputJson);
            String oldPasscode = dataToken.getString("oldPasscode");
            String newPasscode = dataToken.getString("newPasscode");
            if(!isNotBlank(sv) || !isNotBlank(dv)) {
                webview.loadUrl(BaseHook.buildCallbackJs(callbackName, toSingleJson("result", "false")));
                return;
            }

            AuthResult result = com.f.a.a.a_2.a(fromBase64(sv), fromBase64(dv), oldPasscode, newPasscode);
            if(result.getCode() != 0) {
                webview.loadUrl(BaseHook.buildCallbackJs(callbackName, toSingleJson("result", com.f.a.a.a_2.a(result.getCode()))));
            } else {
                saveSetting(context, "DV", toBase64(result.getDynamicVector()));
                webview.loadUrl(BaseHook.buildCallbackJs(callbackName, toSingleJson("result", "true")));
            }
        } catch (Exception e) {
            webview.loadUrl(BaseHook.buildCallbackJs(callbackName, toSingleJson("result", "false")));
        }

    }

    /**
     * Allows at most two buttons; three or more are answered with SE04 and no dialog. JSON errors
     * in the input are thrown to the caller, not reported to the page.
     */
    public static void showConfirmDialog(Context context, WebView webView, String dataInput, String callback, String signature) throws JSONException {
        JSONObject dataToken = parseDataInput(dataInput);
        String title = dataToken.getString("title");
        String content = dataToken.getString("content");
        JSONArray buttones = dataToken.getJSONArray("buttonText");
        if(buttones.length() >= 3) {
            sendResult(webView, callback, toStatusJson("SE04"));
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(title);
            alertDialog.setMessage(content);
            // Button 0 becomes the positive button, whose listener reports buttonIndex "0"; button
            // 1 becomes the negative one, reporting "1".
            if(!buttones.isNull(0)) {
                alertDialog.setPositiveButton(buttones.getJSONObject(0).getString("text"), new PositiveClickListener(webView, callback));
            }

            if(buttones.length() >= 2 && !buttones.isNull(1)) {
                alertDialog.setNegativeButton(buttones.getJSONObject(1).getString("text"), new NegativeClickListener(webView, callback));
            }

            AlertDialog alert = alertDialog.create();
            // Neither an outside touch nor back dismisses the dialog, so the page hears back only
            // through a button listener.
            alert.setCanceledOnTouchOutside(false);
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Returns the OTP text, or null when SV or DV is missing or the result code is nonzero; like
     * generateLogonOtp and generateReauthOtp, a success also rewrites DV through sendResult.
     */
    public static String signTransaction(Context context, String passcode, String[] transactionData) {
        return sendResult(context, createSignature(context, passcode, getIndex(context, "txnSigning"), true, transactionData));
    }

    public static String generateLogonOtp(Context context, String passcode) {
        return sendResult(context, createSignature(context, passcode, getIndex(context, "logon"), false, null));
    }

    public static String generateReauthOtp(Context context, String passcode) {
        return sendResult(context, createSignature(context, passcode, getIndex(context, "reauth"), false, null));
    }

    /**
     * Rebuilds the AppIndex_ entries from SV before each request. appId picks the application:
     * "GenerateTxnOTP" signs transactionData, "GenerateReauthOTP" makes a reauth OTP, and any
     * other value, null included, a logon OTP.
     */
    public static void generateOtpResponse(Context context, WebView webView, String data, String callbackUrl, String appId, Handler handler) throws JSONException {
        storeAppIndexes(context);
        String otp = null;
        String timeout = null;
        JSONObject dataToken = parseDataInput(data);
        String passcode = dataToken.getString("passcode");
        if("GenerateTxnOTP".equals(appId)) {
            String transactionData = dataToken.getString("transactionData");
            otp = signTransaction(context, passcode, new String[]{transactionData});
            // The timeout is the stored OTP length for that application's index; for example, with
            // no regional config txnSigning maps to 3, so "AppIndex_3" is read.
            timeout = getSetting(context, "AppIndex_" + getIndex(context, "txnSigning"));
        } else if("GenerateReauthOTP".equals(appId)) {
            otp = generateReauthOtp(context, passcode);
            timeout = getSetting(context, "AppIndex_" + getIndex(context, "reauth"));
        } else {
            otp = generateLogonOtp(context, passcode);
            timeout = getSetting(context, "AppIndex_" + getIndex(context, "logon"));
        }

        // Both values must be non-blank, otherwise the page gets SE01.
        if(isNotBlank(otp) && isNotBlank(timeout)) {
            sendResult(webView, callbackUrl, buildDataJson(new String[]{"OTP", "timeout"}, new String[]{otp, timeout}));
        } else {
            sendResult(webView, callbackUrl, toStatusJson("SE01"));
        }

    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getUniqueId(context);
    }

    /**
     * Hashes the device id together with a 16-digit random number made on first use and kept under
     * "soft_token_random_number", so the hash stays the same while that setting survives. A
     * hashing failure yields an empty string.
     */
    public static String getDeviceHash(Context context) {
        String result = null;
        String deviceId = getDeviceId(context);
        result = getSetting(context, "soft_token_random_number");
        if(!isNotBlank(result)) {
            result = generateNonce(16);
            saveSetting(context, "soft_token_random_number", result);
        }

        try {
            return hashToBase64(deviceId, result);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null unless both SV and DV are stored. The decoded SV and DV go first, then the
     * stored time shift and the application index; isTransaction selects the call that also takes
     * transactionData.
     */
    public static OtpResult createSignature(Context context, String passcode, int appIndex, boolean isTransaction, String[] transactionData) {
        String sv = getSetting(context, "SV");
        String dv = getSetting(context, "DV");
        OtpResult se = null;
        if(isNotBlank(sv) && isNotBlank(dv)) {
            byte[] clientServerTimeShift = fromBase64(sv);
            byte[] mobileDOSI = fromBase64(dv);
            // An absent or non-numeric time shift makes Long.parseLong throw, so syncServerTime
            // must have run during activation.
            long serverTimeShift = Long.parseLong(getSetting(context, "clientServerTimeShift"));
            se = isTransaction?com.f.a.a.a_2.a(clientServerTimeShift, mobileDOSI, transactionData, passcode, serverTimeShift, appIndex, null):com.f.a.a.a_2.a(clientServerTimeShift, mobileDOSI, passcode, serverTimeShift, appIndex, null);
        }

        return se;
    }

    /**
     * DV is saved before the OTP is returned, so the next OTP uses the updated vector; a null or
     * failed result leaves DV alone and returns null.
     */
    public static String sendResult(Context context, OtpResult se) {
        String result = null;
        if(se != null && se.getCode() == 0) {
            saveSetting(context, "DV", toBase64(se.getDynamicVector()));
            result = se.getOtp();
        }

        return result;
    }

    /**
     * Takes "index" from the first entry of the type's array in the soft OTP config. A missing
     * config, type or index falls back to getIndexForType; for example, with no stored entity id
     * getSoftOtpConfig returns null and "reauth" gives 2.
     */
    public static int getIndex(Context context, String type) {
        int index = -1;

        try {
            JSONObject softOtpConfig = getSoftOtpConfig(context);
            if(softOtpConfig == null) {
                return getIndexForType(type);
            }
            JSONArray array = softOtpConfig.getJSONArray(type);
            JSONObject config = array.getJSONObject(0);
            index = config.getInt("index");
        } catch (JSONException e) {
            index = getIndexForType(type);
        }

        return index;
    }

    /**
     * Returns the "name" of the first entry for type, or "" when that entry or its name is
     * missing.
     */
    public static String getConfigName(Context context, String type) {
        String name = "";

        try {
            JSONObject softOtpConfig = getSoftOtpConfig(context);
            JSONArray array = softOtpConfig.getJSONArray(type);
            JSONObject config = array.getJSONObject(0);
            name = config.getString("name");
        } catch (JSONException e) {
            // a missing entry leaves the name empty
        }

        return name;
    }

    /**
     * Fixed indexes: logon 1, reauth 2, txnSigning 3; any other type, null included, gives -1.
     */
    public static int getIndexForType(String type) {
        int index = -1;
        if("logon".equals(type)) {
            index = 1;
        } else if("reauth".equals(type)) {
            index = 2;
        } else if("txnSigning".equals(type)) {
            index = 3;
        }

        return index;
    }

    public static void storeAppIndexes(Context context) {
        String sv = getSetting(context, "SV");
        // The tag is all digits, so the letter case ByteUtil uses for hex output does not change
        // the search. Matches are numbered from 1 as AppIndex_1, AppIndex_2 and so on.
        String serial = unnamed.ByteUtil.bytesToHex(fromBase64(sv));
        int index = 0;
        int appindex = 0;

        // every tag occurrence starts an application entry; the character 17 positions after it
        // is the exponent of the value stored for that application
        while((index = serial.indexOf("1601011704", index)) != -1) {
            ++appindex;
            String exponent = serial.substring(index + 17, index + 18);
            // For example, a '1' at that position stores "16" via computeOtpLength; AppIndex_ keys
            // past the last match are left as they were.
            saveSetting(context, "AppIndex_" + appindex, Integer.toString(computeOtpLength(exponent)));
            // Moving one place on lets the next search start just after the start of this match.
            ++index;
        }

    }

    /**
     * digest(salt bytes) adds the salt after the input, so the result is SHA-256 of input followed
     * by salt, with the salt in the platform default charset.
     */
    public static byte[] sha256WithSalt(String salt, byte[] input) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.reset();
        messageDigest.update(input);
        byte[] result = messageDigest.digest(salt.getBytes());
        return result;
    }

    /**
     * Uses RSA/ECB/PKCS1Padding on the default-charset bytes of inputStr and returns the
     * ciphertext in Base64; PKCS#1 v1.5 limits the input to the key length in bytes minus 11.
     */
    public static String rsaEncrypt(PublicKey publicKey, String inputStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(1, publicKey);
        byte[] result = cipher.doFinal(inputStr.getBytes());
        return toBase64(result);
    }

    /**
     * Makes a 16-digit nonce and encrypts it with the public key of the certificate in encodedKey.
     * It proceeds only when the softotp module holds a non-empty "publicKeyFP" that matches the
     * certificate; otherwise it throws Exception("SE03").
     */
    public static String encryptRandomWithKey(Context context, String encodedKey) throws Exception {
        String nonce = generateNonce(16);
        Object fpObj = CacheKeys.getModule("softotp", getRegionalConfig(context)).get("publicKeyFP");
        String publicKeyFP = null;
        if(fpObj == null) {
            throw new Exception("SE03");
        }

        publicKeyFP = fpObj.toString().trim();
        if(!isNonEmpty(publicKeyFP)) {
            throw new Exception("SE03");
        } else {
            String encryptedNonce = encryptWithPinnedCertificate(encodedKey, nonce, publicKeyFP);
            // The plain nonce is saved as "ecryptedR" only after encryption succeeds;
            // activateToken later passes it to storeTokenKeys.
            saveSetting(context, "ecryptedR", nonce);
            return encryptedNonce;
        }
    }

    /**
     * Only an SE03 failure becomes a status callback; other exceptions, including JSON errors from
     * parseDataInput, reach the caller and no callback is sent.
     */
    public static void sendEncryptedR(Context context, WebView webView, String dataInput, String callback) throws Exception {
        JSONObject jsonDataInout = parseDataInput(dataInput);
        String publicKey = jsonDataInout.getString("publicKey");
        String encryptedNonce = null;

        try {
            encryptedNonce = encryptRandomWithKey(context, publicKey);
        } catch (Exception e) {
            if(!"SE03".equalsIgnoreCase(e.getMessage())) {
                throw e;
            }

            LOG.error("Validate public key FP failed");
            sendResult(webView, callback, toStatusJson("SE03"));
            return;
        }

        webView.loadUrl(BaseHook.buildCallbackJs(callback, toSingleJson("encryptedR", encryptedNonce)));
    }

    /**
     * Generating the logon OTP here rewrites DV, as every successful OTP does. OTP, timeout,
     * device hash and encryptedGUID must all be non-blank or SE01 is sent; deviceId and entityId
     * are sent without a check.
     */
    public static void sendEncryptedGuid(Context context, WebView webView, String dataInput, String callback) throws JSONException {
        JSONObject jsonDataInout = parseDataInput(dataInput);
        String passcode = jsonDataInout.getString("passcode");
        String otp = null;
        String appIndex = null;
        String mobileDOSI = null;
        String encryptedGuid = null;
        otp = generateLogonOtp(context, passcode);
        appIndex = getSetting(context, "AppIndex_" + getIndex(context, "logon"));
        encryptedGuid = getSetting(context, "encryptedGUID");
        String deviceId = getDeviceId(context);
        mobileDOSI = getDeviceHash(context);
        String entityId = EntityLoader.getEntityId(context);
        if(isNotBlank(otp) && isNotBlank(appIndex) && isNotBlank(mobileDOSI) && isNotBlank(encryptedGuid)) {
            webView.loadUrl(BaseHook.buildCallbackJs(callback, buildDataJson(new String[]{"encryptedGUID", "deviceId", "mobileDOSI", "OTP", "timeout", "entityId"}, new String[]{encryptedGuid, deviceId, mobileDOSI, otp, appIndex, entityId})));
        } else {
            sendResult(webView, callback, toStatusJson("SE01"));
        }

    }

    /**
     * Handles SE03 the same way as sendEncryptedR. On success the callback carries the encrypted
     * nonce, the device hash and the entity id.
     */
    public static void sendDeviceRegistration(Context context, WebView webView, String dataInput, String callback) throws Exception {
        JSONObject dataToken = parseDataInput(dataInput);
        String publicKey = dataToken.getString("publicKey");
        String mobileDOSI = null;
        String enctpytedR = null;

        try {
            enctpytedR = encryptRandomWithKey(context, publicKey);
        } catch (Exception e) {
            if(!"SE03".equalsIgnoreCase(e.getMessage())) {
                throw e;
            }

            LOG.error("Validate public key FP failed");
            sendResult(webView, callback, toStatusJson("SE03"));
            return;
        }

        mobileDOSI = getDeviceHash(context);
        String entityId = EntityLoader.getEntityId(context);
        HashMap json = new HashMap();
        json.put("encryptedR", enctpytedR);
        json.put("mobileDOSI", mobileDOSI);
        json.put("entityId", entityId);
        webView.loadUrl(BaseHook.buildCallbackJs(callback, toJson(json)));
    }

    /**
     * Both strings are turned into bytes in the default charset; the 32-byte digest covers the
     * random number followed by the device id.
     */
    public static String hashToBase64(String deviceId, String randomNumber) throws NoSuchAlgorithmException {
        byte[] data = sha256WithSalt(deviceId, randomNumber.getBytes());
        return toBase64(data);
    }

    public static String generateNonce(int length) {
        return randomDigits(length);
    }

    /**
     * Each position is one SecureRandom digit from 0 to 9, so leading zeros stay and the result
     * has exactly length characters; 0 gives "".
     */
    public static String randomDigits(int length) {
        SecureRandom secureRandom = new SecureRandom();

        StringBuilder result = new StringBuilder(length);
        // draw one random decimal digit per requested position
        for(int i = 0; i < length; ++i) {
            result.append(secureRandom.nextInt(10));
        }

        return result.toString();
    }

    /**
     * toBase64 and fromBase64 use the same flag value, so text written by toBase64 is read back by
     * fromBase64; SV, DV and ciphertexts all pass through this pair.
     */
    public static String toBase64(byte[] data) {
        return Base64.encodeToString(data, 2);
    }

    public static byte[] fromBase64(String base64Str) {
        return Base64.decode(base64Str, 2);
    }

    public static boolean hasSetting(Context context, String key) {
        return (new PreferenceValueStore(context)).containsKey(key);
    }

    public static boolean saveSetting(Context context, String key, String value) {
        return (new PreferenceValueStore(context)).storeValue(key, value);
    }

    /**
     * For "all", finishHomeActivity runs first, and since it returns true the whole store is then
     * cleared; any other key removes only that entry.
     */
    public static boolean clearSetting(Context context, String key) {
        return "all".equals(key) && finishHomeActivity(context)?(new PreferenceValueStore(context)).clearAll():(new PreferenceValueStore(context)).removeValue(key);
    }

    /**
     * Casts context to HSBCActivity; a failed cast, a null context or a missing home activity is
     * caught and logged at debug, and true is still returned.
     */
    public static boolean finishHomeActivity(Context context) {
        try {
            ModuleLauncher.getHomeActivity(((HSBCActivity)context).app).finish();
            LOG.debug("Home activity finished!");
        } catch (Exception e) {
            LOG.debug(e.getMessage());
        }

        return true;
    }

    public static String getSetting(Context context, String key) {
        return (new PreferenceValueStore(context)).getValue(key);
    }

    /**
     * hasTokenData and isTokenActivated make the same store check; isEnabled calls both.
     */
    public static boolean hasTokenData(Context context) {
        return (new PreferenceValueStore(context)).isSvDvStored();
    }

    public static boolean isTokenActivated(Context context) {
        return (new PreferenceValueStore(context)).isSvDvStored();
    }

    /**
     * Uses the store's isGuidPresent, a different check from the SV/DV check behind
     * isTokenActivated.
     */
    public static boolean isSoftOtpActivated(Context context) {
        LOG.debug("Check isSoftOTPActivated");
        return (new PreferenceValueStore(context)).isGuidPresent();
    }

    /**
     * @return true when the soft token is activated with its key data and, for an application type other than
     *         "all", that application's index is stored
     */
    public static boolean isEnabled(Context context, String type) {
        boolean enabled = hasTokenData(context) && isTokenActivated(context);
        if (enabled && !"all".equals(type)) {
            // For example, "txnSigning" with no regional config checks "AppIndex_3", which exists
            // only if storeAppIndexes once found at least three tag matches in SV.
            enabled = hasSetting(context, "AppIndex_" + getIndex(context, type));
        }
        return enabled;
    }

    public static RegionalConfig getRegionalConfig(Context context) {
        // A non-null context that is not an HSBCActivity throws ClassCastException.
        return context != null?((HSBCActivity)context).app.getRegionalConfig():null;
    }

    /**
     * Builds filesDir/SOTP/appId. Returns null for a null context or when building the path fails,
     * and never creates the directory.
     */
    public static StringBuffer getSotpPath(Context context, String appId) {
        StringBuffer sb = null;

        if(context != null) {
            try {
                StringBuffer path = new StringBuffer(context.getFilesDir().toString());
                path.append(File.separator).append("SOTP").append(File.separator).append(appId);
                sb = path;
            } catch (Exception e) {
                LOG.error("path error", e);
            }
        }

        return sb;
    }

    /**
     * Pairs keys[i] with values[i], and a repeated key keeps its last value. Null arrays or arrays
     * of unequal length yield an SE00 status instead.
     */
    public static String buildDataJson(String[] keys, String[] values) {
        String json = "";
        if(keys != null && values != null && keys.length == values.length) {
            HashMap params = new HashMap();

            for(int i = 0; i < keys.length; ++i) {
                params.put(keys[i], values[i]);
            }

            json = toJson(params);
        } else {
            json = toStatusJson("SE00");
        }

        return json;
    }

    /**
     * Every payload goes through wrapDataOutput, so the page always sees a "DataOutput" object
     * that carries a statusCode.
     */
    public static String toJson(Map params) {
        return JsonUtil.getJsonFromJavaObject(wrapDataOutput(params));
    }

    public static String toStatusJson(String statusCode) {
        HashMap params = new HashMap();
        params.put("statusCode", statusCode);
        return toJson(params);
    }

    /**
     * For example, ("result", "true") yields a DataOutput object holding result "true" and
     * statusCode "0000".
     */
    public static String toSingleJson(String name, String value) {
        HashMap params = new HashMap();
        params.put(name, value);
        return toJson(params);
    }

    /**
     * Writes two lowercase hex characters per byte, masking with 255 so negative bytes work: 0x0A
     * gives "0a" and -1 gives "ff".
     */
    public static String toHex(byte[] data) {
        StringBuffer hexString = new StringBuffer();

        for(int i = 0; i < data.length; ++i) {
            if((data[i] & 255) < 16) {
                hexString.append("0");
            }

            hexString.append(Long.toString((long)(data[i] & 255), 16));
        }

        return hexString.toString();
    }

    /**
     * Reads characters in pairs, high nibble first; the loop index moves twice per byte, so "0aff"
     * gives {10, -1}.
     */
    public static final byte[] fromHex(String str) {
        byte[] b = new byte[str.length() / 2];
        int j = 0;

        for(int i = 0; i < str.length(); ++i) {
            b[j] = (byte)(Character.digit(str.charAt(i), 16) << 4);
            b[j] += (byte)Character.digit(str.charAt(++i), 16);
            ++j;
        }

        return b;
    }

    /**
     * Any failure is logged at debug and null is returned, and rsaEncryptBytes does the same, so
     * callers must check for null.
     */
    public static byte[] rsaDecryptBytes(byte[] data, PrivateKey key) {
        byte[] modifiedData = null;

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(2, key);
            modifiedData = cipher.doFinal(data);
        } catch (Exception e) {
            LOG.debug(e.getMessage());
        }

        return modifiedData;
    }

    public static byte[] rsaEncryptBytes(byte[] plain, PublicKey publicKey) {
        byte[] encryptBytes = null;

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(1, publicKey);
            encryptBytes = cipher.doFinal(plain);
        } catch (Exception e) {
            LOG.debug(e.getMessage());
        }

        return encryptBytes;
    }

    /**
     * The key is Base64 PKCS#8; the plaintext bytes become a String in the platform default
     * charset.
     */
    public static String rsaDecryptWithKeyString(String inPrivateKeyString, String base64InputStr) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PrivateKey privateKey = parsePrivateKey(inPrivateKeyString);
        return rsaDecrypt(privateKey, base64InputStr);
    }

    public static String rsaDecrypt(PrivateKey privateKey, String base64InputStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(2, privateKey);
        byte[] data = cipher.doFinal(fromBase64(base64InputStr));
        return new String(data);
    }

    /**
     * Expects a Base64 X.509 SubjectPublicKeyInfo. A key that cannot be parsed is logged and null
     * returned, while malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static PublicKey parsePublicKey(String encodedPublicKey) {
        byte[] keyBytes = fromBase64(encodedPublicKey);
        PublicKey publicKey = null;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            LOG.error(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LOG.error(e.getMessage());
        }

        return publicKey;
    }

    /**
     * Unlike parsePublicKey, key errors are thrown to the caller rather than logged.
     */
    public static PrivateKey parsePrivateKey(String encodedPrivateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = fromBase64(encodedPrivateKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        RSAPrivateKey prvKey = (RSAPrivateKey)keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        return prvKey;
    }

    /**
     * Changes the caller's map by adding statusCode "0000" when it is absent; a statusCode already
     * set, such as SE01, is kept.
     */
    public static Map wrapDataOutput(Map data) {
        HashMap ret = new HashMap();
        if(!data.containsKey("statusCode")) {
            data.put("statusCode", "0000");
        }

        ret.put("DataOutput", data);
        return ret;
    }

    /**
     * Every entry point expects its arguments inside a top-level "DataInput" object; malformed
     * JSON or a missing object throws JSONException.
     */
    public static JSONObject parseDataInput(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONObject dataInput = json.getJSONObject("DataInput");
        return dataInput;
    }

    public static boolean isNonEmpty(String str) {
        return str != null && !"".equals(str);
    }

    /**
     * Rejects null, "" and whitespace-only strings such as "  ".
     */
    public static boolean isNotBlank(String str) {
        return isNonEmpty(str) && isNonEmpty(str.trim());
    }

    public static String encryptWithCertificate(String certificate, String publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        InputStream inputStream = null;

        String encryptedPubKey;
        try {
            // A certificate string containing ".der" anywhere is opened as a file path, and any
            // other string is decoded as Base64 DER; the stream is closed in finally either way.
            if(certificate.indexOf(".der") == -1) {
                byte[] cert = fromBase64(certificate);
                inputStream = new ByteArrayInputStream(cert);
            } else {
                inputStream = new FileInputStream(certificate);
            }

            X509Certificate cert1 = (X509Certificate)certFactory.generateCertificate(inputStream);
            PublicKey pubKey = cert1.getPublicKey();
            encryptedPubKey = rsaEncrypt(pubKey, publicKey);
        } finally {
            if(inputStream != null) {
                inputStream.close();
            }
        }

        return encryptedPubKey;
    }

    public static String encryptWithPinnedCertificate(String pinnedCertBase64, String plainText, String pinnedPublicKeyBase64) throws Exception {
        byte[] certBytes = fromBase64(pinnedCertBase64);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);
        Certificate qrToRegistrationCodeCert = certificateFactory.generateCertificate(bais);
        bais.close();
        PublicKey pubKey = qrToRegistrationCodeCert.getPublicKey();
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(certBytes);
        // The fingerprint is SHA-256 over the whole encoded certificate, written in hex by toHex
        // and compared without regard to case; a mismatch throws Exception("SE03"), which callers
        // report as the SE03 status.
        byte[] pinnedPublicKeyBytes = messageDigest.digest();
        String pinnedPublicKeyString = toHex(pinnedPublicKeyBytes);
        if(!pinnedPublicKeyBase64.equalsIgnoreCase(pinnedPublicKeyString)) {
            throw new Exception("SE03");
        } else {
            return rsaEncrypt(pubKey, plainText);
        }
    }

    /**
     * WebView.loadUrl must be called on the WebView's thread, so the entry points that report
     * through here need that thread too.
     */
    public static void sendResult(WebView webView, String callback, String result) {
        webView.loadUrl(BaseHook.buildCallbackJs(callback, result));
    }

    public static void sendRawResult(Context context, WebView webView, String callback, String result) {
        webView.loadUrl(BaseHook.buildCallbackJs(callback, result));
    }

    /**
     * Reports SE06 for unparsable input, a missing phoneNumber or a scheduling error. Success is
     * reported as soon as a ConfigDownloadTask is set to run after 100 ms on a new Timer, so the
     * page never learns how the task ends.
     */
    public static void scheduleCallback(Context context, WebView webView, String dataInputJson, String callback) {
        JSONObject dataToken = null;

        try {
            dataToken = parseDataInput(dataInputJson);
        } catch (Exception e) {
            sendResult(webView, callback, toStatusJson("SE06"));
            return;
        }

        String phoneNumber = null;

        try {
            phoneNumber = dataToken.getString("phoneNumber");
        } catch (JSONException e) {
            sendResult(webView, callback, toStatusJson("SE06"));
            return;
        }

        try {
            (new Timer()).schedule(new ConfigDownloadTask(context.getApplicationContext(), phoneNumber), 100L);
            sendResult(webView, callback, toSingleJson("statusCode", "0000"));
        } catch (Exception e) {
            sendResult(webView, callback, toStatusJson("SE06"));
        }

    }

    public static String getStoredSerial(Context context) {
        // Returns the text of RegionalConfigStore.load for the current entity id, or null for a
        // null context or a blank entity id; getSoftOtpConfig and getAutoLogoffConfig parse it as
        // JSON.
        return context != null && isNotBlank(EntityLoader.getEntityId(context))?RegionalConfigStore.load(context, EntityLoader.getEntityId(context)).toString():null;
    }

    /**
     * Follows modules[0].softotp[0].application[0], as in
     * {"modules":[{"softotp":[{"application":[{"logon":[{"index":1}]}]}]}]}. A missing level
     * yields null, which getIndex takes as a sign to use the fixed indexes.
     */
    public static JSONObject getSoftOtpConfig(Context context) {
        String regionalConfigJson = getStoredSerial(context);
        if(regionalConfigJson == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(regionalConfigJson);
        JSONObject softOtpConfig = null;

        try {
            JSONObject root = new JSONObject(stringBuffer.toString());
            JSONArray modules = root.getJSONArray("modules");
            JSONObject json = modules.getJSONObject(0);
            JSONArray softOtp = json.getJSONArray("softotp");
            JSONObject config = softOtp.getJSONObject(0);
            JSONArray appConfig = config.getJSONArray("application");
            softOtpConfig = appConfig.getJSONObject(0);
        } catch (JSONException e) {
            // a missing entry leaves the config null
        }

        return softOtpConfig;
    }

    /**
     * Follows autoLogoff[0].android[0]; a missing level is logged and null returned.
     */
    public static JSONObject getAutoLogoffConfig(Context context) {
        String regionalConfigJson = getStoredSerial(context);
        StringBuffer stringBuffer = new StringBuffer(regionalConfigJson);
        JSONObject autoLogoffConfig = null;

        try {
            JSONObject root = new JSONObject(stringBuffer.toString());
            JSONArray autoLogoff = root.getJSONArray("autoLogoff");
            JSONObject json = autoLogoff.getJSONObject(0);
            JSONArray android = json.getJSONArray("android");
            autoLogoffConfig = android.getJSONObject(0);
        } catch (JSONException e) {
            LOG.error(e.getMessage());
        }

        return autoLogoffConfig;
    }

    public static boolean isAutoLogoffEnabled(Context context) {
        try {
            JSONObject config = getAutoLogoffConfig(context);
            // A null config or a missing "enable" lands in the catch and gives false; only the
            // value 1 enables.
            int enable = config.getInt("enable");
            return enable == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Collects each suppressList entry's "key" in order; on an error the keys gathered so far are
     * returned.
     */
    public static List<String> getSuppressList(Context context) {
        List<String> result = new ArrayList<>();

        try {
            JSONObject config = getAutoLogoffConfig(context);
            JSONArray array = config.getJSONArray("suppressList");

            for(int i = 0; i < array.length(); ++i) {
                JSONObject json = array.getJSONObject(i);
                String key = json.getString("key");
                result.add(i, key);
            }
        } catch (Exception e) {
            LOG.error("get suppressList error");
        }

        return result;
    }

    public static int computeOtpLength(String s) {
        // Computes 8 × 2^s, so "0" gives 8, "1" gives 16 and "2" gives 32.
        return (int)(8.0 * Math.pow(2.0, Double.parseDouble(s)));
    }

    /**
     * Returns "" when no token is activated, so activateToken's serial comparison then fails for
     * any non-blank serial.
     */
    public static String getTokenSerial(Context context) {
        TokenInfo tdata = loadTokenPair(context);
        return tdata == null?"":tdata.getSerialNumber();
    }

    public static TokenInfo loadTokenPair(Context context) {
        TokenInfo tdata = null;
        if(!isTokenActivated(context)) {
            LOG.debug("Token not actived!");
            tdata = null;
        } else {
            String sv = getSetting(context, "SV");
            String dv = getSetting(context, "DV");
            tdata = com.f.a.a.a_2.a(fromBase64(sv), fromBase64(dv));
        }

        return tdata;
    }

    public static boolean storeToSharedPreference(Context context, String key, String value, String prefName) {
        if(!isNotBlank(prefName)) {
            prefName = "HSBCHybridSharedPrefs";
        }

        // commit writes synchronously, but its result is ignored and true is always returned; a
        // blank prefName falls back to the shared default file name.
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, 32768);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        return true;
    }

    public static String getStoredValue(Context context, String key, String prefName) {
        if(!isNotBlank(prefName)) {
            prefName = "HSBCHybridSharedPrefs";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A missing key yields "" from emptyValue rather than null.
        return sharedPreferences.getString(key, emptyValue());
    }

    public static String emptyValue() {
        return "";
    }

    // false when activation is requested for an activated token, or the soft OTP is requested before activation
    public static boolean isSoftOtpMode(String mode, Context context) {
        // Any mode other than "softotpActivate" and "softotp" yields true.
        return (!"softotpActivate".equals(mode) || !isSoftOtpActivated(context)) && (!"softotp".equals(mode) || isSoftOtpActivated(context));
    }
}
