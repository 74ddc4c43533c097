/*
 * Routes messages to NfcSimFragment by their what code, so that work sent from other threads runs
 * on the Looper thread that built this Handler.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;

class NfcSimFragmentHandler extends Handler {

    final NfcSimFragment fragment;

    NfcSimFragmentHandler(NfcSimFragment nfcsimfragment) {
        super();
        this.fragment = nfcsimfragment;
    }

    @Override
    public void handleMessage(Message message) {
        // An interrupted thread skips the dispatch, but the message is still handed to the base
        // Handler below.
        if (!Thread.currentThread().isInterrupted()) {
            NfcSimFragment.LOG.debug("handler message: " + message.what);
            // For example, what = 17 passes the message's Bundle to ModuleLauncher.loadUrl with
            // the fragment's web view, while 24 hands the same Bundle to loadCallbackUrl; codes
            // not listed fall to default and do nothing.
            switch (message.what) {
                case 1:
                    fragment.showProgressDialog();
                    break;
                case 2:
                    fragment.hideProgressDialog();
                    break;

                case 17:
                    ModuleLauncher.loadUrl(fragment.webView, message.getData());
                    break;

                case 20:
                    fragment.applyLeftRightTransition();
                    break;

                case 22:
                    fragment.onEnterPage();
                    break;

                case 23:
                    fragment.onLeavePage();
                    break;

                case 24:
                    fragment.loadCallbackUrl(message.getData());
                    break;

                default:
                    break;
            }
        }

        if (message != null) {
            super.handleMessage(message);
        }
    }
}
