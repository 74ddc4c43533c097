package com.melviza.hsbcpersonalbanking.data;

/**
 * The single sign-on session of an entity: the entity and the address that keeps the session alive.
 */
public class SsoResponse {

    private final String entityId;
    private final String url;

    public SsoResponse(String entityId, String url) {
        this.entityId = entityId;
        this.url = url;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getUrl() {
        return url;
    }
}
