/*
 * String identifiers named for the home and back buttons.
 */
package com.lannelor.mobilewalletapp.utils;

public class ButtonNames {


    public static String HOME_BUTTON = "homebutton";
    public static String BACK_BUTTON = "backbutton";
}
