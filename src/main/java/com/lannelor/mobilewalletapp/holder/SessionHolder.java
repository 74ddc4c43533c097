package com.lannelor.mobilewalletapp.holder;

public abstract class SessionHolder {
    static SessionHolder instance;

    public static void setInstance(SessionHolder instance2) {
        instance = instance2;
    }
}
