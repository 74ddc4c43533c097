package com.brivarex.nfc.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

/**
 * Alert messages, each a list of locale maps.
 */
public class NfcAlertItemsMessageContent {
    @Expose
    private List<HashMap<String, String>> paymentCompleted;
    @Expose
    private List<HashMap<String, String>> paymentFailed;
    @Expose
    private List<HashMap<String, String>> paymentFailedOtherReason;
    @Expose
    private List<HashMap<String, String>> nfcShutdown;
    @Expose
    private List<HashMap<String, String>> nfcSeRouteInvalid;
    @Expose
    private List<HashMap<String, String>> nfcNeedRestart;
    @Expose
    private List<HashMap<String, String>> genericException;
    @Expose
    private List<HashMap<String, String>> genericExceptionRetry;
    @Expose
    private List<HashMap<String, String>> paymentServiceUpdateInProgress;
    @Expose
    private List<HashMap<String, String>> paymentServiceUpdated;
    @Expose
    private List<HashMap<String, String>> paymentServiceUpdateFailed;
    @Expose
    private List<HashMap<String, String>> offlineCounterReset;
    @Expose
    private List<HashMap<String, String>> issuerUpdateFail;
    @Expose
    private List<HashMap<String, String>> networkConnectionError;
    @Expose
    private List<HashMap<String, String>> missingSoftwareModule;
    @Expose
    private List<HashMap<String, String>> moveDeviceAwayFromPOS;
    @Expose
    private List<HashMap<String, String>> skmsInstallationDone;
    @Expose
    private List<HashMap<String, String>> returnHsbcApp;
    @Expose
    private List<HashMap<String, String>> walletManagementContent;
    @Expose
    private List<HashMap<String, String>> walletManagementCheckboxText;
    @Expose
    private List<HashMap<String, String>> highValuePaymentPinAccepted;

    public List<HashMap<String, String>> getPaymentCompleted() {
        return paymentCompleted;
    }

    public List<HashMap<String, String>> getPaymentFailed() {
        return paymentFailed;
    }

    public List<HashMap<String, String>> getPaymentFailedOtherReason() {
        return paymentFailedOtherReason;
    }

    public List<HashMap<String, String>> getNfcShutdown() {
        return nfcShutdown;
    }

    public List<HashMap<String, String>> getNfcSeRouteInvalid() {
        return nfcSeRouteInvalid;
    }

    public List<HashMap<String, String>> getNfcNeedRestart() {
        return nfcNeedRestart;
    }

    public List<HashMap<String, String>> getGenericException() {
        return genericException;
    }

    public List<HashMap<String, String>> getGenericExceptionRetry() {
        return genericExceptionRetry;
    }

    public List<HashMap<String, String>> getPaymentServiceUpdateInProgress() {
        return paymentServiceUpdateInProgress;
    }

    public List<HashMap<String, String>> getPaymentServiceUpdated() {
        return paymentServiceUpdated;
    }

    public List<HashMap<String, String>> getPaymentServiceUpdateFailed() {
        return paymentServiceUpdateFailed;
    }

    public List<HashMap<String, String>> getOfflineCounterReset() {
        return offlineCounterReset;
    }

    public List<HashMap<String, String>> getIssuerUpdateFail() {
        return issuerUpdateFail;
    }

    public List<HashMap<String, String>> getNetworkConnectionError() {
        return networkConnectionError;
    }

    public List<HashMap<String, String>> getMissingSoftwareModule() {
        return missingSoftwareModule;
    }

    public List<HashMap<String, String>> getMoveDeviceAwayFromPOS() {
        return moveDeviceAwayFromPOS;
    }

    public List<HashMap<String, String>> getSkmsInstallationDone() {
        return skmsInstallationDone;
    }

    public List<HashMap<String, String>> getReturnHsbcApp() {
        return returnHsbcApp;
    }

    public List<HashMap<String, String>> getWalletManagementContent() {
        return walletManagementContent;
    }

    public List<HashMap<String, String>> getWalletManagementCheckboxText() {
        return walletManagementCheckboxText;
    }

    public List<HashMap<String, String>> getHighValuePaymentPinAccetped() {
        return highValuePaymentPinAccepted;
    }
}
