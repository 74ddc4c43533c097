package com.melviza.hsbcpersonalbanking.data;

/**
 * The settings of one language: the bank's name in it and whether its pages are responsive ("true"/"false").
 */
public class LanguageEntry {

    private String bankName;
    private String responsive;

    public String getBankName() {
        return bankName;
    }

    public String getResponsive() {
        return responsive;
    }
}
