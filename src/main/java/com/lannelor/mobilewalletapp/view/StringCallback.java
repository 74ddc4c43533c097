package com.lannelor.mobilewalletapp.view;

/**
 * Receives one string, as SharedValueNotifier.notifyCallback delivers its shared value.
 */
public interface StringCallback {
    void onResult(String result);
}
