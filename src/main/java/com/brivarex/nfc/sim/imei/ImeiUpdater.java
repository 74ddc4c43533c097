package com.brivarex.nfc.sim.imei;

import android.content.Context;

import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import org.slf4j.Logger;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImeiUpdater extends ByteUtils {

    protected static final Logger log = new LevelLogger(ImeiUpdater.class);
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static byte[] imeiCache = null;

    public static void updateImei(String imei, Context context) {
        log.debug("update IMEI");
        String imeiHex = String.format("%-16s", imei).replace(' ', 'F');
        CountDownLatch latch = new CountDownLatch(1);
        executor.execute(new ImeiStorageSync(imeiHex, context, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean syncImei(String imei, Context context) throws java.io.IOException {
        boolean result = true;
        byte[] imeiBytes = hexToBytes(String.format("%-16s", imei).replace(' ', 'F'));
        String imeiHex = toHexString(imeiBytes);
        try {
            imeiCache = NfcSimSeWrapper.getImei();
        } catch (Exception e) {
            imeiCache = null;
            log.error(e.getMessage(), e);
        }

        if (imeiCache != null && imeiCache.length == 24) {
            // storage holds three 8-byte IMEI entries; a matching entry is moved to the last slot
            byte[] tempImei = new byte[imeiBytes.length];
            for (int d = 2; d >= 0; d--) {
                System.arraycopy(imeiCache, d * imeiBytes.length, tempImei, 0, imeiBytes.length);
                log.debug("tempIMEI" + d + ": " + ByteUtils.toHexString(tempImei));
                if (Arrays.equals(imeiBytes, tempImei)) {
                    log.debug("Device IMEI:" + imeiHex + " is same..............");
                    byte[] newImei = new byte[24];
                    switch (d) {
                        case 0:        // drop the first entry, keep entries 2 and 3
                            System.arraycopy(imeiCache, 8, newImei, 0, 16);
                            break;
                        case 1:        // drop the second entry, keep entries 1 and 3
                            System.arraycopy(imeiCache, 0, newImei, 0, 8);
                            System.arraycopy(imeiCache, 16, newImei, 8, 8);
                            break;
                        case 2:    // IMEI is already the last entry, nothing to rewrite
                            return result;
                    }
                    System.arraycopy(imeiBytes, 0, newImei, 16, 8);
                    log.debug("IMEI WRITE: {}", ByteUtils.toHexString(newImei));
                    CountDownLatch latch = new CountDownLatch(1);
                    executor.execute(new ImeiStoreTask(newImei, context, latch));
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return result;
                } else {
                    log.debug("Device IMEI:" + imeiHex + " is not same " + ByteUtils.toHexString(tempImei));
                }
            }
            result = false;
        } else {
            log.debug("IMEI list from storage is incorrect");
            result = false;
        }
        return result;
    }

}
