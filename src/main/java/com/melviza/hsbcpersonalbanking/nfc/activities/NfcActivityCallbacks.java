/*
 * Declares what an NFC activity offers its helpers: turning NFC controls on or off, counter-reset
 * checks, activity-state queries, restarting payment, refreshing card settings, handling intents
 * and background updates.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.Intent;

public interface NfcActivityCallbacks {

  void clearPendingCallbacks();

  void enableNfcControls();

  void disableNfcControls();

  void checkCounterReset(boolean isThresReachedTriggerVmgCounterReset);

  boolean isActivityActive();

  boolean isInBackground();

  void restartPayment();

  void refreshCardSettings();

  void handleNewIntent(Intent intent);

  void startBackgroundUpdate();
}
