/*
 * Splits a fixed-layout transaction record into hex strings for the amounts, country code, TVR and
 * transaction type, plus a UTF-8 merchant name. parse is the only method that fills a record from
 * bytes; the setters are public, so a record can also be filled field by field.
 */
package com.brivarex.nfc.se.transactions;

import org.slf4j.Logger;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.contactless.ByteArrays;
import com.brivarex.nfc.se.contactless.HexUtils;

/**
 * The EMV data that represents a contactless transaction.
 */
public class TransactionRecord {

    private static final Logger LOG = new LevelLogger(TransactionRecord.class);
    
    private String amountAuthorised;
    private String amountOther;
    private String countryCode;
    private String tvr;
    private String transactionType; 
    private String merchantName;
    
    /**
     * Parses a byte array and extracts the data elements that represent an EMV transaction.
     * 
     * @param bytes the transaction record bytes.
     * @return the parsed transaction record.
     * @throws IllegalArgumentException if {@code bytes} is null or does not conform to the expected length of 41 or 43.
     */
    public static TransactionRecord parse(byte[] bytes) {
        
        if (bytes == null) {
        
            throw new IllegalArgumentException("bytes must not be null");
        }
        
        // Only lengths 41 and 43 pass; the bytes are logged as hex before the throw so the
        // rejected input can be inspected.
        if ((bytes.length != 41) && (bytes.length != 43)) {
        
            LOG.debug("Unexpected bytes {}", HexUtils.toHex(bytes));
            throw new IllegalArgumentException("bytes of unexpected length " + bytes.length);
        }
        
        TransactionRecord trec = new TransactionRecord();
        
        // The slices follow one another with bounds 0, 2, 3, 9, 15, 17, 20, 21 and 41, so the two
        // extra trailing bytes of a 43-byte record fall outside every slice; the authorised
        // amount, for example, takes the span from 3 to 9.
        byte[] applicationTransactionCount = ByteArrays.copyRange(bytes, 0, 2);
        byte[] offlineCVMCounter = ByteArrays.copyRange(bytes, 2, 3);
        byte[] amountAuthorised = ByteArrays.copyRange(bytes, 3, 9);
        byte[] amountOther = ByteArrays.copyRange(bytes, 9, 15);
        byte[] countryCode = ByteArrays.copyRange(bytes, 15, 17);
        byte[] tvr = ByteArrays.copyRange(bytes, 17, 20);
        byte[] transactionType = ByteArrays.copyRange(bytes, 20, 21); 
        byte[] merchantName = ByteArrays.copyRange(bytes, 21, 41);
        
        // Numeric fields are kept as hex text rather than converted to numbers.
        trec.setAmountAuthorised(HexUtils.toHex(amountAuthorised));
        trec.setAmountOther(HexUtils.toHex(amountOther));
        trec.setCountryCode(HexUtils.toHex(countryCode));
        trec.setTvr(HexUtils.toHex(tvr));
        trec.setTransactionType(HexUtils.toHex(transactionType));
        // The merchant name is decoded as UTF-8 and trimmed, which strips leading and trailing
        // spaces and control characters such as zero-byte padding.
        trec.setMerchantName(org.apache.commons.codec.binary.StringUtils.newStringUtf8(merchantName).trim());
        
        return trec;
    }  
    
    public String getAmountAuthorised() {
        
        return amountAuthorised;
    }

    public void setAmountAuthorised(String amountAuthorised) {
        
        this.amountAuthorised = amountAuthorised;
    }

    public String getCountryCode() {
        
        return countryCode;
    }
    
    public void setAmountOther(String amountOther) {
        
        this.amountOther = amountOther;
    }

    public String getTvr() {
        
        return tvr;
    }

    public void setCountryCode(String countryCode) {
        
        this.countryCode = countryCode;
    }

    public void setTvr(String tvr) {
        
        this.tvr = tvr;
    }

    /**
     * From parse this is the hex string of the single byte in the span from 20 to 21.
     */
    public void setTransactionType(String transactionCode) {
        
        this.transactionType = transactionCode;
    }

    public void setMerchantName(String merchantName) {
        
        this.merchantName = merchantName;
    }
}
