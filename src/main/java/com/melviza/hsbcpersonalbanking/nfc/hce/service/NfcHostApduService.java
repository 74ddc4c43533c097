/*
 * Stub off-host APDU service that only logs the intent it is bound with and returns null from
 * onBind, so it hands no binder to the caller.
 */
package com.melviza.hsbcpersonalbanking.nfc.hce.service;

import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class NfcHostApduService extends OffHostApduService {
    private static final Logger log = new ClassLogger(NfcHostApduService.class);

    @Override
    public IBinder onBind(Intent intent) {
        log.debug("onBind {}",intent);

        return null;
    }

}
