package com.lannelor.mobilewalletapp.card;

public class StatusException extends Exception {

    private int statusCode;
    
    public StatusException() {
        
    }

    public StatusException(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

    
}
