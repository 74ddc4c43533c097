package com.melviza.hsbcpersonalbanking;

public final class XmlResources {

  // START: AUTO-GENERATED RESOURCES
  public static final int apduservice = 0x7F050000;
  public static final int filepath = 0x7F050001;
  // END: AUTO-GENERATED RESOURCES
}
