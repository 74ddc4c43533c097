/*
 * Contract for the controllers that Platform.newController returns.
 */
package com.lannelor.mobilewalletapp.platform;

public interface Controller {
    void reset();

    void register(int keyInt, SettingListener setting);

    void setEnabled(boolean flag);
}
