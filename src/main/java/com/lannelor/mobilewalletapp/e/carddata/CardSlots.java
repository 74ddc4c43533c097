package com.lannelor.mobilewalletapp.e.carddata;

public class CardSlots {

    private byte mode = 1;
    private byte status = 1;
    private CardRecord primary = null;
    private CardRecord secondary = null;

    public CardSlots() {
        primary = new CardRecord((byte) 1);
    }

    public CardRecord getPrimary() {
        return primary;
    }

    public void setSecondary(CardRecord secondary) {
        this.secondary = secondary;
    }

    public CardRecord getSecondary() {
        return secondary;
    }
}
