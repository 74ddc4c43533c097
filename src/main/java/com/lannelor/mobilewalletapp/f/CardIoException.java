/*
 * Unchecked exception for a card I/O failure, with no message or cause.
 */
package com.lannelor.mobilewalletapp.f;

public class CardIoException extends RuntimeException {

    public CardIoException() {
    }
}
