/*
 * Holds one offers configuration block read from JSON by Gson, which fills the @Expose fields when
 * it is built to honour that annotation. Each getter returns the stored reference and each setter
 * stores the given one, so a caller that edits a returned list is editing this object.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;
import com.brivarex.webtrends.json.Webtrend;

import java.util.HashMap;
import java.util.List;

public class Offers {

	  @Expose
	  private List<HashMap<String, String>> dataurl;

	  @Expose
	  private List<HashMap<String, String>> label;

	  @Expose
	  private List<HashMap<String, String>> links;

	  /**
	   * A primitive, so a JSON document without this key leaves it at 0 rather than null.
	   */
	  @Expose
	  private int offline;

	  /**
	   * Boxed, unlike offline, so an absent key leaves it null and callers must check before
	   * unboxing.
	   */
	  @Expose
	  private Integer refreshPeriod;

	  @Expose
	  private String type;

	  @Expose
	  private List<Webtrend> webtrend;

	  public List<HashMap<String, String>> getDataurl()
	  {
	    return this.dataurl;
	  }
	  public List<HashMap<String, String>> getLabel() {
	    return this.label;
	  }
	  public List<HashMap<String, String>> getLinks() {
	    return this.links;
	  }
	  public int getOffline() {
	    return this.offline;
	  }
	  public Integer getRefreshPeriod() {
	    return this.refreshPeriod;
	  }
	  public String getType() {
	    return this.type;
	  }
	  public List<Webtrend> getWebtrend() {
	    return this.webtrend;
	  }

	  public void setDataurl(List<HashMap<String, String>> dataurl)
	  {
	    this.dataurl = dataurl;
	  }
	  public void setLabel(List<HashMap<String, String>> label) {
	    this.label = label;
	  }
	  public void setLinks(List<HashMap<String, String>> links) {
	    this.links = links;
	  }
	  public void setOffline(int offline) {
	    this.offline = offline;
	  }
	  public void setRefreshPeriod(Integer refreshPeriod) {
	    this.refreshPeriod = refreshPeriod;
	  }
	  public void setType(String type) {
	    this.type = type;
	  }
	  public void setWebtrend(List<Webtrend> webtrend) {
	    this.webtrend = webtrend;
	  }
}
