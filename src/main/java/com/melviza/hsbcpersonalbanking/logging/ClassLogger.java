package com.melviza.hsbcpersonalbanking.logging;

import com.brivarex.nfc.log.LevelLogger;

/** The app's name for LevelLogger, the one logger. */
public class ClassLogger extends LevelLogger {

    public ClassLogger(Class<?> owner) {
        super(owner);
    }
}
