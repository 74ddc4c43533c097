/*
 * Tests whether a raw response byte array matches some expected form.
 */
package com.brivarex.nfc.se.contactless;

public interface ResponseMatcher {

    boolean matchesResponse(byte[] response);

}
