/*
 * Gathers the shared names and numbers the NFC code passes around: action names, intent action
 * strings, key strings, card type labels, error codes, level and state numbers, notification IDs
 * and resource keys. Values are plain literals compared character for character, and their case
 * and spelling do not always follow the constant names, so callers should use the constants rather
 * than retype the strings. The only mutable member is lastValue, a static string read and written
 * through getLastValue and setLastValue and shared by every caller in the process. The four
 * notification IDs are computed with String.hashCode when the class is initialized, so unlike the
 * other fields they are not compile-time constants.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

/**
 * NFC constants
 *
 */
public class NfcConstants {

    /*------------------------------------------------------------
     *  Phone gap JavaScript methods 
     *------------------------------------------------------------*/
    public static final String READY_TO_PAY                 = "readyToPay";
    /**
     * Values are mostly the lower camel-case form of the constant name, e.g.
     * NFC_GET_DEFAULT_CARD_SETTINGS is "nfcGetDefaultCardSettings", but acronyms such as VMG, TSM
     * and EUID keep their upper case, as in "nfcUpdateVMG".
     */
    public static final String NFC_GET_DEFAULT_CARD_SETTINGS= "nfcGetDefaultCardSettings";
    public static final String IS_REQUIRE_PASSCODE_FOR_PAYMENT = "isRequirePasscodeForPayment";
    public static final String ENABLE_PASSCODE_FOR_PAYMENT  = "enablePasscodeForPayment";
    public static final String DISABLE_PASSCODE_FOR_PAYMENT = "disablePasscodeForPayment";
    public static final String VERIFY_PASSCODE_FOR_PAYMENT  = "verifyPasscodeForPayment";
    public static final String VERIFY_PASSCODE_FOR_COUNTER_RESET  = "verifyPasscodeForCounterReset";
    public static final String MODIFY_PASSCODE_FOR_PAYMENT  = "modifyPasscodeForPayment";
    public static final String START_ACTIVITY               = "startActivity";
    public static final String STOP_ACTIVITY                = "stopActivity";
    public static final String NFC_IS_DEVICE_PERSOED        = "nfcIsDevicePersoed";
    public static final String NFC_LOAD_TC                  = "nfcLoadTc";
    public static final String NFC_GET_PHONE_MODEL          = "nfcGetPhoneModel";
	public static final String NFC_SUBMIT_ACTIVATION_CODE   = "nfcSubmitActivationCode";
    public static final String NFC_CONFIGURE_SWIPE          = "nfcConfigureSwipe";
    public static final String NFC_IS_DEVICE_ELIGIBLE       = "nfcIsDeviceEligible";
    public static final String NFC_GET_CARD_SENSITIVE_INFO  = "nfcGetCardSensitiveInfo";
    public static final String NFC_GET_SUPPORTED_PHONE_MODEL_LIST = "nfcGetSupportedPhoneModelList";
    public static final String NFC_IS_PASSCODE_DEFAULT = "nfcIsPasscodeDefault";
    public static final String SETUP_INITIAL_PASSCODE_FOR_PAYMENT = "setupInitialPasscodeForPayment";
    public static final String NFC_UPDATE_VMG                   = "nfcUpdateVMG";
    public static final String NFC_UPDATE_TSM                   = "nfcUpdateTSM";
    public static final String NFC_IS_REQUIRE_FIRMWARE_UPGRADE  = "nfcIsRequireFirmwareUpgrade";
    public static final String NFC_UPGRADE_FIRMWARE             = "nfcUpgradeFirmware";
    public static final String NFC_GET_EUID                     = "nfcGetEUID";
    public static final String NFC_IS_SKMS_AGENT_INSTALLED      = "nfcIsSkmsAgentInstalled";
    /**
     * A time-out of 30000 milliseconds, i.e. 30 seconds; it is the only int among these action
     * names.
     */
    public static final int PENDING_TIMEOUT_MS                  = 30000;
    /**
     * This and the following names ending in _JS have values ending in "Js"; SWIPE_TO_RIGHT_JS,
     * the matching right-swipe name, is declared further down among the field keys.
     */
    public static final String SWIPE_TO_LEFT_JS               	= "swipeToLeftJs";
    public static final String FINISH_CURRENT_ACTIVITY              = "finishCurrentActivity";
    public static final String VELOCITY_CHECK_JS               	= "velocityCheckJs";
    public static final String HIGH_VALUE_PAYMENT_JS          	= "highValuePaymentJs";
    public static final String COUNTER_RESET_WITH_PIN_JS          	= "counterResetWithPinJs";
    public static final String PREPARE_NEXT_TX_JS               = "prepareNextTxJs";
    public static final String SKMS_RECHECK_JS				   	= "skmsRecheckJs";
    public static final String LOGOFF_WHEN_CANCEL				= "logoffWhenCancel";
    
    public static final String HEADER_TEXT						= "headerText";
    public static final String CONTENT_TEXT 					= "contentText";


    /*------------------------------------------------------------
     * Intents (phonegap to native service)
     *------------------------------------------------------------*/
    public static final int READER_ERROR_CODE                      = 3001;
    /**
     * The dotted action strings in this block share one prefix followed by an upper-case name.
     * Android matches intent actions by exact string comparison, so a sender and a receiver must
     * use the same constant.
     */
    public static final String PAYMENT_SE_INITED_INTENT           = "com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED";
    public static final String PAYMENT_SE_TX_READY_INTENT         = "com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY";
    public static final String PAYMENT_ATTEMPT_CALLBACK_INTENT    = "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK";
    public static final String PAYMENT_VMG_COUNTER_RESET_INTENT   = "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET";
    public static final String PAYMENT_VMG_ISSUER_UPDATE_INTENT   = "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE";
    public static final String PAYMENT_CHANGE_SETTINGS_INTENT     = "com.brivarex.nfc.util.NfcConstants.PAYMENT_CHANGE_SETTINGS";
    public static final String PAYMENT_PASSCODE_CONFIGURED_INTENT = "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_CONFIGURED";
    public static final String PAYMENT_OPTIONS_CONFIGURED_INTENT = "com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED";
    /**
     * The part after the prefix does not always repeat the constant name: this value ends in
     * _VERIFIED_INTENT while PAYMENT_PASSCODE_MODIFIED_INTENT ends in _MODIFIED, so nothing should
     * be derived from the name.
     */
    public static final String PAYMENT_PASSCODE_VERIFIED_INTENT   = "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT";
    public static final String PAYMENT_PASSCODE_MODIFIED_INTENT   = "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED";
    public static final String PAYMENT_HOOK_API_INTENT            = "com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API";
    public static final String VMPA_PERSO_ENQUIRY_INTENT          = "com.brivarex.nfc.util.NfcConstants.VMPA_PERSO_ENQUIRY";
    public static final String PAYMENT_PASSCODE_DEFAULT_ENQUIRY_INTENT = "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY";
    public static final String PAYMENT_PASSCODE_BLOCKED_ENQUIRY_INTENT = "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_BLOCKED_ENQUIRY_INTENT";
    public static final String CHECK_CTCNP_RESET_THRESHOLD_INTENT = "com.brivarex.nfc.util.NfcConstants.CHECK_CTCNP_RESET_THRESHOLD_INTENT";
    /**
     * From here the block also holds short camelCase names rather than dotted intent strings.
     */
    public static final String NFC_INSTALL_SKMS_AGENT_ON_GOOGLE_PLAY = "nfcInstallSkmsAgentOnGooglePlay";
    public static final String NFC_INSTALL_SKMS_AGENT_ON_SAMSUNG_APPS_STORE = "nfcInstallSkmsAgentOnSamsungAppsStore";
    public static final String NFC_SHUTDOWN_SE                    = "nfcShutdownSE";
    public static final String NFC_GET_MAID                       = "nfcGetMAID";
    public static final String NFC_IS_PASSCODE_BLOCKED               = "nfcIsPasscodeBlocked";
    public static final String NFC_COUNTER_RESET                  = "nfcCounterReset";
    public static final String NFC_GET_SUPPORTED_CARD_TYPE_LIST      = "nfcGetSupportedCardTypeList";
    public static final String NFC_GET_SUPPORTED_PASSCODE_LENGTH     = "nfcGetSupportedPasscodeLength";
    public static final String NFC_IS_SUPPORT_AUTO_PAY_MODE          = "nfcIsSupportAutoPayMode";
    public static final String NFC_SET_INITIAL_PAYMENT_OPTIONS      = "nfcSetInitialPaymentOptions";
    public static final String NFC_SET_PAYMENT_OPTIONS              = "nfcSetPaymentOptions";
    public static final String NFC_GET_PAYMENT_OPTIONS              = "nfcGetPaymentOptions";
    public static final String NFC_OPEN_IN_APP                     = "nfcOpenInApp";
    public static final String NFC_SHOW_CONFIRM_DIALOG              = "nfcShowConfirmDialog";
    public static final String ENABLE_AUTO_PAY_MODE                 = "enableAutoPayMode";
    
    /**
     * These two values are all lower case ("countdownjs", "lasttxdatajs"), unlike the camelCase
     * "softBackBtnJs" below, and String comparison is case-sensitive.
     */
    public static final String COUNTDOWN_JS                         = "countdownjs";
    public static final String LAST_TX_DATA_JS                      = "lasttxdatajs";
    public static final String ANTENA_CONTROL                       = "antenaControl";
    public static final String SOFT_BACK_BTN_JS                     = "softBackBtnJs";

    /*------------------------------------------------------------
     * Fields (for java main activity, native service)
     *------------------------------------------------------------*/
    public static final String CURRENT_PASSCODE             = "current_passcode";
    public static final String NEW_PASSCODE_1               = "new_passcode1";
    public static final String NEW_PASSCODE_2               = "new_passcode2";
    public static final String ACTIVATION_CODE              = "activationCode";
    public static final String EUID                         = "euid";
	public static final String SWIPE_STATE                  = "swipeState";
	public static final String SWIPE_TO_RIGHT_JS            = "swipeToRightJs";
    public static final String SERVICE_DISCOVERY_VISITED    = "service_discovery_visited";
    public static final String CARD_ACCOUNT_NUMBER          = "card_account_number";
    public static final String CARD_HOLDER_NAME             = "card_holder_name";
    public static final String CARD_EXPIRY_DATE             = "card_expiry_date";
    public static final String CARD_CVV2                    = "card_cvv2";
    public static final String CARD_PRODUCT_ID              = "card_product_id";
    public static final String CARD_ACCOUNT_NUMBER_MASKED   = "card_account_number_masked";
    public static final String IS_REQUIRE_VMG_COUNTER_RESET = "is_require_vmg_counter_reset";
    public static final String IS_REQUIRE_VMG_ISSUER_UPDATE = "is_require_vmg_issuer_update";
    public static final String IS_CTCNP_RESET_THRESHOLD_REACHED = "is_ctcnp_reset_threshold_reached";
    public static final String IS_UI_PRESENCE_CHECK_REQUIRED = "is_ui_presence_check_required";
    public static final String VMPA_MAID = "vmpa_maid";
    public static final String ACTIVITY_KEY = "activity_key";
    public static final String TC_CANCEL_KEY  = "tc_cancel_key";
    public static final String GMSU_VERIFIED = "gmsu_verified";

    /*------------------------------------------------------------
     * SKMS agent
     *------------------------------------------------------------*/
    public static final String SKMS_AGENT_PACKAGE_NAME      = "com.quavotix.android.agent";
    /**
     * A store URI prefix ending in a slash, so a product identifier can be appended directly after
     * it.
     */
    public static final String SAMSUNG_APPS_PRODUCT_DETAIL_URL = "samsungapps://ProductDetail/";

    /*------------------------------------------------------------
     * Device constants 
     *------------------------------------------------------------*/
    public static final String CIPHERED_ACTIVATION_CODE     = "cipheredActivationCode";
    public static final String CARD_LIFE_CYCLE_STATE        = "cardLifeCycleState";
    public static final String TC_ACCEPTED                  = "tcAccepted";
    public static final String SUPPRESS_WALLET_MANAGER_ALERT = "suppressWalletManagerAlert";
    public static final String ALLOW_SUPPRESS_WALLET_MANAGER_ALERT = "allowSuppressWalletManagerAlert";


    /*------------------------------------------------------------
     * Card Type
     *------------------------------------------------------------*/
    public static final String MASTERCARD                   = "Mastercard";
    public static final String VISA                         = "Visa";
    public static final String PCCW_HKT                     = "PCCW-HKT";
    public static final String CSL                          = "CSL";

    /*------------------------------------------------------------
     * Intents (callbacks)
     *------------------------------------------------------------*/
    public static final String CHECK_UI_PRESENCE_CHECK_REQUIRED_INTENT = "com.brivarex.nfc.util.NfcConstants.CHECK_UI_PRESENCE_CHECK_REQUIRED_INTENT";
    public static final String TSM_BACKGROUND_UPDATE_STARTED_INTENT = "com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT";
    public static final String TSM_BACKGROUND_UPDATE_FINISHED_INTENT = "com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT";
    public static final String TSM_UPDATE_FINISHED_INTENT = "com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT";
    public static final String NFC_NUMERIC_KEYPAD_BROADCAST = "com.brivarex.nfc.util.NfcConstants.NFC_NUMERIC_KEYPAD_BROADCAST";
    public static final String GET_SENSITIVE_CARD_INFORMATION_INTENT = "com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION";
    public static final String GET_NON_SENSITIVE_CARD_INFORMATION_INTENT = "com.brivarex.nfc.util.NfcConstants.GET_NON_SENSITIVE_CARD_INFORMATION";
    public static final String START_NFC_UPDATE_SERVICE_INTENT = "com.brivarex.nfc.util.NfcConstants.START_NFC_UPDATE_SERVICE";
    public static final String NFC_UPDATE_NOTIFICATION_CLICKED_INTENT = "com.brivarex.nfc.util.NfcConstants.NFC_UPDATE_NOTIFICATION_CLICKED_INTENT";
    public static final String GET_VMPA_MAID_INTENT = "com.brivarex.nfc.util.NfcConstants.GET_VMPA_MAID_INTENT";
    public static final String CHECK_GMSU_VERIFIED_INTENT = "com.brivarex.nfc.util.NfcConstants.CHECK_GMSU_VERIFIED_INTENT";

    /*------------------------------------------------------------
     * Payment fields
     *------------------------------------------------------------*/

    public static final String PAYMENT_REQUIRE_PASSCODE     = "payment_require_passcode";
    public static final String PAYMENT_CAN_START            = "payment_can_start";
    public static final String PAYMENT_ATTEMPT_RESULT       = "payment_attempt_result";
    public static final String PAYMENT_ERROR_DESCRIPTION    = "payment_error_description";
    public static final String PAYMENT_ERROR_EXCEPTION_CODE = "payment_error_exception_code";
    public static final String TX_CURRENCY                  = "tx_currency";
    public static final String TX_AMOUNT                    = "tx_amount";
    public static final String TX_DATE                      = "tx_date";
    public static final String TX_REQUIRE_PASSCODE          = "tx_require_passcode";
    public static final String PASSCODE_RETRY_COUNT         = "passcode_retry_count";
    public static final String VMPA_PERSO_STATUS            = "vmpa_perso_status";
    public static final String IS_PASSCODE_DEFAULT          = "is_passcode_default";
    public static final String IS_PASSCODE_BLOCKED          = "is_passcode_blocked";
    public static final String TSM_UPDATE_RESULT            = "tsm_update_result";
    public static final String DEVICE_REGISTERED            = "device_registered";

    

    /*------------------------------------------------------------
     * Constants (Phone Gap)
     *------------------------------------------------------------*/   

  	public static final String NFC_SIM_ENABLE_HOME_BUTTON_ACTION = "nfcSimEnableHomeButtonAction";
  	public static final String MSISDN						   = "msisdn";
  	public static final String MNO_ID			               = "mnoid";
  	public static final String LOGOUT_JS_NAME			       = "logoutJsName";
  	public static final String NFC_SIM_ENABLE_HOME_BUTTON	   = "nfcSimEnableHomeButton";
  	public static final String NFC_SIM_DISABLE_HOME_BUTTON	   = "nfcSimDisableHomeButton";
  	public static final String NFC_SIM_CARD_APPLIED            = "nfcSimCardApplied";
  	public static final String NFC_SIM_ELIGIBILITY_VERIFIED    = "nfcSimEligibilityVerified";
  	public static final String NFC_SIM_END_SESSION             = "nfcSimEndSession";
  	public static final String NFC_SIM_CVC_VERIFIED            = "nfcSimCvcVerified";
  	public static final String SERVICE_NAME                    =  "serviceName";
  	public static final String SIGN_DATA                       =  "signData";
  	public static final String NFC_SIM_GET_P2G_BASE_URL_SAAS   = "nfcSimGetP2gBaseUrl_Saas";
  	public static final String NFC_SIM_PENDING_UNLOCK          = "nfcSimPendingUnlock";
  	public static final String NFC_SIM_START_PAYMENT           = "nfcSimStartPayment";
  	public static final String NFC_SIM_AUTHENTICATED           = "nfcSimAuthenticated";
  	public static final String NFC_SIM_INIT_LOGOUT_JS          = "nfcSimInitLogoutJs";
  	public static final String NFC_SIM_ENABLE_CARDLETS_DOWNLOAD = "nfcSimEnableCardletsDownload";
  	public static final String NFC_SIM_DISABLE_CARDLETS_DOWNLOAD = "nfcSimDisableCardletsDownload";
  	public static final String NFC_SIM_SET_CARD_STATUS         = "nfcSimSetCardStatus";
  	public static final String CARD_STATUS                     = "cardStatus";
  	public static final String NFC_SIM_RESET_PIN               = "nfcSimResetPin";
  	public static final String NFC_SIM_CLEAR_IMEI              = "nfcSimClearImei";
  	public static final String NFC_SIM_SET_TRANSACTION_COUNT   = "nfcSimSetTransactionCount";
  	public static final String SIM_TX_COUNT                    = "simTxCount";
  	
  	/*------------------------------------------------------------
	 * Error code
	 *------------------------------------------------------------*/
	public static final int ERROR_CODE_7001 					  = 7001;
	public static final int ERROR_CODE_7002 					  = 7002;
	public static final int ERROR_CODE_7003                       = 7003;
	public static final int ERROR_CODE_7004                       = 7004;
	
	/*------------------------------------------------------------
	 * State
	 *------------------------------------------------------------*/
	public static final int LEVEL_1                              = 1;
	public static final int LEVEL_2                              = 2;
	public static final int LEVEL_3                              = 3;
	
	public static final int STATE_0                              = 0;
	public static final int STATE_1                              = 1;
	public static final int STATE_2                              = 2;


    /*------------------------------------------------------------
     * Meta data
     *------------------------------------------------------------*/
    public static final String NFC_SE_PERMISSION             = "com.melviza.hsbcpersonalbanking.permission.NFC_SE";


    /*------------------------------------------------------------
     * Variables (Global)
     *------------------------------------------------------------*/
    private static String lastValue = "";


    /*------------------------------------------------------------
     * Resources
     *------------------------------------------------------------*/
    public static final String NFC_PLATFORM_ID               = "nfc_android";
    public static final String MANUFACTURER_KEY              = "manufacturer";
    public static final String HARDWARE_MODEL_KEY            = "hardwareModel";
    public static final String COMMERCIAL_NAME_KEY           = "commercialName";
    public static final String SE_READER_NAME_KEY            = "seReaderName";
    public static final String MIN_FIRMWARE_VERSION_KEY      = "minFirmwareVer";
    public static final String SUPPORTED_AID_KEY             = "supportedAID";
    public static final String MANUAL_MODE                   = "manual";
    public static final String AUTOMATIC_MODE                = "automatic";
    
    
    public static final String NFC_PAYMENT_MAIN_ACTION       = "nfcPaymentMain";
    
    /*------------------------------------------------------------
     * Notification id
     *------------------------------------------------------------*/
    public static final int TSM_UPDATE_NOTIFICATION_ID            = new String("tsm_update_notification_id").hashCode();
    public static final int TSM_BACKGROUND_UPDATE_NOTIFICATION_ID = new String("tsm_background_update_notification_id").hashCode();
    public static final int SKMS_AGENT_NOTIFICATION_ID            = new String("skms_agent_notification_id").hashCode();
    public static final int AUTOMATIC_PAYMENT_NOTIFICATION_ID     = new String("automatic_payment_notification_id").hashCode();

    
    /*------------------------------------------------------------
     * Getters/Setters
     *------------------------------------------------------------*/
    public static String getLastValue() {
        // Returns the value last passed to setLastValue, or the empty string if that was never
        // called.
        return lastValue;
    }

    public static void setLastValue(String lastValue) {
        // Overwrites the shared value for every caller; null is stored as given.
        NfcConstants.lastValue = lastValue;
    }

    

}
