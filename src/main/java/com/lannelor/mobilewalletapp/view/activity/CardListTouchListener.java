/*
 * On touch down, switches the main screen to the first tab. It then builds the web-view fragment
 * with an action code chosen from the card status and shows it in the get-a-card group.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Switches to the first tab and opens the get-a-card page on touch down
 */
class CardListTouchListener implements View.OnTouchListener {
    final CardListActivity activity;

    CardListTouchListener(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // Only ACTION_DOWN is handled and consumed; every other action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MainMenuActivity.instance.selectTab(0);
            Bundle bundle = new Bundle();
            // Card status 0 gives action 0; any other status gives action 1.
            if (MainMenuActivity.cardStatus == 0) {
                bundle.putInt("action", 0);
            } else {
                bundle.putInt("action", 1);
            }
            activity.createWebViewFragment(bundle);
            GetACardActivityGroup.changeFragment(activity.webViewFragment);
            result = true;
        }
        return result;
    }
}
