package com.lannelor.mobilewalletapp.card;

public interface ProgressListener {
    void onDone();

    void onProgress(int i);

    void onResult(boolean z);
}
