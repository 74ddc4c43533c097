/*
 * Event callback that ignores its key and arguments and asks the reset acknowledgement page to
 * reapply its result text.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinResetAckLogListener implements EventListener {

    final PinResetAckActivity owner;

    PinResetAckLogListener(PinResetAckActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(String eventKey, Object... eventArgs) {
        owner.applyResultText();
    }
}
