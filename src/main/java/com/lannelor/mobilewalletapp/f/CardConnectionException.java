/*
 * Checked exception for a card connection failure, with no message or cause.
 */
package com.lannelor.mobilewalletapp.f;

public class CardConnectionException extends Exception {

    public CardConnectionException() {
    }
}
