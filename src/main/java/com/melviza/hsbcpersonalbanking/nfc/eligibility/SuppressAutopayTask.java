/*
 * Turns off the secure element payment mode as a single shared background task. doInBackground
 * calls runSuppress, which records IN_PROGRESS and then a finish state. The static
 * getAutopayStatus reads that state from whichever instance getInstance or restart last created.
 */
package com.melviza.hsbcpersonalbanking.nfc.eligibility;

import android.app.Activity;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import org.slf4j.Logger;

public class SuppressAutopayTask extends CallbackTask {

  protected static final Logger log = new ClassLogger(SuppressAutopayTask.class);

  private static SuppressAutopayTask instance;
  private Activity activity;

  /**
   * Volatile so the status written on the background thread is visible to getAutopayStatus callers
   * on other threads.
   */
  private volatile SuppressAutopayStatus autopayStatus = SuppressAutopayStatus.NONE;

  private SuppressAutopayTask(Activity activity, ActivityCallback activitycallback,
          int callbackId) {
    super(activitycallback, callbackId);
    if (activity == null) {
      throw new IllegalArgumentException("Activity must not be null");
    }
    this.activity = activity;
  }

  /**
   * Arguments are ignored once an instance exists; use restart to bind a new activity or callback.
   */
  public static SuppressAutopayTask getInstance(Activity activity, ActivityCallback activitycallback, int callbackId) {
    if (instance == null) {
      instance = new SuppressAutopayTask(activity, activitycallback, callbackId);
    }
    return instance;
  }

  /**
   * Retrieve the instance status regardless of whether or not the task
   * is still running.
   * 
   * @throws IllegalStateException if no instance exists
   */
  public static SuppressAutopayStatus getAutopayStatus() {
    if (instance == null) {
      throw new IllegalStateException(
              "Task can only return the check result when it has an object instance");
    }
    log.debug("theStatus {}", instance.autopayStatus.name());
    return instance.autopayStatus;
  }

  private boolean suppressAutopay(Activity activity) {
    boolean suppressAutopay = false;

    // Clearing forces a fresh config load, and a missing config fails the task before payment mode
    // is touched.
    NfcConfigManager.clear();

    if (NfcConfigManager.getNfcJsonConfig(activity.getApplicationContext()) == null) {
      log.debug("suppress autopay fail 001");
    } else {
      try {
        NfcSeWrapper.setPaymentMode(activity.getApplicationContext(), false);
        suppressAutopay = true;
      } catch (Exception ex) {
        // Any exception from setPaymentMode is mapped to an error code that is only logged, and
        // the result stays false.
        int code = ErrorCodeMapper.mapException(ex);
        log.debug("Exception Code: [" + code + "]");
      }
    }

    return suppressAutopay;
  }

  /**
   * Force a stop and reset so the task can be restarted.
   */
  public static SuppressAutopayTask restart(Activity activity, ActivityCallback activitycallback, int callbackId) {
    if (instance != null) {
      if (instance.getStatus() == Status.RUNNING) {
        instance.cancel(true);
      }
      instance = null;
    }
    instance = new SuppressAutopayTask(activity, activitycallback, callbackId);
    return instance;
  }

  /**
   * The returned status name becomes the task result handed to the callback.
   */
  protected String runSuppress(Void... unused) {
    autopayStatus = SuppressAutopayStatus.IN_PROGRESS;

    if (suppressAutopay(activity)) {
      autopayStatus = SuppressAutopayStatus.FINISH_AUTOPAY_SUPPRESSED;
    } else {
      autopayStatus = SuppressAutopayStatus.FINISH_FAIL;
    }

    log.debug(
        "@@ finish suppress autopay, status: {}", autopayStatus.name());
    return autopayStatus.name();
  }

@Override
protected Object doInBackground(Object[] params) {
	return runSuppress();
}
}
