/*
 * Static fields, null until assigned, that let any class reach four shared objects without passing
 * references.
 */
package com.lannelor.mobilewalletapp.view.activity;

public final class ActivityHolder {
    public static MainMenuActivity mainMenuActivity = null;
    public static GetACardActivityGroup cardGroupActivity = null;
    public static TransactionListActivity transactionListActivity = null;
    public static CouponListActivity couponListActivity = null;
}
