package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.utils.ByteUtils;

/**
 * The Class CardProfile. Represents one profile record read from card data.
 */
public class CardProfile {
    
    /** The count. */
    protected int count = 0;
    
    /** The currency code. */
    protected String currencyCode;
    
    /** The enabled. */
    protected boolean enabled;
    
    /** The active. */
    protected boolean active;
    
    /** The limit. */
    protected int limit = 0;
    
    /** The type. */
    protected byte type = (byte) 0;
    
    /** The value. */
    protected String value;

    /**
     * Instantiates a new card profile.
     */
    public CardProfile() {

    }

    /**
     * Instantiates a new card profile.
     *
     * @param data the data in format: 
     * - 0(1): profile type 
     * - 1-2(2): currency code 
     * - 3-8(6): value 
     * - 9(1): count 
     * - 10(1): limit 
     * - 11(1): enabled flag 
     * - 12(1): active flag
     */
    public CardProfile(byte[] data) {
        this.type = data[0];
        this.currencyCode = CurrencyCodes.getCurrencyCode(ByteUtils.readShort(data, 1));
        this.value = ByteUtils.bcdToString(data, 3, 6);
        this.count = data[9] & 0xFF;
        this.limit = data[10] & 0xFF;
        if (data[11] == (byte) 0) {
            this.enabled = false;
        } else if (data[11] == (byte) 1) {
            this.enabled = true;
        } else {
            throw new IllegalArgumentException();
        }
        if (data[12] == (byte) 0) {
            this.active = false;
        } else if (data[12] == (byte) 1) {
            this.active = true;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Gets the count.
     *
     * @return the count
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Gets the limit.
     *
     * @return the limit
     */
    public int getLimit() {
        return this.limit;
    }

    /**
     * Gets the profile type.
     *
     * @return the type
     */
    public int getType() {
        return this.type;
    }

    /**
     * Gets the currency code.
     *
     * @return the currency code
     */
    public String getCurrencyCode() {
        return this.currencyCode;
    }

    /**
     * Gets the profile value.
     *
     * @return the value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Checks if profile is enabled.
     *
     * @return true, if is enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }
}
