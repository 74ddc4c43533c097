package com.app.core.payment.card.storage;

/**
 * Holds the data related to the transactions for a label.
 */
public class Credentials {

    /** Label requested. */
    private String label;

    /** Data of the requested label. */
    private String value;

    /**
     * Returns the label requested.
     *
     * @return The label requested.
     */
    public String getLabel() {

        return label;
    }

    /**
     * Returns the data of the requested label.
     *
     * @return The data of the requested label.
     */
    public String getValue() {

        return value;
    }
}
