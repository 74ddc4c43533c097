package com.lannelor.mobilewalletapp.card;

public class RecordException extends RuntimeException {


    public RecordException() {
        
    }
    
    public RecordException(String message) {
        super(message);
    }


}
