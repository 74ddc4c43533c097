package com.melviza.hsbcpersonalbanking.balancepeek.coachmark;

/**
 * Field constants for the Balance Peek feature
 */
public class BalancePeekConstants {
	
	// swipe down module id key
	public static final String SWIPE_DOWN_MODULE_KEY = "swipeDownModule"; 
	
	// Balance Peek flag key
	public static final String BALANCE_PEEK_ACTIVE_KEY = "isBalancePeekActived";
	
	
	//Balance peek setting type key
	public static final String SETTING_TYPE_KEY = "balancePeekSettingType";

	// balance Peek coach mark count key
	public static final String COACH_MARK_COUNT_KEY = "balancePeekCoachMarkCount";

    // balance peek coach mark launch flag key
	public static final String COACH_MARK_LAUNCH_FLAG_KEY = "balancePeekCoachMarkLaunchFlag";
	public static final String COACH_MARK_LAUNCHED = "1";

	// balance peek coach mark launch Flag default
	public static final String COACH_MARK_NOT_LAUNCHED = "0";
	
    // balance peek coach mark reset flag key
	public static final String COACH_MARK_RESET_FLAG_KEY = "balancePeekCoachMarkResetFlag";
	
	public static final String SETTING_KEY = "balancePeekSetting";

	public static final String BALANCE_PEEK_TYPE_KEY = "balancePeekType";
	
	public static final String SETTINGS_NAME = "BalancePeekSettings";
	
	/**
	 * Balance Peek New Setting
	 */
	public static final int SETTING_NEW = 1;
	
	/**
	 * Balance Peek Old Setting
	 */
	public static final int SETTING_OLD = 2;

	/**
	 * Balance Peek Settings not present
	 */
	public static final int SETTING_NOT_PRESENT = -1;

    public static final String AES_KEY = "aesKey";

	/**
	 * Module Id key
	 */
	public static final String MODULE_ID	= "moduleId";

	/**
	 * character encoding
	 */
	public static final String CHARSET = "ISO-8859-1";

	/**
     * Messaging instruction type indicating hidebalance to front-end UI
     */
    public static final int MSG_HIDE_BALANCE = 112;

    /**
     * Messaging instruction type indicating showbalance to front-end UI
     */
    public static final int MSG_SHOW_BALANCE = 113;
    
    /**
     * Messaging instruction type indicating swipe down execution
     */
    public static final int MSG_SWIPE_DOWN = 89;
    
    // messaging id that trigger Balance Peek refresh
    public static final int MSG_BALANCE_PEEK_REFRESH  = 115;
    
    public static final int MSG_BALANCE_PEEK_REFRESH_DONE = 116;
    
    public static final int MSG_BALANCE_PEEK_REFRESH_FAILED = 117;
	
    //Constants for GSP/SSP
    
	public static final String PRELOGON_PAGE_URL = "file:///MSP_web/gsp_prelogon/gsp_balancePeek/gsp_balancePeek.html";
	public static final String BANKING_PAGE_URL = "file:///MSP_web/gsp_banking/gsp_balancePeek/gsp_balancePeek.html";
	public static final String TOKEN_PARAM = "TOKEN";
	public static final String TOKEN_KEY = "token";
	public static final String REFRESH_TOKEN_KEY = "refreshToken";
	public static final String ONBOARDING_PAGE_FLAG_KEY = "onboardingPageFlag";
	public static final String ALL = "all";
	public static final String PUBLIC_KEY_FINGERPRINT_KEY = "publicKeyFP";
	public static final String TO_PAGE_KEY = "toPage";
	public static final String FLAG_OFF = "0";
	public static final String FLAG_ON = "1";
	public static final String FLAG_UNSET = "-1";
	public static final String BALANCE_PEEK_SERVICE_PATH = "accountDataSvc/rtrvBalPek";
	public static final String FB_GESTURE = "fb_gesture";
	public static final String TRACKING_PARAM = "WT.z_in01";
	public static final String BALANCE_PEEK_STATUS_KEY = "balancepeekStatus";
	public static final String SEPARATOR = ",";

	}
