package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.f.Resettable;

public interface CardWriter extends Resettable {
    void writeCommand(byte[] bArr, boolean z) throws CardException, LimitException, ValueException, ProtocolException;

    void writeCommandWithData(byte[] bArr, byte[] bArr2, boolean z) throws CardException, StatusException, LimitException, ValueException, ResetException, ProtocolException;

    void writeRecord(byte[] bArr, boolean z) throws CardException, LimitException, ProtocolException;

    void writeFile(byte[] bArr, boolean z) throws CardException, StatusException, LimitException, ValueException, ResetException, ProtocolException;

    void writeSecure(byte[] data, boolean isSet) throws CardException, StatusException, LimitException, ValueException, ResetException, ProtocolException;

    void writeLimit(byte[] bArr, boolean z) throws RecordException, CardException, ValueException, ProtocolException;

    void writeFlag(byte[] bArr, boolean z) throws CardException, ValueException, ProtocolException;

    void writeStatus(byte[] bArr, boolean z) throws CardException, ValueException, ProtocolException;
}
