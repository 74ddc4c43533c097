package com.lannelor.mobilewalletapp.f;

public class CardIoException extends Exception {

    public CardIoException() {
    }
}
