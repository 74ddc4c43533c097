/*
 * Describes a home-screen style configuration block that Gson deserializes into nested lists and
 * maps, a few integer flags, a string and Webtrend entries. The deepest field nests three levels
 * of lists and maps, so the JSON must match that shape exactly or Gson fails to parse it. Only
 * headerBarVisibility has a non-default starting value, which decides what a missing key yields.
 * The getters return the stored structures themselves, so edits through them change this object.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.brivarex.webtrends.json.Webtrend;

import java.util.HashMap;
import java.util.List;

public class Home {
    /**
     * The returned structure matches JSON such as [{"k":[{"a":"b"}]}]: a list of objects, each
     * mapping a name to a list of string-valued objects.
     */
    public List<HashMap<String, List<HashMap<String, String>>>> getButtons() {
        return this.buttons;
    }

    public List<FooterNote> getFooterNote() {
        return this.footerNote;
    }

    /**
     * Returns 1 rather than 0 when the JSON omits the key, because of the field's initializer.
     */
    public int getHeaderBarVisibility() {
        return this.headerBarVisibility;
    }

    public List<HashMap<String, String>> getHomelabel() {
        return this.homelabel;
    }

    public List<HashMap<String, String>> getHomelogo() {
        return this.homelogo;
    }

    public List<HashMap<String, String>> getLinks() {
        return this.links;
    }

    public List<HashMap<String, String>> getOptionalhomelabel() {
        return this.optionalhomelabel;
    }

    public int getShowfullhomelogo() {
        return this.showfullhomelogo;
    }

    public String getSwipeDownModule() {
        return this.swipeDownModule;
    }

    /**
     * Three levels deep: a list of objects, each mapping a name to a list of objects, each of
     * which maps a name to a list of string-valued objects.
     */
    public List<HashMap<String, List<HashMap<String, List<HashMap<String, String>>>>>> getThumbnailModules() {
        return this.thumbnailModules;
    }

    public List<Webtrend> getWebtrend() {
        return this.webtrend;
    }

    public void setButtons(List<HashMap<String, List<HashMap<String, String>>>> buttons) {
        this.buttons = buttons;
    }

    public void setFooterNote(List<FooterNote> footerNote) {
        this.footerNote = footerNote;
    }

    public void setHeaderBarVisibility(int headerBarVisibility) {
        this.headerBarVisibility = headerBarVisibility;
    }

    public void setHomelabel(List<HashMap<String, String>> homelabel) {
        this.homelabel = homelabel;
    }

    public void setHomelogo(List<HashMap<String, String>> homelogo) {
        this.homelogo = homelogo;
    }

    public void setLinks(List<HashMap<String, String>> links) {
        this.links = links;
    }

    public void setOptionalhomelabel(List<HashMap<String, String>> optionalhomelabel) {
        this.optionalhomelabel = optionalhomelabel;
    }

    public void setShowfullhomelogo(int showfullhomelogo) {
        this.showfullhomelogo = showfullhomelogo;
    }

    public void setSwipeDownModule(String swipeDownModule) {
        this.swipeDownModule = swipeDownModule;
    }

    public void setThumbnailModules(List<HashMap<String, List<HashMap<String, List<HashMap<String, String>>>>>> thumbnailModules) {
        this.thumbnailModules = thumbnailModules;
    }

    public void setWebtrend(List<Webtrend> webtrend) {
        this.webtrend = webtrend;
    }

    /**
     * Gson builds every level as the declared concrete type, so the inner maps are HashMaps and
     * the inner lists are the default List implementation.
     */
    @com.google.gson.annotations.Expose
    List<HashMap<String, List<HashMap<String, String>>>> buttons;
    @com.google.gson.annotations.Expose
    List<FooterNote> footerNote;
    /**
     * Starts at 1 and keeps it when the key is missing, since Gson uses the implicit no-argument
     * constructor. For example, {} yields 1 while {"headerBarVisibility":0} yields 0.
     */
    @com.google.gson.annotations.Expose
    int headerBarVisibility = 1;
    @com.google.gson.annotations.Expose
    List<HashMap<String, String>> homelabel;
    @com.google.gson.annotations.Expose
    List<HashMap<String, String>> homelogo;
    @com.google.gson.annotations.Expose
    List<HashMap<String, String>> links;
    @com.google.gson.annotations.Expose
    List<HashMap<String, String>> optionalhomelabel;
    /**
     * Primitive, so a missing key gives 0.
     */
    @com.google.gson.annotations.Expose
    int showfullhomelogo;
    /**
     * Null when absent; the value is kept as raw text.
     */
    @com.google.gson.annotations.Expose
    String swipeDownModule;
    /**
     * A JSON value whose shape differs at any of the three levels makes Gson throw while parsing
     * the whole block.
     */
    @com.google.gson.annotations.Expose
    List<HashMap<String, List<HashMap<String, List<HashMap<String, String>>>>>> thumbnailModules;
    /**
     * Private, unlike the other fields here, so code in the same package must use the accessors
     * for it.
     */
    @com.google.gson.annotations.Expose
    private List<Webtrend> webtrend;
}
