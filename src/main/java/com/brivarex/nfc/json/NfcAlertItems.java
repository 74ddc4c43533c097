package com.brivarex.nfc.json;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The {@code alertItems} entry of the NFC config: the texts of the alerts, per locale.
 */
public class NfcAlertItems {
    @Expose
    private List<NfcAlertItemsMessageHeader> messageHeader;
    @Expose
    private List<NfcAlertItemsMessageContent> messageContent;
    @Expose
    private List<NfcAlertItemsMessageButton> messageButton;

    public List<NfcAlertItemsMessageHeader> getMessageHeader() {
        return messageHeader;
    }

    public List<NfcAlertItemsMessageContent> getMessageContent() {
        return messageContent;
    }

    public List<NfcAlertItemsMessageButton> getMessageButton() {
        return messageButton;
    }
}
