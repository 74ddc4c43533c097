package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.p2p.P2pConstants;

/**
 * Hears that the phone's contacts changed: the contact-list hook reloads them at its next search.
 */
class ContactChangeHandler extends Handler {

    private final ContactListHook2 owner;

    ContactChangeHandler(ContactListHook2 owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == P2pConstants.MSG_CHANGE) {
            owner.cacheStale = true;
        }
    }
}
