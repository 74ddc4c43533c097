/*
 * Checked exception carrying only an optional message.
 */
package com.d.a.d.error;

public class CardException extends Exception {

    public CardException() {

        super();
    }

    public CardException(String message) {

        super(message);
    }
}
