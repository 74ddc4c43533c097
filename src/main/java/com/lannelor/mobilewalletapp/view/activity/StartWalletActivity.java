/*
 * Launches MainActivity with ACTION_MAIN, hands an empty result back to whoever started this
 * activity and finishes. Before that, onCreate sets the layout and passes the incoming intent's
 * "passcodevalidationlist" extra to PasscodeRuleRegistry.getInstance.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.utils.PasscodeRuleRegistry;
import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * To start the wallet Activity flow
 * 
 *
 */
public class StartWalletActivity extends Activity {

    protected static final Logger log = new LevelLogger(StartWalletActivity.class);

    private static final Executor executor = Executors.newSingleThreadExecutor();

    protected void openMainAndFinish ()
    {
        final Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.setAction(Intent.ACTION_MAIN);
        startActivity(myIntent);

        final Intent data = new Intent();

        // Return an empty message to the caller
        final Bundle bundle = new Bundle();

        // The caller receives RESULT_OK with an empty "message" string; setResult is called before
        // finish so the result is delivered.
        bundle.putString("message", "");
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_start_wallet);

        // Runs before openMainAndFinish, so the registry call is made before MainActivity is
        // started.
        PasscodeRuleRegistry.getInstance(getIntent().getParcelableArrayListExtra("passcodevalidationlist"));

        openMainAndFinish();
    }
}
