package com.brivarex.nfc.sim.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Device settings that the SIM wallet checks before it talks to the SIM.
 */
public class DeviceSettings {

    /**
     * @return true if the device is in airplane mode (the SIM is then unreachable)
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
