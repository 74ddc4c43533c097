/*
 * Unchecked exception that loadFileInfo throws when the card file cannot be read.
 */
package com.lannelor.mobilewalletapp.f;

public class CardNotAvailableException extends RuntimeException {

    public CardNotAvailableException() {
    }
}
