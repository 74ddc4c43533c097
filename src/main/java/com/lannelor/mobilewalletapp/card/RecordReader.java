package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.f.CardChannel;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import java.util.List;

public interface RecordReader extends CardChannel {
    List readRecords(boolean z, boolean z2) throws ProtocolException;
}
