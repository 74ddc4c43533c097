package com.melviza.hsbcpersonalbanking.nfc.base;

public class CurrencyInfo {

    private String numericCode;
    private String alphaCode;
    private int fractionDigits;

    /**
     * @return the numericCode
     */
    public String getNumericCode() {
        return numericCode;
    }

    /**
     * @param fractionDigits
     *            the fractionDigits to set
     */
    public void setFractionDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    /**
     * @param numericCode
     *            the numericCode to set
     */
    public void setNumericCode(String numericCode) {
        this.numericCode = numericCode;
    }

    /**
     * @return the alphaCode
     */
    public String getAlphaCode() {
        return alphaCode;
    }

    /**
     * @param alphaCode
     *            the alphaCode to set
     */
    public void setAlphaCode(String alphaCode) {
        this.alphaCode = alphaCode;
    }

    /**
     * @return the fractionDigits
     */
    public int getFractionDigits() {
        return fractionDigits;
    }

}
