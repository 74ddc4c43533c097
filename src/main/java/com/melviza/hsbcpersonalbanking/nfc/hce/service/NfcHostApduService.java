package com.melviza.hsbcpersonalbanking.nfc.hce.service;

import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

import c.b.b_2;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class NfcHostApduService extends OffHostApduService {
    private static final b_2 log = new ClassLogger(NfcHostApduService.class);

    @Override
    public IBinder onBind(Intent intent) {
        log.a("onBind {}",intent);

        return null;
    }

}
