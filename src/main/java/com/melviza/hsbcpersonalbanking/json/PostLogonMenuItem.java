/*
 * Describes one menu entry, filled by Gson or by the three-argument constructor. Localised text
 * and links are stored as lists of language-keyed maps, and the lang overloads of getDesc and
 * getLink read only the first map. Integer flags become booleans only where a getter compares them
 * with 1.
 */
package com.melviza.hsbcpersonalbanking.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostLogonMenuItem {
    @Expose
    private ArrayList<HashMap<String, String>> desc;

    @Expose
    private String img;

    @Expose
    private int isPadlocked;

    @Expose
    private ArrayList<HashMap<String, String>> link;

    @Expose
    private ArrayList<String> mapping;

    @Expose
    private ArrayList<HashMap<String, Object>> onboarding;

    @Expose
    private Integer openInBrowser;

    @Expose
    private int openInHiddenWebview;

    @Expose
    private int openOnboarding;

    @Expose
    private Integer toggleReload;

    @Expose
    private String type;

    public PostLogonMenuItem() {
    }

    /**
     * Sets only img, desc and link through their setters; the other fields stay null or 0.
     */
    public PostLogonMenuItem(String img,
            ArrayList<HashMap<String, String>> desc,
            ArrayList<HashMap<String, String>> link) {
        this.setImg(img);
        this.setDesc(desc);
        this.setLink(link);
    }

    /**
     * Returns the text for lang from the first map only. For example, desc [{"en":"Accounts"}]
     * gives "Accounts" for "en" and null for "fr". An empty desc list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public String getDesc(String lang) {
        if (desc != null) {
            return desc.get(0).get(lang);
        } else {
            return null;
        }
    }

    public ArrayList<HashMap<String, String>> getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    /**
     * Performs the same lookup as getDesc(String), but over link. It returns null when link is
     * null or the language key is missing, and throws when the list is empty.
     */
    public String getLink(String lang) {
        if (link != null) {
            return link.get(0).get(lang);
        } else {
            return null;
        }
    }

    public List<HashMap<String, String>> getLink() {
        return link;
    }

    public ArrayList<String> getMapping() {
        return mapping;
    }

    public ArrayList<HashMap<String, Object>> getOnboarding() {
        return onboarding;
    }

    public Integer getOpenInBrowser() {
        return openInBrowser;
    }

    public int getOpenInHiddenWebview() {
        return this.openInHiddenWebview;
    }

    /**
     * True only when openOnboarding is exactly 1; 0, 2 or an absent key (left at 0) all give
     * false.
     */
    public boolean getOpenOnboarding() {
        return (this.openOnboarding == 1);
    }

    public Integer getToggleReload() {
        return toggleReload;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns whether this menu is padlocked or not
     * 
     * @return - true if this item is padlocked
     */
    public boolean isPadlocked() {
        return (this.isPadlocked == 1);
    }

    public void setDesc(ArrayList<HashMap<String, String>> desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(ArrayList<HashMap<String, String>> link) {
        this.link = link;
    }

    public void setMapping(ArrayList<String> mapping) {
        this.mapping = mapping;
    }

    public void setOpenInHiddenWebview(int value) {
        this.openInHiddenWebview = value;
    }

    public void setToggleReload(Integer value) {
        this.toggleReload = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists img, desc and link only, so the flags and type never appear in strings built from
     * this.
     */
    @Override
    public String toString() {
        return "img:" + this.img + ",desc:" + this.desc + ",link:" + this.link;
    }
}
