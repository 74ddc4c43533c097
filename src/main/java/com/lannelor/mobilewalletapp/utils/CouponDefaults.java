/*
 * Default coupon values: count 1, code "001", type coupon, category info, kind image.
 */
package com.lannelor.mobilewalletapp.utils;

import java.util.Date;

public class CouponDefaults {
    protected int count = 1;
    protected String code = "001";
    protected String type = "coupon";
    protected String category = "info";
    /**
     * Set to the moment each instance is constructed.
     */
    protected Date date = new Date();
    protected String kind = "image";
}
