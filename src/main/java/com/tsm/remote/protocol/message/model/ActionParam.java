package com.tsm.remote.protocol.message.model;

/**
 * A named value of the TSM protocol: a parameter of a request or of a server action.
 */
public class ActionParam {

    private String name;
    private byte[] value;

    public ActionParam() {
    }

    public ActionParam(String name, byte[] value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
