/*
 * Checked exception that CardTransaction raises for failed card exchanges, message only.
 */
package com.d.a.d.error;

public class TransactionException extends Exception {

    public TransactionException() {

        super();
    }

    public TransactionException(String message) {

        super(message);
    }
}
