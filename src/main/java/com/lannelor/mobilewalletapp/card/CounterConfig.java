package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

/**
 * The Class CounterResetData. Defines constants used in counter reset functionality.
 */
public class CounterConfig {
    
    /** The zero pad. */
    protected final String zeroPad;
    
    /** The digit count. */
    protected final int digitCount;
    
    /** The initial value. */
    public final int initialValue;
    
    /** The increment. */
    public final int increment;
    
    /** The log. */
    static LogSink log;

    /**
     * Instantiates a new counter reset data.
     */
    public CounterConfig() {
        this.zeroPad = "000000000000000000";
        this.digitCount = 6;
        this.initialValue = 0;
        this.increment = 1;
    }

    static {
        log = LogFactory.getInstance().createSink("CounterResetData");
    }
}
