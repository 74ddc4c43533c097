/*
 * Shared string keys, codes and numeric options for the JavaScript bridge actions. They name
 * fields in request and response JSON, stored settings and module switches. The hooks read them
 * rather than writing literals, so changing a value changes what every user of it reads or writes.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.constants;

import com.melviza.hsbcpersonalbanking.activities.BaseActivity;

public class JsConstants extends BaseActivity {
    /**
     * Platform and list keys; changing any value changes the JSON field name that every user of
     * the constant reads or writes.
     */
    public static final String ANDROID = "android";
    public static final String SUPPRESS_LIST = "suppressList";
    public static final String KEY = "key";

    /**
     * Soft-token and session field names; RESULT is the single field LogonStatusHook puts in its
     * reply, holding true or false.
     */
    public static final String SOFT_TOKEN_VERSION = "soft_token_version";
    public static final String SOFT_TOKEN_RANDOM_NUMBER = "soft_token_random_number";
    public static final String SOFT_TOKEN_SPID = "soft_token_spid";
    public static final String GUID = "GUID";
    public static final String SV = "SV";
    public static final String RESULT = "result";
    public static final String TIMEOUT = "timeout";
    public static final String MOBILE_DOSI = "mobileDOSI";
    public static final String ENTITY_ID = "entityId";

    public static final String OS_WITH_VERSION = "OSWithVersion";
    public static final String PLATFORM = "platform";
    public static final String APP_VERSION = "appVersion";
    public static final String APP_TYPE = "appType";

    /**
     * Request field names read by the hooks. ENCRYPTED_GUID serves both as the parsed input field
     * and as the stored setting key in GuidUpdateHook. TIMESTAMP is the parameter
     * TimestampSyncHook converts with Long.valueOf.
     */
    public static final String ENCRYPTED_GUID = "encryptedGUID";
    public static final String DEVICE_ID = "deviceId";
    public static final String TIMESTAMP = "timestamp";
    public static final String PASSCODE = "passcode";
    public static final String PUBLIC_KEY = "publicKey";
    public static final String TOKEN_SERIAL_NO = "tokenSerialNo";
    public static final String TRANSACTION_DATA = "transactionData";
    public static final String OLD_PASSCODE = "oldPasscode";
    public static final String NEW_PASSCODE = "newPasscode";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String BUTTON_TEXT = "buttonText";
    public static final String TEXT = "text";
    public static final String BUTTON_INDEX = "buttonIndex";
    public static final String DV = "DV";
    public static final String OTP = "OTP";
    public static final String SOTP_TYPE = "SOTP";

    /**
     * Numeric options one to three, kept as int constants so callers can compare them directly.
     */
    public final static int OPTION_ONE = 1;
    public final static int OPTION_TWO = 2;
    public final static int OPTION_THREE = 3;

    /**
     * Same string as TIMESTAMP, so both names address the same map or JSON entry.
     */
    public final static String TIMESTAMP_KEY = "timestamp";

    /**
     * ENCRYPTED_R and ENCRYPTED_R_ALT are different strings, so a lookup with one never finds a
     * value stored under the other.
     */
    public final static String ENCRYPTED_R = "encryptedR";
    public final static String ENCRYPTED_R_ALT = "ecryptedR";
    public final static String DATA_INPUT = "DataInput";
    public final static String DATA_OUTPUT = "DataOutput";
    public final static String SOTP = "SOTP";
    public final static boolean FLAG_TRUE = true;

    public final static String SOFTOTP_ACTIVATE = "softotpActivate";

    /**
     * Module switch names; ALL is the scope LogonStatusHook passes to SoftTokenBridge.isEnabled to
     * decide between true and false.
     */
    public final static String MODULES = "modules";
    public final static String ENABLE = "enable";
    public final static String SOFTOTP = "softotp";
    public final static String APPLICATION = "application";
    public final static String LOGON = "logon";
    public final static String REAUTH = "reauth";
    public final static String TXN_SIGNING = "txnSigning";
    public final static String NAME = "name";
    public final static String INDEX = "index";
    public final static String ALL = "all";
    public final static int SIZE_16 = 16;
    public final static String HIDE_IF_NOT_ACTIVATED = "hideIfNotActivated";

    public final static String RESYNC_SERVER_TIMESTAMP = "resyncServerTimeStamp";
    /**
     * Paired with SUCCESS_CODE, STATUS_CODE forms the {"statusCode":"0000"} reply that
     * GuidUpdateHook sends on success.
     */
    public final static String STATUS_CODE = "statusCode";
    public final static String SERIAL_NUMBER = "serialNumber";

    /**
     * Names for progress bar and logon modes, kept as plain strings for comparison with request
     * values.
     */
    public final static String PROGRESS_BAR_TYPE = "progressBarType";
    public final static String INTEGRATE_LOGON = "integrateLogon";
    public final static String STANDALONE_LOGON = "standaloneLogon";
    public final static String ACTIVATION = "ativation";

    /**
     * SE error code strings, numbered 01 to 07.
     */
    public final static String SE_CODE_01 = "SE01";
    public final static String SE_CODE_02 = "SE02";
    public final static String SE_CODE_03 = "SE03";
    public final static String SE_CODE_04 = "SE04";
    public final static String SE_CODE_05 = "SE05";
    public final static String SE_CODE_06 = "SE06";
    public final static String SE_CODE_07 = "SE07";

    /**
     * Compared as a string, so the leading zeros are part of the value.
     */
    public final static String SUCCESS_CODE = "0000";
    public final static String CLIENT_SERVER_TIME_SHIFT="clientServerTimeShift";

    public static final String BUILD_STAMP = "1601011704";
    /**
     * Prefix string; any name built by appending to it starts with AppIndex_.
     */
    public static final String APP_INDEX_PREFIX = "AppIndex_";

    public static final String PUBLIC_KEY_FP = "publicKeyFP";

    public static final String WEB = "web";
    public static final String AUTO_LOGOFF = "autoLogoff";
    public static final String FULL = "FULL";
    public static final String XFAD = "XFAD";
}
