/*
 * Holds fixed integer constants, grouped by name into card sizes, pop-up sizes, card-face text
 * positions and font sizes, and web-dialog sizes. Callers read them only as static fields, and the
 * class has no methods or state beyond these constants.
 */
package com.melviza.hsbcpersonalbanking;

/**
 * The class is final, so it cannot be subclassed; the fields are compile-time constants, so code
 * that uses them copies the values in when compiled.
 */
public final class DimenResources {
    /**
     * The values across the class run consecutively from 2131230720 to 2131230746 with no repeats;
     * in each card pair the width holds the lower value even though the height is listed first.
     */
    public static final int small_card_height=2131230721;
    public static final int small_card_width=2131230720;
    public static final int medium_card_height=2131230723;
    public static final int medium_card_width=2131230722;
    public static final int big_card_height=2131230725;
    public static final int big_card_width=2131230724;
    public static final int card_list_height_dp=2131230726;
    
    // pop up
    public static final int pop_up_width=2131230727;
    public static final int pop_up_top_height=2131230728;
    public static final int pop_up_middle_height=2131230729;
    
    //card face
    public static final int card_face_pan_x=2131230730;
    public static final int card_face_pan_y=2131230731;
    public static final int card_face_pan_font_size=2131230732;
    public static final int card_face_expiry_date_x=2131230733;
    public static final int card_face_expiry_date_y=2131230734;
    public static final int card_face_expiry_date_font_size=2131230735;
    public static final int card_face_valid_x = 2131230736;
    public static final int card_face_valid_y = 2131230737;
    public static final int card_face_valid_font_size = 2131230738;
    public static final int card_face_thru_x = 2131230739;
    public static final int card_face_thru_y = 2131230740;
    public static final int card_face_thru_font_size = 2131230741;
    public static final int card_face_month_year_x = 2131230742;
    public static final int card_face_month_year_y = 2131230743;
    public static final int card_face_month_year_font_size = 2131230744;
    
    //webview dialog
    public static final int web_dialog_height_of_middle_background = 2131230745;
    public static final int web_dialog_webview_width_margin = 2131230746;
    
    
}
