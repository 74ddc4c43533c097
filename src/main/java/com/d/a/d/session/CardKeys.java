package com.d.a.d.session;

/**
 * Terminal values that fill the card's data object lists (CDOL1/CDOL2) of the issuer-update
 * transaction, in hexadecimal.
 */
public class CardKeys {

    /** Tag 9F1A: terminal country code. */
    private String terminalCountryCode = "0000";
    /** Tag 95: terminal verification results, all checks passed. */
    private String tvr = "0000000000";
    /** Tag 9C: transaction type, goods and services. */
    private String transactionType = "00";
    /** Tag 9F35: terminal type, attended, offline with online capability. */
    private String terminalType = "22";

    public String getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public String getTvr() {
        return tvr;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTerminalType() {
        return terminalType;
    }
}
