package com.lannelor.mobilewalletapp.card;

public class StatusException extends RuntimeException {

    private int statusCode;
    
    public StatusException() {
        
    }

    public StatusException(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

    
}
