/* Stand-in for the Open Mobile API's Channel: see SEService. */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {

    private static final byte[] OK = {(byte) 0x90, 0x00};

    private final Session session;
    private final byte[] aid;
    private final boolean basic;
    private boolean closed;

    Channel(Session session, byte[] aid, boolean basic) {
        this.session = session;
        this.aid = aid;
        this.basic = basic;
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (closed || session.isClosed()) {
            throw new IOException("channel is closed");
        }
        if (command == null || command.length < 4) {
            throw new IllegalArgumentException("command APDU is too short");
        }
        Reader.Card card = Reader.card(session.getReader().getName());
        return card == null ? OK.clone() : card.transmit(aid, command);
    }

    public byte[] getSelectResponse() {
        return OK.clone();
    }

    public boolean isBasicChannel() {
        return basic;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
