package com.lannelor.mobilewalletapp.f;

public class CardNotAvailableException extends Exception {

    public CardNotAvailableException() {
    }
}
