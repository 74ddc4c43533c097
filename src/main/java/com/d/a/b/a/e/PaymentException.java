package com.d.a.b.a.e;

/**
 * Failure of the payment module (applet selection, data retrieval). Unchecked: the modules throw it
 * from methods that declare no exception.
 */
public class PaymentException extends RuntimeException {

    public PaymentException(String message) {
        super(message);
    }

    public PaymentException(Exception cause) {
        super(cause);
    }
}
