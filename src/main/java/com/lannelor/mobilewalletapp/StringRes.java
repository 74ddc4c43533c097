/*
 * Maps 108 string names to int identifiers that share the high half 0x7f09, with low halves 0x00
 * through 0x6b each used exactly once. Fields are ordered by case-sensitive name, but unlike the
 * layout list the numbers do not follow that order, so a field's position says nothing about its
 * value. Each field holds only the identifier; the text it stands for is not here, so callers must
 * resolve the ID to get header names, URLs or titles. The fields are not final, so they are not
 * constant expressions.
 */
package com.lannelor.mobilewalletapp;

public final class StringRes {

    /**
     * Capitalised names come first because uppercase letters sort before lowercase ones, which is
     * why ChannelTagName precedes aboutDialogTitle.
     */
    public static int ChannelTagName = 0x7f090069;

    /**
     * ChannelTagValueMobile (0x6b) sorts before ChannelTagValueTablet (0x6a) yet has the higher
     * number, a plain case of name order and ID order differing.
     */
    public static int ChannelTagValueMobile = 0x7f09006b;

    public static int ChannelTagValueTablet = 0x7f09006a;

    public static int aboutDialogTitle = 0x7f090019;

    public static int accept = 0x7f09001c;

    /**
     * The three accept_ header names sit at 0x3d to 0x3f, with device_type_header at 0x3c and
     * native_app_header at 0x3b. They are adjacent by number though spread apart by name.
     */
    public static int accept_charset_header = 0x7f09003e;

    public static int accept_encoding_header = 0x7f09003f;

    public static int accept_language_header = 0x7f09003d;

    public static int ackTitle = 0x7f090023;

    public static int acknowledgements = 0x7f090022;

    /**
     * The five action_intent_ entries hold 0x05 through 0x09. Their numeric order is main, pay,
     * settings, make_default, unmake_default, not the listed one.
     */
    public static int action_intent_main = 0x7f090005;

    public static int action_intent_make_default = 0x7f090008;

    public static int action_intent_pay = 0x7f090006;

    public static int action_intent_settings = 0x7f090007;

    public static int action_intent_unmake_default = 0x7f090009;

    public static int allow = 0x7f09002e;

    public static int allow_ssl = 0x7f090042;

    public static int already_registered = 0x7f090031;

    public static int app_name = 0x7f090039;

    public static int app_version = 0x7f090044;

    public static int back = 0x7f090014;

    public static int bundled_ca = 0x7f09004e;

    public static int cancel = 0x7f090013;

    public static int checksum_url = 0x7f090041;

    public static int close = 0x7f09001b;

    public static int countrySelector_path = 0x7f090067;

    public static int countrySelector_title = 0x7f090068;

    public static int device_type_header = 0x7f09003c;

    public static int dontAllow = 0x7f09002f;

    public static int entity_url = 0x7f090040;

    public static int error_config = 0x7f090030;

    public static int eula_path = 0x7f090063;

    public static int eula_title = 0x7f090064;

    public static int exitApp = 0x7f090016;

    /**
     * font is 0x00, the lowest ID in this class. The four named font entries follow as ocr_a 0x01,
     * ocr_b 0x02, courier_new 0x03 and times_new_roman 0x04.
     */
    public static int font = 0x7f090000;

    public static int font_courier_new = 0x7f090003;

    public static int font_ocr_a = 0x7f090001;

    public static int font_ocr_b = 0x7f090002;

    public static int font_times_new_roman = 0x7f090004;

    /**
     * The gcm_ entries are numbered registered 0x32, unregistered 0x33, error 0x34,
     * recoverable_error 0x35 and deleted 0x36, so the alphabetical list here starts at the highest
     * of them.
     */
    public static int gcm_deleted = 0x7f090036;

    public static int gcm_error = 0x7f090034;

    public static int gcm_recoverable_error = 0x7f090035;

    public static int gcm_registered = 0x7f090032;

    public static int gcm_unregistered = 0x7f090033;

    public static int infoLoading = 0x7f09000a;

    public static int loadingMessage = 0x7f09000b;

    public static int login_dialog_title = 0x7f09001f;

    public static int login_password = 0x7f09001e;

    public static int login_username = 0x7f09001d;

    public static int mastercard_aid_suffix = 0x7f09004c;

    public static int mobileBanking = 0x7f090020;

    public static int moreCountriesAvailableSoon = 0x7f09000f;

    public static int native_app_header = 0x7f09003b;

    public static int networkError = 0x7f090017;

    public static int networkErrorMessage = 0x7f090018;

    public static int nfc_service_name = 0x7f090045;

    public static int notSupported = 0x7f09000c;

    public static int notSupportedMessage = 0x7f09000d;

    public static int off_host_service_aid_list = 0x7f09004a;

    public static int off_host_service_desc = 0x7f090049;

    public static int ok = 0x7f090012;

    public static int openInBrowser = 0x7f090011;

    public static int openSource = 0x7f090021;

    public static int openSourceAckLink = 0x7f090024;

    public static int page_back_func = 0x7f090043;

    public static int ppse_aid = 0x7f09004b;

    public static int region_short_name = 0x7f09003a;

    public static int resourcePrepareTitle = 0x7f09002b;

    public static int retry = 0x7f090015;

    public static int root_ca = 0x7f09004d;

    public static int selectCountry = 0x7f09000e;

    public static int selectCountrySectionTitle = 0x7f09002c;

    public static int sslExceptionContent = 0x7f090027;

    public static int sslExceptionSubTitle = 0x7f090025;

    public static int sslExceptionTitle = 0x7f090026;

    public static int supported_versions = 0x7f090037;

    public static int switchLanguage = 0x7f090010;

    public static int tnc_path = 0x7f090065;

    public static int tnc_title = 0x7f090066;

    public static int unzippedFileExceptionContent = 0x7f09002a;

    public static int unzippedFileExceptionSubTitle = 0x7f090028;

    public static int unzippedFileExceptionTitle = 0x7f090029;

    public static int useLocationMessage = 0x7f09002d;

    public static int user_agent = 0x7f090038;

    public static int user_agent_custom_key = 0x7f090048;

    public static int version = 0x7f09001a;

    public static int webtrends_prefix_mobile = 0x7f090046;

    public static int webtrends_prefix_tablet = 0x7f090047;

    /**
     * The twenty wt_dc_ entries run 0x4f through 0x62. Within this run name order and number order
     * agree, each one above the last.
     */
    public static int wt_dc_app_category = 0x7f09004f;

    public static int wt_dc_app_name = 0x7f090050;

    public static int wt_dc_app_publisher = 0x7f090051;

    public static int wt_dc_app_version = 0x7f090052;

    public static int wt_dc_charge_threshold_minimum = 0x7f090053;

    public static int wt_dc_dcsid = 0x7f090054;

    public static int wt_dc_dcsverbose = 0x7f090055;

    public static int wt_dc_debug = 0x7f090056;

    public static int wt_dc_enabled = 0x7f090057;

    public static int wt_dc_event_retry_maximum = 0x7f090058;

    public static int wt_dc_event_table_size_maximum = 0x7f090059;

    public static int wt_dc_id_method = 0x7f09005a;

    public static int wt_dc_location_enabled = 0x7f09005b;

    public static int wt_dc_location_method = 0x7f09005c;

    public static int wt_dc_session_maximum = 0x7f09005d;

    public static int wt_dc_session_timeout = 0x7f09005e;

    public static int wt_dc_timezone = 0x7f09005f;

    public static int wt_dc_url = 0x7f090060;

    public static int wt_dc_use_uncaught_exception_handler = 0x7f090061;

    /**
     * Highest wt_dc_ ID at 0x62; the largest in the class is ChannelTagValueMobile at 0x6b.
     */
    public static int wt_dc_version = 0x7f090062;
}
