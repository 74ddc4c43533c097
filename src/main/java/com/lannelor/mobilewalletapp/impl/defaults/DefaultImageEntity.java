/*
 * Empty subclass that inherits everything from SessionHolder unchanged.
 */
package com.lannelor.mobilewalletapp.impl.defaults;

import com.lannelor.mobilewalletapp.holder.SessionHolder;

public class DefaultImageEntity extends SessionHolder {
}
