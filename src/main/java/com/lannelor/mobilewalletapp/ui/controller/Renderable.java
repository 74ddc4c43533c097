package com.lannelor.mobilewalletapp.ui.controller;

// Marker interface.
public interface Renderable {

}
