package com.melviza.hsbcpersonalbanking.util.hookaction;

/**
 * Values that the hooks share.
 */
public final class HookConstants {

    /**
     * The network type reported when the device is neither on WiFi nor on a cellular network.
     */
    public static final String DEFAULT_NETWORK_TYPE = "None";

    private HookConstants() {
    }
}
