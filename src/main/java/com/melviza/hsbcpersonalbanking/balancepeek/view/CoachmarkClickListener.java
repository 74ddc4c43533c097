/*
 * Tapping the coachmark image starts the same refresh-or-show path as a swipe, but only when the
 * panel is hidden and without sending the tracking event.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.view;

import android.view.View;

class CoachmarkClickListener implements View.OnClickListener {
    final BalancePeekView balancePeekView;

    CoachmarkClickListener(BalancePeekView view) {
        balancePeekView = view;
    }

    @Override
    public void onClick(View v) {
        if (!balancePeekView.isShowing()) {
            balancePeekView.refreshBalance();
        }
    }
}
