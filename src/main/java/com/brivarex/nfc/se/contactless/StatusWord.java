/*
 * Status word patterns that match a response by converting its last two bytes to uppercase hex and
 * testing them against a regular expression.
 */
package com.brivarex.nfc.se.contactless;

public enum StatusWord implements ResponseMatcher {

    SUCCESS("9000"),
    /**
     * Matches 63C0 through 63CF; the lowercase letters in the class never come into play because
     * toHex emits uppercase.
     */
    PASSCODE_INCORRECT("63C[0-9a-fA-F]"),
    PASSCODE_BLOCKED("6983"),
    COMMAND_NOT_ALLOWED("6D00"),
    REFERENCE_DATA_NOT_FOUND("6A88"),
    RECORD_NOT_FOUND("6A83"),
    NO_DEFAULT_CARD_FOR_WALLET("6928"),
    NO_DEFAULT_WALLET_STORED("6918");

    private final String pattern;

    StatusWord(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean matchesResponse(byte[] response) {
        if (response == null) {
            throw new IllegalArgumentException("Reponse must not be null");
        }
        if (response.length < 2) {
            throw new IllegalArgumentException("Response must be at least 2 bytes long");
        }
        String responseStatusWord = HexUtils.toHex(response[response.length - 2], response[response.length - 1]);
        // String.matches requires the whole word to match, e.g. "63C2" matches PASSCODE_INCORRECT.
        return responseStatusWord.matches(pattern);
    }

}
