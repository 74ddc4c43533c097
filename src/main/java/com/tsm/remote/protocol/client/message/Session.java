package com.tsm.remote.protocol.client.message;

import java.util.UUID;

/**
 * A client session with the TSM server: the identifier that ties the requests of one exchange.
 */
public class Session {

    private final String id;

    public Session() {
        id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }
}
