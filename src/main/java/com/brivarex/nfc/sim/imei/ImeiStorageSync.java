package com.brivarex.nfc.sim.imei;

import android.content.Context;

import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

final class ImeiStorageSync implements Runnable {

    final String imei;
    final Context context;
    final CountDownLatch latch;

    ImeiStorageSync(String imei, Context context, CountDownLatch latch) {

        this.imei = imei;
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        byte[] imeiBytes = ByteUtils.hexToBytes(imei);
        byte[] storedImei = null;

        ImeiUpdater.log.debug("invoked reading of IMEI from storage cardlet...");
        try {
            storedImei = NfcSimSeWrapper.getImei();
        } catch (Exception e) {
            ImeiUpdater.log.error(e.getMessage(), e);
        }
        if (storedImei != null && storedImei.length == 24) {
            ImeiUpdater.log.debug("reading of IMEI from storage cardlet completed");

            // drop the first entry and append the new IMEI as the last one
            byte[] newImei = new byte[24];
            System.arraycopy(storedImei, 8, newImei, 0, 16);
            System.arraycopy(imeiBytes, 0, newImei, 16, 8);

            ImeiUpdater.log.debug("IMEI write: {}", ByteUtils.toHexString(newImei));

            ImeiUpdater.log.debug("invoked writing of IMEI to storage cardlet...");
            SimStorage.writeToCard(6, newImei, context);
            ImeiUpdater.log.debug("writing of IMEI to storage cardlet completed");
            ImeiUpdater.log.debug("Device IMEI is set........... {}", ByteUtils.toHexString(imeiBytes));
        } else {
            ImeiUpdater.log.debug("IMEI list from storage is incorrect");
        }

        latch.countDown();
    }
}
