package com.tsm.remote.protocol.message.model;

import java.util.Vector;

/**
 * A command APDU of a server batch with the status words that count as success (none: any).
 */
public class ApduCommand {

    private final byte[] data;
    private final Vector rules;

    /**
     * @param data  the command APDU
     * @param rules the expected status words, as Integer
     */
    public ApduCommand(byte[] data, Vector rules) {
        this.data = data;
        this.rules = rules;
    }

    public byte[] getData() {
        return data;
    }

    public Vector getRules() {
        return rules;
    }
}
