package com.tsm.remote.protocol.message.model;

import java.util.Vector;

/**
 * What the TSM server tells the client to do next: 1 wait (idle) and ask again, 2 run an APDU batch,
 * 3 end, 8 forward a call to the SKMS agent, 9 run a formatted APDU batch.
 */
public class TsmAction {

    private final int type;
    private final String description;
    private final Vector params;
    private final Vector apdus;

    /**
     * @param params the parameters, as ActionParam
     * @param apdus  the commands to run, as ApduCommand
     */
    public TsmAction(int type, String description, Vector params, Vector apdus) {
        this.type = type;
        this.description = description;
        this.params = params;
        this.apdus = apdus;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Vector getParams() {
        return params;
    }

    public Vector getApdus() {
        return apdus;
    }
}
