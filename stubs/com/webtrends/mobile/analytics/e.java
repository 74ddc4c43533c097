/* Stand-in for the Webtrends analytics SDK's exception: see WebtrendsApplication. */
package com.webtrends.mobile.analytics;

public class e extends Exception {

    public e(String message) {
        super(message);
    }
}
