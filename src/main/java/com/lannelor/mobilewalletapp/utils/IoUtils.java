package com.lannelor.mobilewalletapp.utils;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import c.b.b_2;
import com.brivarex.nfc.log.LevelLogger;

public class IoUtils {
    protected static final b_2 LOG = new LevelLogger(IoUtils.class);
    
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                if (closeable instanceof Flushable) {
                    ((Flushable) closeable).flush();
                }
            } catch (IOException e) {
                LOG.b("IO stream flush erorr:{}",e.getMessage());
            }
            try {
                closeable.close();
            } catch (IOException e) {
                LOG.b("IO stream close erorr:{}",e.getMessage());
            }
        }
    }

}
