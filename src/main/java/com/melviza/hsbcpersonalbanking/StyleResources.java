/*
 * Maps each name to a fixed int identifier and holds no state or logic. Callers only read the
 * constants, and because they are static final primitives with constant values, Java inlines them
 * into the calling code when it is compiled.
 */
package com.melviza.hsbcpersonalbanking;

public final class StyleResources {

  // START: AUTO-GENERATED RESOURCES
  public static final int AppTheme = 0x7F0B0000;
  /**
   * Every value here is distinct, but values do not follow listing order because entries are
   * sorted by name, uppercase before lowercase. Never derive one identifier from its neighbour's.
   */
  public static final int AppTheme1 = 0x7F0B0001;
  public static final int Dialog_Fullscreen = 0x7F0B0016;
  public static final int FullHeightDialog = 0x7F0B000F;
  public static final int ProgressBarTheme = 0x7F0B000E;
  public static final int ProgressSpinner = 0x7F0B0018;
  public static final int SsoDialog = 0x7F0B0010;
  public static final int Theme_Translucent = 0x7F0B0011;
  public static final int Theme_Transparent = 0x7F0B0012;
  public static final int Transparent = 0x7F0B0013;
  public static final int activityTheme = 0x7F0B0014;
  public static final int commonTheme = 0x7F0B0015;
  public static final int dialog_not_dim = 0x7F0B000D;
  public static final int golbal_font_style = 0x7F0B0017;
  public static final int text_error_info = 0x7F0B0004;
  public static final int text_list_option_subtitle = 0x7F0B000C;
  public static final int text_list_option_title = 0x7F0B000B;
  public static final int text_list_trx_amount = 0x7F0B0009;
  public static final int text_list_trx_date = 0x7F0B000A;
  public static final int text_register_info = 0x7F0B0003;
  /**
   * Shows the ordering gap: it is listed near the end, yet holds 0x7F0B0002, the third-lowest
   * value.
   */
  public static final int text_register_step = 0x7F0B0002;
  public static final int text_register_validate = 0x7F0B0008;
  public static final int text_register_wizard = 0x7F0B0006;
  public static final int text_security_word = 0x7F0B0005;
  public static final int text_wizard_number = 0x7F0B0007;
  // END: AUTO-GENERATED RESOURCES
}
