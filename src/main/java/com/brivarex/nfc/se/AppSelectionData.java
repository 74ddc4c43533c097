/*
 * Decodes a secure element selection response, given as TLV bytes, into string fields looked up by
 * tag, and exposes the name, version and data among them.
 */
package com.brivarex.nfc.se;

import com.brivarex.nfc.se.tlv.TlvException;
import com.brivarex.nfc.se.tlv.TlvNode;

public class AppSelectionData {
    private String appId;
    private String appName;
    private String appType;
    private String appVersion;

    private String appStatus;
    private String fciTemplate;

    private String issuerUrl;
    private String launchUrl;
    private String appData;

    /**
     * Parses only the first TLV node of the input and searches it by hex tag strings, using
     * findValue or findLeafValue for each tag as listed. A parse failure surfaces as TlvException,
     * and no object is returned.
     */
    public static AppSelectionData parse(byte[] status) throws TlvException {
        AppSelectionData data = new AppSelectionData();
        TlvNode node = TlvNode.parseFirst(status);

        data.appId = TlvNode.findValue(node, "DF02");
        data.appName = TlvNode.findValue(node, "DF03");
        data.appVersion = TlvNode.findLeafValue(node, "DF04");
        data.appType = TlvNode.findValue(node, "DF05");
        data.appStatus = TlvNode.findLeafValue(node, "DF06");

        data.fciTemplate = TlvNode.findLeafValue(node, "A4");

        data.issuerUrl = TlvNode.findLeafValue(node, "5F45");
        data.launchUrl = TlvNode.findLeafValue(node, "5F50");
        data.appData = TlvNode.findLeafValue(node, "DF31");

        return data;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppData() {
        return appData;
    }
}
