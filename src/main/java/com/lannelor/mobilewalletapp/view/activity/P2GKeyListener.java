/*
 * Handles the back key on the web view. On key down it re-enables the home button, then acts on
 * the current action. For actions 0 and 4 it finishes the main menu. Otherwise it ends the
 * session, through the logout flow when the menu is visible and directly when it is not.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.KeyEvent;
import android.view.View;

import com.lannelor.mobilewalletapp.utils.ButtonNames;
import com.lannelor.mobilewalletapp.view.SharedValueNotifier;

class P2GKeyListener implements View.OnKeyListener {

  final P2GWebViewActivity activity;

  P2GKeyListener(P2GWebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only ACTION_DOWN reacts, so the matching key-up does not repeat the logout.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      //Enable HomeMenu Button click when the P2G page is left.
      P2GWebViewActivity.log.info("Enable HomeButton click when the P2G page is left.");
      MainMenuActivity.instance.homeButton.setClickable(true);

      if ((P2GWebViewActivity.getAction() == 0) || (P2GWebViewActivity.getAction() == 4)) {
        SharedValueNotifier.setSharedValue(ButtonNames.HOME_BUTTON);

        P2GWebViewActivity.log.info("User will move to app homepage if they are coming back from pre-logon Eligibility Check page.");
        MainMenuActivity.instance.finish();
      } else {
        if (activity.mainMenu.isMenuVisible()) {
          activity.mainMenu.onLogoutClicked();
        } else {
          P2GWebViewActivity.log.info("Logout from p2g without any user prompt as the app is not connected to the network");
          activity.mainMenu.endP2GSession();
        }
      }
    }
    // Returning false leaves the event unconsumed, so default back handling still runs.
    return false;
  }
}
