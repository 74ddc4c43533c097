package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.e.carddata.CardSlots;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.DateValue;

public interface CardSession extends RecordReader {
    CardSlots initSecureChannel();

    CardResponse open(boolean z) throws ProtocolException;

    void setListener(ProgressListener progressListener);

    DateValue getSession();

    void setAutoRetry(boolean z);

    void setDebug(boolean z);

    String getDisplayName();
}
