/* Stand-in for the Open Mobile API's Reader: see SEService. */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Reader {

    /** The card in a reader: it answers each command APDU sent on a channel opened on one of its applets. */
    public interface Card {
        byte[] transmit(byte[] aid, byte[] apdu);
    }

    /** The card in each reader, by the reader's name (the device's: the same for every service). */
    private static final Map<String, Card> CARDS = new HashMap<String, Card>();

    private final String name;

    Reader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Puts the card into the reader of that name (null takes it out). */
    public static synchronized void insert(String readerName, Card card) {
        CARDS.put(readerName, card);
    }

    static synchronized Card card(String readerName) {
        return CARDS.get(readerName);
    }

    public Session openSession() throws IOException {
        return new Session(this);
    }
}
