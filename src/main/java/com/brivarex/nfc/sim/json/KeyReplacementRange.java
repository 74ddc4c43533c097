package com.brivarex.nfc.sim.json;

import com.google.gson.annotations.Expose;

public class KeyReplacementRange {

  @Expose
  private String endIccid;

  @Expose
  private String startIccid;

  public String getEndIccid() {
    return endIccid;
  }

  public String getStartIccid() {
    return startIccid;
  }

  public void setEndIccid(String value) {
    this.endIccid = value;
  }

  public void setStartIccid(String value) {
    this.startIccid = value;
  }
}
