package com.lannelor.mobilewalletapp.e.cardcommands;

import com.lannelor.mobilewalletapp.card.Marker;
import com.lannelor.mobilewalletapp.card.RecordReader;
import com.lannelor.mobilewalletapp.platform.Controller;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.a.SecureAppletChannel;
import com.lannelor.mobilewalletapp.utils.apdu.card.ReadRecordCommand;

public abstract class BaseCardCommands extends SecureAppletChannel implements RecordReader {
    protected Controller connection2;
    protected Marker cardData;
    protected String label;
    boolean closed = false;

    protected BaseCardCommands(String aid, CardConnection connection) {
        super(aid, connection);
        this.cardData = new Marker();
    }

    public byte[] transmitCommand(byte sfi, byte record) {
        ReadRecordCommand command = new ReadRecordCommand(sfi, record);
        return this.transmit(command.getBytes());
    }
}
