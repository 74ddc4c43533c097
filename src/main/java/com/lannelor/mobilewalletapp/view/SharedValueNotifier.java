/*
 * Holds one static string shared by all instances; notifyCallback passes its last set value, which
 * is null before any is set.
 */
package com.lannelor.mobilewalletapp.view;

public class SharedValueNotifier {
    private static String sharedValue;

    public static void setSharedValue(String value) {
        sharedValue = value;
    }

    public void notifyCallback(StringCallback callback) {
        callback.onResult(sharedValue);
    }
}
