package com.lannelor.mobilewalletapp.f;

public class ProtocolException extends Exception {

    public ProtocolException() {
    }

    public ProtocolException(String message) {
        super(message);
    }
}
