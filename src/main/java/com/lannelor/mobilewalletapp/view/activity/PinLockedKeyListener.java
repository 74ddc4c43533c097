/*
 * Consumes the back key on the PIN locked page and, when the key is released, hands navigation to
 * the main menu's handleBackNavigation.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.KeyEvent;
import android.view.View;

class PinLockedKeyListener implements View.OnKeyListener {

    final PinLockedFragment owner;

    PinLockedKeyListener(PinLockedFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean bKeyProcessed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    PinLockedFragment.logger.debug("Enable HomeButton click when click BACK on PIN locked page");

                    MainMenuActivity.instance.handleBackNavigation();
                }
                // Set for both press and release, so no part of the back key reaches default
                // handling; every other key returns false and passes on.
                bKeyProcessed = true;
                break;
        }
        return bKeyProcessed;
    }
}
