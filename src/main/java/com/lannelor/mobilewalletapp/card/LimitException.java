package com.lannelor.mobilewalletapp.card;

public class LimitException extends Exception {


    
    public LimitException() {
        super();
    }

  
}
