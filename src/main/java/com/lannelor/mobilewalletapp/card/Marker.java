package com.lannelor.mobilewalletapp.card;

public class Marker {
    

}
