/*
 * Maps 25 style names to int identifiers that share the high half 0x7f0b, with low halves 0x00
 * through 0x18 each used once. Names are in case-sensitive order, so the capitalised ones precede
 * activityTheme, while the numbers do not follow that order.
 */
package com.lannelor.mobilewalletapp;

public final class StyleRes {

    public static int AppTheme = 0x7f0b0000;

    public static int AppTheme1 = 0x7f0b0001;

    /**
     * Dialog_Fullscreen holds 0x16 though it is third by name. The text_ entries hold all of 0x02
     * through 0x0c.
     */
    public static int Dialog_Fullscreen = 0x7f0b0016;

    public static int FullHeightDialog = 0x7f0b000f;

    public static int ProgressBarTheme = 0x7f0b000e;

    public static int ProgressSpinner = 0x7f0b0018;

    public static int SsoDialog = 0x7f0b0010;

    public static int Theme_Translucent = 0x7f0b0011;

    public static int Theme_Transparent = 0x7f0b0012;

    public static int Transparent = 0x7f0b0013;

    public static int activityTheme = 0x7f0b0014;

    public static int commonTheme = 0x7f0b0015;

    public static int dialog_not_dim = 0x7f0b000d;

    public static int golbal_font_style = 0x7f0b0017;

    public static int text_error_info = 0x7f0b0004;

    public static int text_list_option_subtitle = 0x7f0b000c;

    public static int text_list_option_title = 0x7f0b000b;

    public static int text_list_trx_amount = 0x7f0b0009;

    public static int text_list_trx_date = 0x7f0b000a;

    public static int text_register_info = 0x7f0b0003;

    public static int text_register_step = 0x7f0b0002;

    public static int text_register_validate = 0x7f0b0008;

    public static int text_register_wizard = 0x7f0b0006;

    public static int text_wizard_number = 0x7f0b0007;

    public static int text_security_word = 0x7f0b0005;
}
