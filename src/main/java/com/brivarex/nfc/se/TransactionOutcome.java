/*
 * Outcome values returned by SecureElement.parseResult; this is a separate type from the
 * contactless outcome enum.
 */
package com.brivarex.nfc.se;

public enum TransactionOutcome {
    SUCCESS,
    REQUIRES_CVM,
    DEFAULT_PASSCODE
}
