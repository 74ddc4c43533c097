package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class CardRecord. Represents one record read from card data.
 */
public class CardRecord {
    
    /** The card number. */
    protected String cardNumber;
    
    /** The card. */
    protected CardInfo card;
    
    /** The currency code. */
    protected String currencyCode;
    
    /** The expiry. */
    protected Date expiry;
    
    /** The record type. */
    protected byte recordType;
    
    /** The serial. */
    protected int serial;

    /**
     * Instantiates a new card record.
     */
    protected CardRecord() {

    }

    /**
     * Instantiates a new card record from raw data. Data format is:
     * 0-0(1) : record type 
     * 1-6(6): card number 
     * 7-8(2): currency code 
     * 9-11(3): date as yyMMdd digits 
     * 12-13(2): serial
     * 14-19(6): card info
     * 
     * @param data the data
     * @throws ProtocolException the protocol exception
     */
    public CardRecord(byte[] data) throws ProtocolException {
        if (data.length != 22) {
            throw new ProtocolException();
        }
        this.recordType = data[0];
        this.cardNumber = ByteUtils.bcdToString(data, 1, 6);
        this.currencyCode = CurrencyCodes.getCurrencyCode(ByteUtils.readShort(data, 7));
        byte[] temp = new byte[3];
        System.arraycopy(data, 9, temp, 0, 3);
        String expiryString = ByteUtils.toHexString(temp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        try {
            this.expiry = formatter.parse(expiryString);
            this.serial = ByteUtils.readShort(data, 12);
            this.card = new CardInfo(data, 14, 6);
        } catch (ParseException e) {
            throw new ProtocolException();
        }
    }

    /**
     * Gets the card number.
     *
     * @return the card number
     */
    public String getCardNumber() {
        return this.cardNumber;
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
     * Gets the expiry.
     *
     * @return the expiry date
     */
    public Date getExpiry() {
        return this.expiry;
    }

    /**
     * Gets the serial.
     *
     * @return the serial number
     */
    public int getSerial() {
        return this.serial;
    }

    /**
     * Gets the card.
     *
     * @return the card
     */
    public CardInfo getCard() {
        return this.card;
    }
}
