/*
 * Holds card fields decoded from a TLV template: the PAN, cardholder name, expiry date and one
 * extra value.
 */
package com.brivarex.nfc.se;

import com.brivarex.nfc.se.tlv.TlvException;
import com.brivarex.nfc.se.tlv.TlvNode;

public class CardData {
    private String pan;
    private String cardholderName;
    private String expiryDate;
    private String extraData;

    /**
     * Fills the caller's object instead of returning a new one, overwriting the four fields from
     * the first TLV node. If parsing that node throws, no field is changed.
     */
    public static void parse(byte[] templateData, CardData result) throws TlvException {
        TlvNode node = TlvNode.parseFirst(templateData);
        result.pan = TlvNode.findLeafValue(node, "5A");
        result.cardholderName = TlvNode.findValue(node, "5F20");
        result.expiryDate = TlvNode.findLeafValue(node, "5F24");
        result.extraData = TlvNode.findValue(node, "DF01");
    }

    public String getPan() {
        return this.pan;
    }

    public String getCardholderName() {
        return this.cardholderName;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getExtraData() {
        return this.extraData;
    }
}
