package com.lannelor.mobilewalletapp.card;

public class CardException extends Exception {
    

    public CardException() {}

    public CardException(String message) {
        super(message);
    }
}
