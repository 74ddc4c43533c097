/*
 * Serializable index that maps string keys to EntityDetail objects, with locale, id, name,
 * checksum, version and forceLatest strings alongside. EntityLoader.findEntity looks up a detail
 * by locale, and lookupEntityValue and lookupEntityCode look one up by code or value. The meaning
 * of a key depends on which of those callers uses it.
 */
package com.melviza.hsbcpersonalbanking.data;

import java.io.Serializable;
import java.util.HashMap;

public class EntityIndex implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;

    private String locale;
    private String id;
    private String name;
    private String checksum;
    /**
     * May be null; findEntity checks for that, while lookupEntityValue and lookupEntityCode read
     * it directly.
     */
    private HashMap<String, EntityDetail> entities;
    private String version;
    private String forceLatest;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public void setEntities(HashMap<String, EntityDetail> entities) {
        this.entities = entities;
    }

    public HashMap<String, EntityDetail> getEntities() {
        return this.entities;
    }

    public String getVersion() {
        return this.version;
    }

    public String getForceLatest() {
        return this.forceLatest;
    }
}
