/*
 * Maps 229 layout names to int identifiers that share the high half 0x7f03, with low halves
 * running 0x00 through 0xe4 and each used once. Fields appear in case-sensitive character order of
 * their names, and here that order matches the numbers, so each ID is the previous one plus one.
 * The fields are not final, so any code can overwrite one and none can be a switch case label. The
 * class only holds these values and has no methods.
 */
package com.lannelor.mobilewalletapp;

/**
 * Holds only static fields, so callers read them as LayoutRes.name and never need an instance.
 */
public final class LayoutRes {

    /**
     * Lowest ID, low half 0x00. An entry's low half equals its zero-based position in this list,
     * so webview at the end is 0xe4, which is 228.
     */
    public static int absl_available_service_row = 0x7f030000;

    public static int absl_bubble = 0x7f030001;

    public static int absl_bubble_r = 0x7f030002;

    public static int absl_contact_table_row = 0x7f030003;

    public static int absl_contact_table_row_r = 0x7f030004;

    /**
     * Suffixed variants such as _new, _r and _r_new get their own IDs next to the plain name, here
     * 0x05 through 0x08. Nothing in the number ties a variant to its base, so a caller that wants
     * a variant must name that field itself.
     */
    public static int absl_detail_page = 0x7f030005;

    public static int absl_detail_page_new = 0x7f030006;

    public static int absl_detail_page_r = 0x7f030007;

    public static int absl_detail_page_r_new = 0x7f030008;

    public static int absl_filter_img_list_item = 0x7f030009;

    public static int absl_filter_img_list_item_r = 0x7f03000a;

    public static int absl_filter_list_item = 0x7f03000b;

    public static int absl_filter_list_item_r = 0x7f03000c;

    public static int absl_filter_list_page = 0x7f03000d;

    public static int absl_header_bar = 0x7f03000e;

    public static int absl_header_bar_new = 0x7f03000f;

    public static int absl_list_item = 0x7f030010;

    public static int absl_list_item_r = 0x7f030011;

    public static int absl_location_alert_dialog_r = 0x7f030012;

    /**
     * absl_main at 0x13 sorts ahead of absl_main_new at 0x14 because a name that is a prefix of
     * another comes first.
     */
    public static int absl_main = 0x7f030013;

    public static int absl_main_new = 0x7f030014;

    public static int absl_main_r = 0x7f030015;

    public static int absl_main_r_new = 0x7f030016;

    public static int absl_map_page = 0x7f030017;

    public static int absl_map_page_new = 0x7f030018;

    public static int absl_map_page_r = 0x7f030019;

    public static int absl_map_page_r_new = 0x7f03001a;

    public static int absl_middle_button = 0x7f03001b;

    public static int absl_table_row = 0x7f03001c;

    public static int absl_table_row_r = 0x7f03001d;

    public static int absl_table_row_single_line = 0x7f03001e;

    public static int absl_table_row_single_line_r = 0x7f03001f;

    /**
     * The activity_ names form one run from 0x20 to 0x40, 33 IDs with no other name between them.
     */
    public static int activity_blank = 0x7f030020;

    public static int activity_card_home = 0x7f030021;

    public static int activity_contactus = 0x7f030022;

    public static int activity_errorview = 0x7f030023;

    public static int activity_faq = 0x7f030024;

    public static int activity_get_a_card_menu = 0x7f030025;

    public static int activity_help = 0x7f030026;

    public static int activity_help_message = 0x7f030027;

    public static int activity_help_tc = 0x7f030028;

    public static int activity_imei = 0x7f030029;

    public static int activity_lang_select = 0x7f03002a;

    public static int activity_load_perso = 0x7f03002b;

    public static int activity_main = 0x7f03002c;

    public static int activity_main_menu = 0x7f03002d;

    public static int activity_maintenance = 0x7f03002e;

    public static int activity_msisdn_input = 0x7f03002f;

    public static int activity_p2g_web = 0x7f030030;

    public static int activity_pin_change = 0x7f030031;

    public static int activity_pin_change_result = 0x7f030032;

    public static int activity_pin_init = 0x7f030033;

    public static int activity_pin_input = 0x7f030034;

    /**
     * activity_pin_input_trans (0x35) and activity_pin_input_wallet (0x36) follow
     * activity_pin_input (0x34) in the letter order of their suffixes.
     */
    public static int activity_pin_input_trans = 0x7f030035;

    public static int activity_pin_input_wallet = 0x7f030036;

    public static int activity_pin_preference = 0x7f030037;

    public static int activity_pin_preference_result = 0x7f030038;

    public static int activity_pin_reset = 0x7f030039;

    public static int activity_registration = 0x7f03003a;

    public static int activity_settings = 0x7f03003b;

    public static int activity_splash = 0x7f03003c;

    public static int activity_start_wallet = 0x7f03003d;

    public static int activity_transaction_history = 0x7f03003e;

    public static int activity_transaction_list = 0x7f03003f;

    public static int activity_user_guide = 0x7f030040;

    /**
     * app_footer at 0x41 follows activity_user_guide because, at the second letter, 'p' sorts
     * after 'c'.
     */
    public static int app_footer = 0x7f030041;

    public static int app_header = 0x7f030042;

    public static int app_update_notice = 0x7f030043;

    public static int balance_peek_coachmark = 0x7f030044;

    public static int balance_peek_webview = 0x7f030045;

    public static int contact_list_item = 0x7f030046;

    public static int copy_right_hsbcnet = 0x7f030047;

    public static int copy_right_new = 0x7f030048;

    public static int country_list_footer = 0x7f030049;

    public static int country_list_row = 0x7f03004a;

    public static int country_list_row_r = 0x7f03004b;

    public static int coupon_fragment_layout = 0x7f03004c;

    public static int coupon_item = 0x7f03004d;

    /**
     * dialog at 0x4e comes before dialog_progress (0x4f) and dialog_webview (0x50) by the same
     * prefix rule.
     */
    public static int dialog = 0x7f03004e;

    public static int dialog_progress = 0x7f03004f;

    public static int dialog_webview = 0x7f030050;

    public static int disclaimers_page = 0x7f030051;

    public static int disclaimers_page_hsbcnet = 0x7f030052;

    public static int disclaimers_page_new = 0x7f030053;

    public static int disclaimers_page_r = 0x7f030054;

    public static int disclaimers_page_r_new = 0x7f030055;

    public static int download_confirm_dialog = 0x7f030056;

    public static int download_progress_dialog = 0x7f030057;

    public static int extra_page = 0x7f030058;

    public static int extra_page_new = 0x7f030059;

    public static int file_upload_category_item = 0x7f03005a;

    public static int file_upload_list = 0x7f03005b;

    public static int file_upload_list_item = 0x7f03005c;

    public static int file_upload_main = 0x7f03005d;

    public static int file_upload_preview = 0x7f03005e;

    public static int first_lang_select = 0x7f03005f;

    public static int fragment_coupon_details = 0x7f030060;

    public static int fragment_coupon_list = 0x7f030061;

    public static int fragment_theme_select = 0x7f030062;

    public static int generate_sotp_dialog = 0x7f030063;

    public static int get_a_card_fragment_layout = 0x7f030064;

    public static int global_home_toolbar = 0x7f030065;

    public static int global_home_toolbar_hsbcnet = 0x7f030066;

    public static int global_menu_mask = 0x7f030067;

    public static int header_bar_of_red = 0x7f030068;

    public static int header_bar_of_red_hsbcnet = 0x7f030069;

    public static int header_bar_of_red_new = 0x7f03006a;

    public static int header_bar_shadow = 0x7f03006b;

    public static int header_bar_white = 0x7f03006c;

    public static int header_bar_with_back_button = 0x7f03006d;

    public static int header_bar_with_back_button_hsbcnet = 0x7f03006e;

    public static int header_bar_with_back_button_hsbcnet_ack = 0x7f03006f;

    public static int header_bar_with_back_button_new = 0x7f030070;

    public static int header_bar_with_cancel = 0x7f030071;

    public static int header_bar_with_cancel_new = 0x7f030072;

    /**
     * Within one base name the suffix order decides the IDs: home_list_item is 0x73, _new 0x74,
     * _new_r 0x75, then _r 0x76, since 'n' sorts before 'r'.
     */
    public static int home_list_item = 0x7f030073;

    public static int home_list_item_new = 0x7f030074;

    public static int home_list_item_new_r = 0x7f030075;

    public static int home_list_item_r = 0x7f030076;

    public static int home_logo_layout_v1_5 = 0x7f030077;

    public static int home_logo_layout_v1_5_hsbcnet = 0x7f030078;

    public static int home_logo_layout_v1_5_r = 0x7f030079;

    public static int home_page_layout = 0x7f03007a;

    public static int home_ratio_img = 0x7f03007b;

    public static int home_ratio_img_new = 0x7f03007c;

    public static int home_table_layout_grid = 0x7f03007d;

    public static int home_table_layout_grid_hsbcnet = 0x7f03007e;

    public static int home_table_layout_grid_new = 0x7f03007f;

    public static int home_v1_5 = 0x7f030080;

    public static int home_v1_5_hsbcnet = 0x7f030081;

    public static int home_v1_5_new = 0x7f030082;

    public static int home_v1_5_new_r = 0x7f030083;

    public static int home_v1_5_r = 0x7f030084;

    public static int hsbcnet_home = 0x7f030085;

    public static int hsbcnet_menu = 0x7f030086;

    public static int hsbcnet_menu_level_one = 0x7f030087;

    public static int hsbcnet_menu_level_one_r = 0x7f030088;

    public static int hsbcnet_menu_level_three = 0x7f030089;

    public static int hsbcnet_menu_level_three_r = 0x7f03008a;

    public static int hybrid_web_container = 0x7f03008b;

    public static int important_message_privacy = 0x7f03008c;

    public static int important_notes = 0x7f03008d;

    public static int info_card = 0x7f03008e;

    public static int item = 0x7f03008f;

    public static int keypad_layout = 0x7f030090;

    public static int language_selector_item = 0x7f030091;

    public static int language_selector_item_r = 0x7f030092;

    public static int launch_activity = 0x7f030093;

    public static int layout_card_big = 0x7f030094;

    public static int load_details_web_view = 0x7f030095;

    public static int loading_dialog_progress = 0x7f030096;

    public static int login_dialog = 0x7f030097;

    public static int logoff_dialog_message = 0x7f030098;

    public static int logoff_dialog_title_r = 0x7f030099;

    public static int main_capture = 0x7f03009a;

    public static int menu = 0x7f03009b;

    public static int menu_banner = 0x7f03009c;

    public static int menu_email_notify = 0x7f03009d;

    public static int menu_empty_item = 0x7f03009e;

    public static int menu_footer = 0x7f03009f;

    public static int menu_footer_r = 0x7f0300a0;

    public static int menu_item = 0x7f0300a1;

    public static int menu_item_r = 0x7f0300a2;

    public static int menu_label_item = 0x7f0300a3;

    public static int menu_label_item_r = 0x7f0300a4;

    public static int menu_level_one = 0x7f0300a5;

    public static int menu_level_one_r = 0x7f0300a6;

    public static int menu_level_three = 0x7f0300a7;

    public static int menu_level_three_r = 0x7f0300a8;

    public static int menu_level_two = 0x7f0300a9;

    public static int menu_level_two_r = 0x7f0300aa;

    public static int menu_new = 0x7f0300ab;

    public static int menu_region_item = 0x7f0300ac;

    /**
     * menu_singel_level_item_three sorts as spelled. At the point where singel and single differ,
     * 'e' comes before 'l', so it takes 0xad, ahead of menu_single_level_item at 0xae.
     */
    public static int menu_singel_level_item_three = 0x7f0300ad;

    public static int menu_single_level_item = 0x7f0300ae;

    public static int menu_single_level_item_two = 0x7f0300af;

    public static int menu_title_item_r = 0x7f0300b0;

    /**
     * menulayout at 0xb1 comes after every menu_ name because the underscore character sorts
     * before 'l'. menu_title_item_r takes 0xb0 just ahead of it.
     */
    public static int menulayout = 0x7f0300b1;

    public static int menulayout_hsbcnet = 0x7f0300b2;

    public static int menulayout_new = 0x7f0300b3;

    /**
     * The three nfc_ layouts are adjacent at 0xb4, 0xb5 and 0xb6.
     */
    public static int nfc_activity = 0x7f0300b4;

    public static int nfc_tc = 0x7f0300b5;

    public static int nfc_wallet_management = 0x7f0300b6;

    public static int no_network_error_message = 0x7f0300b7;

    public static int offer = 0x7f0300b8;

    public static int offer_image_layout = 0x7f0300b9;

    public static int offer_item = 0x7f0300ba;

    public static int offer_item_hsbcnet = 0x7f0300bb;

    public static int offer_item_r = 0x7f0300bc;

    public static int offer_new = 0x7f0300bd;

    public static int offer_ratio_img = 0x7f0300be;

    public static int onboarding_page = 0x7f0300bf;

    public static int open_in_app_container = 0x7f0300c0;

    public static int open_in_app_container_new = 0x7f0300c1;

    /**
     * pop_menu and its _r variant sit side by side at 0xc2 and 0xc3.
     */
    public static int pop_menu = 0x7f0300c2;

    public static int pop_menu_r = 0x7f0300c3;

    public static int pre_logon_homepage_layout_rowtwo = 0x7f0300c4;

    public static int prepare_resource = 0x7f0300c5;

    public static int resource_download_error = 0x7f0300c6;

    public static int resource_download_error_new = 0x7f0300c7;

    public static int row_devider = 0x7f0300c8;

    public static int select_entity = 0x7f0300c9;

    public static int select_entity_new = 0x7f0300ca;

    public static int select_entity_new_r = 0x7f0300cb;

    public static int select_entity_r = 0x7f0300cc;

    public static int select_lan = 0x7f0300cd;

    public static int session_timeout_reauth = 0x7f0300ce;

    public static int special_annouc_dialog_phone = 0x7f0300cf;

    public static int special_annouc_dialog_phone_r = 0x7f0300d0;

    public static int special_annouc_dialog_tab = 0x7f0300d1;

    public static int splash_download_progress_dialog = 0x7f0300d2;

    public static int splash_layout = 0x7f0300d3;

    public static int splash_loading = 0x7f0300d4;

    public static int ssl_pinging_error = 0x7f0300d5;

    public static int sso_layout = 0x7f0300d6;

    public static int t_and_c = 0x7f0300d7;

    public static int table_layout = 0x7f0300d8;

    public static int table_layout_r = 0x7f0300d9;

    public static int table_row = 0x7f0300da;

    public static int table_row_r = 0x7f0300db;

    public static int tc_list_item = 0x7f0300dc;

    public static int testing = 0x7f0300dd;

    public static int title_bar = 0x7f0300de;

    public static int transaction_card_choose = 0x7f0300df;

    public static int transaction_card_list = 0x7f0300e0;

    public static int transaction_item = 0x7f0300e1;

    public static int update_now_or_later_pre_login = 0x7f0300e2;

    public static int view_balance_peek = 0x7f0300e3;

    /**
     * Last and highest entry, low half 0xe4, so the full range is 0x7f030000 to 0x7f0300e4
     * inclusive.
     */
    public static int webview = 0x7f0300e4;
}
