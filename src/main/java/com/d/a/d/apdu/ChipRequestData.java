/*
 * Collects the values for an online authorisation request and serialises them as concatenated TLV
 * hex. CardTransaction.generateChipRequest fills it from record data, CDOL1 values and the first
 * GENERATE AC response, then calls toTlv. Setters only store values, with no validation and no
 * getters.
 */
package com.d.a.d.apdu;

import com.d.a.d.util.CardUtils;

public class ChipRequestData {
    /**
     * pan and panSequenceNumber are fed from DolBuilder's terminalCountryCode and tvr getters.
     */
    private String pan;
    private String panSequenceNumber;
    private String cryptogram;
    private String cid;
    private String iad;
    private String atc;

    private String amount;
    private String transactionDate;
    private String tvr;
    private String transactionType;
    private String currencyCode;
    private String aip;
    private String countryCode;
    private String unpredictableNumber;

    /**
     * Emits fourteen elements in a fixed order, each built by CardUtils.appendWithLength from a
     * tag and the stored hex value. Card data (5A, 5F34) comes first, then response data (9F26,
     * 9F27, 9F10, 9F36), then CDOL1 values (9F02, 9A, 95, 9C, 5F2A), and finally 82, 9F1A and
     * 9F37. Reordering these lines changes the output string.
     */
    public final String toTlv() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(CardUtils.appendWithLength("5A", pan));
        buffer.append(CardUtils.appendWithLength("5F34", panSequenceNumber));
        buffer.append(CardUtils.appendWithLength("9F26", cryptogram));
        buffer.append(CardUtils.appendWithLength("9F27", cid));
        buffer.append(CardUtils.appendWithLength("9F10", iad));
        buffer.append(CardUtils.appendWithLength("9F36", atc));
        buffer.append(CardUtils.appendWithLength("9F02", amount));
        buffer.append(CardUtils.appendWithLength("9A", transactionDate));
        buffer.append(CardUtils.appendWithLength("95", tvr));
        buffer.append(CardUtils.appendWithLength("9C", transactionType));
        buffer.append(CardUtils.appendWithLength("5F2A", currencyCode));
        buffer.append(CardUtils.appendWithLength("82", aip));
        buffer.append(CardUtils.appendWithLength("9F1A", countryCode));
        buffer.append(CardUtils.appendWithLength("9F37", unpredictableNumber));

        return buffer.toString();
    }

    public final void setPan(String pan) {
        this.pan = pan;
    }

    public final void setPanSequenceNumber(String panSequenceNumber) {
        this.panSequenceNumber = panSequenceNumber;
    }

    public final void setCryptogram(String cryptogram) {
        this.cryptogram = cryptogram;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final void setIad(String iad) {
        this.iad = iad;
    }

    public final void setAtc(String atc) {
        this.atc = atc;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public final void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public final void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public final void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public final void setAip(String aip) {
        this.aip = aip;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * CardTransaction fills this with its terminal number rather than a value read from the card.
     */
    public final void setUnpredictableNumber(String unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }
}
