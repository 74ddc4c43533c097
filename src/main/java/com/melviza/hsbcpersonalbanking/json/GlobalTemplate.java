/*
 * Holds two lists of ZipInfo objects that Gson fills from JSON arrays.
 */
package com.melviza.hsbcpersonalbanking.json;

import java.util.ArrayList;

public class GlobalTemplate {
    public ArrayList<ZipInfo> getChecksumlist() {
        return this.checksumlist;
    }

    public ArrayList<ZipInfo> getGlobaltemplate() {
        return this.globaltemplate;
    }

    public void setChecksumlist(ArrayList<ZipInfo> checksumlist) {
        this.checksumlist = checksumlist;
    }

    public void setGlobaltemplate(ArrayList<ZipInfo> globaltemplate) {
        this.globaltemplate = globaltemplate;
    }

    /**
     * Gson maps each array element to a ZipInfo; the list is null when the key is absent.
     */
    @com.google.gson.annotations.Expose
    ArrayList<ZipInfo> checksumlist;
    @com.google.gson.annotations.Expose
    ArrayList<ZipInfo> globaltemplate;
}
