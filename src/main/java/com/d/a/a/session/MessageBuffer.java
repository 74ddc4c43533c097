package com.d.a.a.session;

/**
 * The header fields of one HTTP message of the remote-administration session, sent (inbound
 * request) or received (outbound response).
 */
class MessageBuffer {

    public int responseCode;
    public int contentLength;
    public int totalApdu;
    public int resultCode;
    public String nextUri;
    public String protocol;
    public String contentType;
    public String targetAid;
    public String displayTitle;
    public String displayText;
    public String logoUrl;
    public String instanceAid;
    public String soid;
    public String adminFrom;
    public String host;
    public String resume;

    public MessageBuffer() {
        reset();
    }

    /** Clears the fields; a result code of -1 means that the server gave none. */
    public final void reset() {
        responseCode = -1;
        contentLength = -1;
        totalApdu = 0;
        resultCode = -1;
        nextUri = "";
        protocol = "";
        contentType = "";
        targetAid = "";
        displayTitle = "";
        displayText = "";
        logoUrl = "";
        instanceAid = "";
        soid = "";
        adminFrom = "";
        host = "";
        resume = "";
    }
}
