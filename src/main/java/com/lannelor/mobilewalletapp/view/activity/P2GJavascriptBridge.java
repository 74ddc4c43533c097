/*
 * Dispatches string events to main-menu actions through three haseMobileWallet overloads, which
 * take one, two or three strings. Events that touch card storage or SPUI state hand work to the
 * activity's static executor. The calling thread then blocks on a one-count latch until that task
 * counts it down. AUTHENTICATED and CVCVERIFIED first call validateP2G, which checks an RSA SHA-1
 * signature over the SIM serial joined to the activity's timestamp. It uses a public key
 * deserialized from a local file. Work that must touch the web view is posted through the Handler
 * created in the constructor.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.IoUtils;

import java.io.ObjectInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.util.concurrent.CountDownLatch;

public class P2GJavascriptBridge {

  final P2GWebViewActivity activity;
  /**
   * Posted on the handler after a verified CVCVERIFIED event; it reads the activity's extraParam
   * and spuiAid when it runs, so both must be set before posting.
   */
  Runnable mUpdateResults;
  private android.os.Handler handler;

  public P2GJavascriptBridge(P2GWebViewActivity activity, Context context) {
    this.activity = activity;
    // Built with the no-argument constructor, so it binds to the looper of the thread that
    // constructs the bridge, and posted work runs there.
    handler = new Handler();
    mUpdateResults = new P2GUpdateResultsRunnable(this, activity);
  }

  public void haseMobileWallet(String event) {
    // A null event makes equals throw NullPointerException; any name that matches no branch does
    // nothing.
    if (event.equals("ENDSESSION")) {
      P2GWebViewActivity.log.info("P2G Callback: END SESSION");
      activity.mainMenu.refreshLayout();
    } else if (event.equals("CARDAPPLIED")) {
      P2GWebViewActivity.log.info("P2G Callback CARDAPPLIED: updating Storage Card Status to Card Applied if the original status is Card not applied.");
      // Only a status of 0 is promoted; the runnable writes 1 to storage and to cardStatus, so a
      // repeated CARDAPPLIED sees 1 and skips the write.
      if (MainMenuActivity.cardStatus == 0) {
        final CountDownLatch latch = new CountDownLatch(1);
        P2GWebViewActivity.executor.execute(new P2GWriteCardStatusRunnable(this, latch));
        try {
          // Blocks this caller until the storage write counts the latch down; on interrupt the
          // flag is restored and the method returns without waiting further.
          latch.await();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    } else if (event.equals("STARTPAYMENT")) {
      P2GWebViewActivity.log.info("P2G Callback: Start Payment.");
      final CountDownLatch latch = new CountDownLatch(1);
      P2GWebViewActivity.executor.execute(new P2GSpuiVerifyRunnable(this, latch));
      try {
        // Waits for SPUI verification; the runnable counts down even after catching an Exception,
        // and action 5 and resumePayment follow either way.
        latch.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      P2GWebViewActivity.setAction(5);
      activity.mainMenu.resumePayment();
    } else if (event.equals("ENABLEHOMEBUTTON")) {
      P2GWebViewActivity.log.info("P2G has completed loading. Home button is re-enabled.");

      MainMenuActivity.instance.homeButton.setClickable(true);
    } else if (event.equals("DISABLEHOMEBUTTON")) {
      P2GWebViewActivity.log.info("P2G Callback. Home button is disabled.");

      MainMenuActivity.instance.homeButton.setClickable(false);
    }
  }

  public void haseMobileWallet(String event, String value) {
    if (event.equals("PENDINGUNLOCK")) {
      P2GWebViewActivity.log.info("P2G Callback: Start Reactivate Process now.");
      activity.mainMenu.prepareReactiveProgress(value);
    } else if (event.equals("TEL")) {
      // ACTION_CALL places the call directly, unlike the ACTION_DIAL used for tel links in the web
      // view client.
      Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
      activity.startActivity(intent);
    } else if (event.equals("AUTHENTICATED")) {
      // A null value skips both the signature check and the page reload below.
      if (value != null) {
        String simSerial = activity.mainMenu.telephonyManager.getSimSerialNumber();
        String timeVal = activity.timestamp;

        // The signed message is the SIM serial followed directly by the timestamp with no
        // separator, e.g. serial "123" and timestamp "456" are verified as "123456".
        if (validateP2G(value, simSerial + timeVal)) {
          // The first matching state decides how the PIN reset screen is shown; the order means
          // settingState wins over verPinState, which wins over resetPinFromTxListState, and so
          // on.
          if (MainMenuActivity.instance.settingState > 0) {
            MainMenuActivity.pushFragment(new PinResetActivity());
          } else if (activity.mainMenu.verPinState > 1) {
            MainMenuActivity.showPinFragment(new PinResetActivity());
          } else if (activity.mainMenu.resetPinFromTxListState) {
            TransactionListActivity.replaceFragment(new PinResetActivity());
          } else if (activity.mainMenu.resetPinState > 0) {
            MainMenuActivity.showResetPinFragment(new PinResetActivity());
          } else {
            MainMenuActivity.pushFragment(new PinResetActivity());
          }
        }

        // Runs whether or not the signature verified: it reloads from the configured card-type
        // value, sets pageLoading, and schedules the cookie wipe, which acts only if pageLoading
        // is still true ten seconds later.
        handler.post(new Runnable() {
          @Override
          public void run() {
            P2GWebViewActivity.webView.loadUrl(ConfigStore.getInstance().getCardType());
            P2GWebViewActivity.pageLoading = true;
            Handler handler = new Handler();
            handler.postDelayed(new P2GClearCookiesRunnable(P2GJavascriptBridge.this), 10 * 1000);
          }
        });
      }
    } else if (event.equals("VIEWURL")) {
      MainMenuActivity.instance.showMessage(value);
    }
  }

  /**
   * Returns true only when the hex-decoded signature verifies against the values' bytes in the
   * platform default charset; any failure reading the key or verifying is logged and yields false.
   */
  private boolean validateP2G(String signature, String values) {
    P2GWebViewActivity.log.info("validateP2G " + signature + " " + values);
    ObjectInputStream ois = null;

    try {
      // The file named by the configured service name must hold a serialized PublicKey; any other
      // type makes the cast throw ClassCastException, which the catch below handles.
      ois = new ObjectInputStream(activity.openLocalFile(ConfigStore.getInstance().getServiceName()));
      PublicKey pubKey = (PublicKey) ois.readObject();

      Signature sign = Signature.getInstance("SHA1withRSA");
      sign.initVerify(pubKey);
      sign.update(values.getBytes());
      return sign.verify(ByteUtils.hexToBytes(signature));
    } catch (Exception e) {
      P2GWebViewActivity.log.error("validateP2G exception", e);
    } finally {
      // Runs on every path, including the successful return above.
      IoUtils.closeQuietly(ois);
    }

    P2GWebViewActivity.log.info("validateP2G false");
    return false;
  }

  public void haseMobileWallet(String event, String value1, String value2) {
    P2GWebViewActivity.log.info("P2G callback event for 3 param: " + event + " " + value1 + " " + value2);
    // Read before dispatching, so every three-argument event queries the SIM serial, even events
    // that don't use it.
    String simSerial = activity.mainMenu.telephonyManager.getSimSerialNumber();

    if (event.equals("CVCVERIFIED")) {
      if (validateP2G(value2, simSerial + activity.timestamp)) {
        P2GWebViewActivity.log.info("P2G Callback event. CVC Verified and perso installation initiated.");
        // Set before mUpdateResults is posted, because the runnable reads extraParam and spuiAid
        // when it runs.
        activity.extraParam = "INSTALL";
        activity.spuiAid = value1;
        handler.post(mUpdateResults);
      }
    } else if (event.equals("VIEWDOTCOM")) {
      // Appends "link=" and "&lang=" directly to the configured card-status value without
      // URL-encoding, e.g. value1 "faq" and value2 "en" add "link=faq&lang=en".
      String url = ConfigStore.getInstance().getCardStatus() + "link=" + value1 + "&lang=" + value2;
      MainMenuActivity.instance.showMessage(url);
    } else if (event.equals("ELIGIBILITYVERIFIED")) {
      P2GWebViewActivity.log.info("P2G Callback event. Eligibility Verified.");
      setEligibilityCheckProperties(value1, value2);
    }
  }

  /**
   * Stores the two values as device manufacturer and model and picks the next step; if either is
   * null or empty, both become NOT_AVAILABLE and nothing starts.
   */
  public void setEligibilityCheckProperties(String value1, String value2) {
    try {
      if (value1 != null && !value1.isEmpty() && value2 != null && !value2.isEmpty()) {
        MainMenuActivity.deviceManufacturer = value1;
        MainMenuActivity.deviceModel = value2;
        // When not enabled, paused chooses key replacement over cardlet installation; when
        // enabled, the passcode state chooses between first-time PIN setup and the welcome tab,
        // both run on the UI thread.
        if (!ConfigStore.getInstance().getEnabled()) {
          if (ConfigStore.getInstance().getPaused()) {
            P2GWebViewActivity.log.info("Key replacement now proceeds.");
            MainMenuActivity.instance.replaceKeys();
          } else {
            P2GWebViewActivity.log.info("Cardlet Installation now proceeds.");
            MainMenuActivity.instance.installCardlets();
          }
        } else {
          if (!MainMenuActivity.instance.isPasscodeSet()) {
            P2GWebViewActivity.log.info("First time setup passcode");
            MainMenuActivity.instance.runOnUiThread(new P2GFirstTimePinSetupRunnable(this));
          } else {
            P2GWebViewActivity.log.info("Trigger Welcome Screen for Card Application");
            MainMenuActivity.instance.runOnUiThread(new P2GWelcomeScreenRunnable(this));
          }
        }
      } else {
        MainMenuActivity.deviceManufacturer = "NOT_AVAILABLE";
        MainMenuActivity.deviceModel = "NOT_AVAILABLE";
      }
    } catch (Exception e) {
      P2GWebViewActivity.log.error("setEligibilityProperty exception", e);
    }
  }
}
