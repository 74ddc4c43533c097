package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.e.carddata.CardSlots;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.Session2;

public interface CardSession extends RecordReader {
    CardSlots initSecureChannel();

    CardResponse open(boolean z) throws ProtocolException;

    void setListener(ProgressListener progressListener);

    Session2 getSession();

    void setAutoRetry(boolean z);

    void setDebug(boolean z);
}
