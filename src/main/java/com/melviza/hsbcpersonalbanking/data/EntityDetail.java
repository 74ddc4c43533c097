/*
 * Serializable holder for one entity. It keeps id, name, value, url and title strings and a map of
 * BranchRecord items keyed by string. EntityLoader.lookupEntityValue uses value as the key into
 * items to reach a record's address. Only url and title have getters and no setters.
 */
package com.melviza.hsbcpersonalbanking.data;

import java.io.Serializable;
import java.util.Map;

public class EntityDetail implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;
    private String id;
    private String name;
    private String value;
    /**
     * Keyed by the codes that value may hold; lookupEntityValue reads the entry under value.
     */
    private Map<String, BranchRecord> items;
    private String url;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setItems(Map<String, BranchRecord> items) {
        this.items = items;
    }

    public Map<String, BranchRecord> getItems() {
        return this.items;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }
}
