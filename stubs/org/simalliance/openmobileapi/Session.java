/* Stand-in for the Open Mobile API's Session: see SEService. */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

    private static final byte[] ATR = {0x3B, 0x00};

    private final Reader reader;
    private boolean closed;

    Session(Reader reader) {
        this.reader = reader;
    }

    public Reader getReader() {
        return reader;
    }

    public byte[] getATR() {
        return ATR.clone();
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        return open(aid, false);
    }

    public Channel openBasicChannel(byte[] aid) throws IOException {
        return open(aid, true);
    }

    private Channel open(byte[] aid, boolean basic) throws IOException {
        if (closed) {
            throw new IOException("session is closed");
        }
        return new Channel(this, aid, basic);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
