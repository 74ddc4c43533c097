package com.lannelor.mobilewalletapp.card;

public class LimitException extends RuntimeException {


    
    public LimitException() {
        super();
    }

  
}
