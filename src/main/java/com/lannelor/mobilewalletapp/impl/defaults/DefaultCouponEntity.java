/*
 * Empty subclass that inherits everything from ConfigHolder unchanged.
 */
package com.lannelor.mobilewalletapp.impl.defaults;

import com.lannelor.mobilewalletapp.holder.ConfigHolder;

public class DefaultCouponEntity extends ConfigHolder {
}
