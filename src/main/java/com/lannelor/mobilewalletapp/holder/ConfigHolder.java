package com.lannelor.mobilewalletapp.holder;

public abstract class ConfigHolder {
    static ConfigHolder instance;

    public static void setInstance(ConfigHolder instance2) {
        instance = instance2;
    }
}
