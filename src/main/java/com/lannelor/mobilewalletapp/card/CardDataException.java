package com.lannelor.mobilewalletapp.card;

/**
 * The Class CardDataException. Exception thrown on smart card
 * communication
 */
public class CardDataException extends RuntimeException {
    
    /**
     * Instantiates a new card exception.
     */
    public CardDataException() {
        super("");
    }

    /**
     * Instantiates a new card exception.
     *
     * @param message the message
     */
    public CardDataException(String message) {
        super(message);
    }
}
