/*
 * Checked exception carrying a message or cause plus an int flag, which stays 1 unless the
 * two-argument constructor sets it.
 */
package com.d.a.d.error;

public class ApduException extends Exception {

    private int flag = 1;


    public ApduException() {
    }


    public ApduException(String message) {

        super(message);
    }

    public ApduException(String message, int flag) {

        super(message);
        this.flag = flag;
    }

    public ApduException(Exception e) {

        super(e);
    }

    public final int getFlag() {

        return flag;
    }
}
