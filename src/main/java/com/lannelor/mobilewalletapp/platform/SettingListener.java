/*
 * Callback that Controller.register attaches, receiving counts and changes to the enabled state.
 */
package com.lannelor.mobilewalletapp.platform;

public interface SettingListener {
    void onCount(int keyInt);

    void onEnabled(boolean flag);
}
