/*
 * Wraps one Apache HttpClient POST exchange. Callers build the request with createRequest, then
 * addHeader and setBody, and only then call getResponseCode, which runs the request and keeps the
 * response and its content stream in fields. getHeader, getContentLength2 and getContent2 read
 * from that stored response, and each getResponseCode call replaces it.
 */
package com.d.a.a.session;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpConnection {

    private HttpClient client;
    private HttpPost request;
    private HttpResponse response;

    private InputStream content = null;
    private final Logger log;

    public HttpConnection() {
        log = Logs.getLogger(HttpConnection.class);


        // One client is made per instance and reused for every request built on it.
        client = new DefaultHttpClient();
    }

    /**
     * encodeSpaces
     * This method will replace any spaces with "%20"
     *
     * @param inString a string originally possibly containing spaces.
     * @return a string containing no spaces.
     */
    private static String encodeSpaces(String inString) {
        String outString = "";
        int spaceIndex = inString.indexOf(" ");

        // Each pass rebuilds the string around the first space, so "a b c" becomes "a%20b c" and
        // then "a%20b%20c"; the loop ends once indexOf finds no space.
        while (spaceIndex != -1) {
            outString = inString.substring(0, spaceIndex);
            outString += "%20";
            outString += inString.substring(spaceIndex + 1);
            inString = outString;
            spaceIndex = inString.indexOf(" ");
        }
        return inString;
    }

    public static void reset() {
    }


    public final int getResponseCode() throws IOException {
        try {
            if (request == null) {
                log.debug("connectionHTTP null");
            } else {
                log.debug("connectionHTTP::" + request.getRequestLine().getUri());
            }

            try {
                // A ClientProtocolException is logged and rethrown, then wrapped like every other
                // failure into an IOException by the outer catch.
                response = client.execute(request);
            } catch (ClientProtocolException e1) {
                log.debug("getResponseCode Exception ", e1);
                throw e1;
            }

        } catch (Exception e) {
            log.debug("getResponseCode Exception ", e);
            throw new IOException(e);
        }
        // Caches the entity stream for getContent2; it stays null when the response has no body.
        if (this.response.getEntity() == null) {
            this.content = null;

        } else {
            this.content = response.getEntity().getContent();

        }
        return response.getStatusLine().getStatusCode();

    }

    public final void createRequest(String url) {
        try {
            URI urii = new URI(encodeSpaces(url));
            request = new HttpPost(urii);
        } catch (Exception e) {
            // On a bad URI the request field keeps its previous value (null on first use) and only
            // a warning is logged.
            log.warn("Exception url: " + url);
        }
    }

    public final void addHeader(String key, String value) {
        // Empty values are not sent as headers.
        if (!value.equals("")) {
            request.addHeader(key, value);
        }
    }

    public final void setBody(byte[] body) {
        try {
            ByteArrayEntity reqEntity = new ByteArrayEntity(body);
            request.setEntity(reqEntity);
        } catch (Exception localException1) {
            log.debug("setBody Exception:", localException1);
        }
    }

    public final long getContentLength2() {
        if (this.response.getEntity() == null) {
            return 0l;
        } else {
            return this.response.getEntity().getContentLength();
        }
    }


    public final String getHeader(String key) {
        String foundheader = "";
        if (this.response == null) {
            // Null means no request has run yet; an empty string means the response lacks that
            // header.
            return null;
        }
        if (response.containsHeader(key)) {
            foundheader = response.getFirstHeader(key).getValue();
        }
        return foundheader;
    }


    public final InputStream getContent2() throws IOException {

        // Reads the entity again only when getResponseCode cached no stream.
        if (this.content == null) {
            this.content = response.getEntity().getContent();

        }
        return this.content;
    }


}
