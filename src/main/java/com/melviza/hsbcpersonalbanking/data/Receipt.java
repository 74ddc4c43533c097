package com.melviza.hsbcpersonalbanking.data;

import org.json.JSONObject;

/**
 * A download that a page asks for (DownloadFileHook, run by PackageDownloadTask): the address (title), the HTTP
 * method (subtitle), the request's parameters (extras), where the package goes (footer: folder/package code) and
 * the time limit in milliseconds (count).
 */
public class Receipt {

    private String title;

    private String subtitle;

    private JSONObject extras;

    private String footer;

    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
