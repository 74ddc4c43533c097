package com.lannelor.mobilewalletapp.e.carddata;

public interface CardSource {

    int getSlotCount();

    CardSlots getSlots();
}
