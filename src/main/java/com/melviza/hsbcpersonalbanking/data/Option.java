package com.melviza.hsbcpersonalbanking.data;

import java.io.Serializable;

/**
 * A pair of texts: a title (key) and its body (value).
 */
public class Option implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
