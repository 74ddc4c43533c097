package com.lannelor.mobilewalletapp.ui.controller;

// Marker interface for view objects.
public interface ViewMarker {

}
