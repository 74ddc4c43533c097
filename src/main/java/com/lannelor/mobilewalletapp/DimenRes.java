/*
 * Maps 27 names to int identifiers that share the high half 0x7f08, with low halves 0x00 through
 * 0x1a each used once. Fields are listed by name, not by value. They are not final, so they are
 * not constant expressions and cannot serve as switch case labels.
 */
package com.lannelor.mobilewalletapp;

public final class DimenRes {

    public static int big_card_height = 0x7f080005;

    public static int big_card_width = 0x7f080004;

    public static int card_face_expiry_date_font_size = 0x7f08000f;

    public static int card_face_expiry_date_x = 0x7f08000d;

    public static int card_face_expiry_date_y = 0x7f08000e;

    public static int card_face_month_year_font_size = 0x7f080018;

    public static int card_face_month_year_x = 0x7f080016;

    public static int card_face_month_year_y = 0x7f080017;

    public static int card_face_pan_font_size = 0x7f08000c;

    /**
     * Each text item on the card face takes three consecutive IDs in x, y, font-size order. Here
     * pan gets 0x0a, 0x0b and 0x0c, and the expiry, valid, thru and month-year groups start at
     * 0x0d, 0x10, 0x13 and 0x16.
     */
    public static int card_face_pan_x = 0x7f08000a;

    public static int card_face_pan_y = 0x7f08000b;

    public static int card_face_thru_font_size = 0x7f080015;

    public static int card_face_thru_x = 0x7f080013;

    public static int card_face_thru_y = 0x7f080014;

    public static int card_face_valid_font_size = 0x7f080012;

    public static int card_face_valid_x = 0x7f080010;

    public static int card_face_valid_y = 0x7f080011;

    public static int card_list_height_dp = 0x7f080006;

    public static int medium_card_height = 0x7f080003;

    public static int medium_card_width = 0x7f080002;

    public static int pop_up_middle_height = 0x7f080009;

    public static int pop_up_top_height = 0x7f080008;

    public static int pop_up_width = 0x7f080007;

    public static int small_card_height = 0x7f080001;

    public static int small_card_width = 0x7f080000;

    public static int web_dialog_height_of_middle_background = 0x7f080019;

    public static int web_dialog_webview_width_margin = 0x7f08001a;
}
