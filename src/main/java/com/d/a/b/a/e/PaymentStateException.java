package com.d.a.b.a.e;

/**
 * The payment module is not in a state for the operation: the applet or the bridge could not be selected.
 */
public class PaymentStateException extends PaymentException {

    public PaymentStateException(String message) {
        super(message);
    }
}
