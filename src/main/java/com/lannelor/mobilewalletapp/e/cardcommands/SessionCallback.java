package com.lannelor.mobilewalletapp.e.cardcommands;

import com.lannelor.mobilewalletapp.card.ProgressListener;
import com.lannelor.mobilewalletapp.platform.SettingListener;

class SessionCallback implements SettingListener {

    final CardSession session;
    final ProgressListener listener;

    SessionCallback(CardSession session, ProgressListener listener) {
        this.session = session;
        this.listener = listener;
    }


    @Override
    public void onCount(int i) {
        if (this.listener != null) {
            this.listener.onProgress(i);
        }
    }

    @Override
    public void onEnabled(boolean enabled) {
        try {
            this.session.selectSecondaryApp();
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onDone();
            }
            return;
        }

        if (this.listener != null) {
            this.listener.onResult(enabled);
        }
    }
}
