/*
 * Start screen that, when asked to open the main screen, launches NfcSimMainActivity with
 * ACTION_MAIN and then closes itself.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.app.Activity;

import com.lannelor.mobilewalletapp.view.activity.StartWalletActivity;
import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

public class NfcSimStartWalletActivity extends StartWalletActivity {

    protected static final Logger logger = new LevelLogger(NfcSimStartWalletActivity.class);

    @Override
    protected void openMainAndFinish() {

        Intent intent = new Intent(this, NfcSimMainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);

        startActivity(intent);

        // The caller gets RESULT_OK with a "message" extra, and the result is set before finish so
        // that it is delivered.
        Intent data = new Intent();
        Bundle extras = new Bundle();

        extras.putString("message", "");
        data.putExtras(extras);

        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }
}
