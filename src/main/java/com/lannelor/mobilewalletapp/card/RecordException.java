package com.lannelor.mobilewalletapp.card;

public class RecordException extends Exception {


    public RecordException() {
        
    }
    
    public RecordException(String message) {
        super(message);
    }


}
