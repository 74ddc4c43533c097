package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** A card connection whose card answers each command APDU as the test says; it keeps the commands. */
class ScriptedConnection implements CardConnection {

    final Function<byte[], byte[]> card;
    final List<byte[]> commands = new ArrayList<>();
    boolean open;

    ScriptedConnection(Function<byte[], byte[]> card) {
        this.card = card;
    }

    @Override
    public void disconnect() {
        open = false;
    }

    @Override
    public byte[] selectApplet(byte[] aid) {
        open = true;
        return new byte[] {(byte) 0x90, 0x00};
    }

    @Override
    public boolean isConnected() {
        return open;
    }

    @Override
    public byte[] transmit(byte[] data) {
        commands.add(data.clone());
        return card.apply(data);
    }

    @Override
    public boolean isSecureReady() {
        return open;
    }

    @Override
    public CardApplet getApplet() {
        return null;
    }
}
