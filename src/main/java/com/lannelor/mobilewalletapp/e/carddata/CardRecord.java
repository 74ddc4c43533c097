package com.lannelor.mobilewalletapp.e.carddata;

import java.util.List;

public class CardRecord {

    protected List transactions;

    protected String name;
    protected String expiry;

    protected CardFlags data = new CardFlags();
    protected short counter = 0;
    protected byte type;

    public CardRecord(byte type) {
        this.type = type;
    }

    public CardFlags getData() {
        return data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getTransactions() {
        return transactions;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getName() {
        return name;
    }

    public String getExpiry() {
        return expiry;
    }
}
