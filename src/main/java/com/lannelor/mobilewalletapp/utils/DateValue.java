package com.lannelor.mobilewalletapp.utils;

/** A calendar date as the card keeps it: two-digit year, month 1-12 and, for today's date, the day. */
public class DateValue {

    private final int year;
    private final int month;
    private final int day;

    public DateValue(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DateValue(int year, int month) {
        this(year, month, 0);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
