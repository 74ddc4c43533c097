package com.melviza.hsbcpersonalbanking;

public final class RawResources {

  // START: AUTO-GENERATED RESOURCES
  public static final int app_supported_feature_config = 0x7F060000;
  public static final int beep = 0x7F060001;
  public static final int entitylist_android = 0x7F060002;
  // END: AUTO-GENERATED RESOURCES
}
