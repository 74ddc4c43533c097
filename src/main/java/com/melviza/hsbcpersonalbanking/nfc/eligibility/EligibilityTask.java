/*
 * Runs the NFC eligibility check as a single shared background task and records its outcome in
 * static-accessible state. runCheck, called from doInBackground, walks a fixed chain. It loads the
 * config, rejects rooted devices when the config suppresses them, and requires the SE API. It then
 * tries the SIM secure element and, failing that, the embedded one. The first path that passes
 * sets formFactor. getEligibilityStatus and getFormFactor read the current instance and throw
 * until getInstance or restart has created one.
 */
package com.melviza.hsbcpersonalbanking.nfc.eligibility;

import android.app.Activity;
import android.content.Context;

import com.brivarex.nfc.se.SecureElementManager;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.brivarex.nfc.sim.gemalto.SimSecureElement;
import com.brivarex.nfc.sim.gemalto.SimSecureElementFactory;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import org.slf4j.Logger;

import java.util.HashMap;

public class EligibilityTask extends CallbackTask {

  protected static final Logger log = new ClassLogger(EligibilityTask.class);

  /**
   * Shared by all callers; getInstance reuses it, while restart discards it and makes a new one.
   */
  private static EligibilityTask instance;
  private Activity activity;
  private Context context;

  /**
   * Moves from NONE to IN_PROGRESS to one of the two FINISH values during runCheck.
   */
  private EligibilityStatus eligibilityStatus = EligibilityStatus.NONE;
  private String formFactor = null;
  /**
   * Set only when NfcSeWrapper.initialize completes without throwing; the embedded path treats
   * false as not eligible.
   */
  private boolean embeddedSeStarted = false;

  private EligibilityTask(Context context, Activity activity, int callbackId) {
    // The activity is cast to ActivityCallback before any other check, so it must implement that
    // interface or construction throws ClassCastException.
    super((ActivityCallback)activity, callbackId);
    if (context == null) {
      throw new IllegalArgumentException("Activity must not be null");
    }
    
    this.context = context;
    this.activity = activity;
  }

  /**
   * Once an instance exists, the arguments are ignored and the old instance, with its old activity
   * and callback id, is returned.
   */
  public static EligibilityTask getInstance(Context context, Activity activity,
      int callbackId) {
    if (instance == null) {
      instance = new EligibilityTask(context, activity, callbackId);
    }
    return instance;
  }

  /**
   * Retrieve the instance status regardless of whether or not the task
   * is still running.
   * 
   * @throws IllegalStateException if no instance exists
   */
  public static EligibilityStatus getEligibilityStatus() {
    if (instance == null) {
      throw new IllegalStateException(
          "Task can only return the check result when it has an object instance");
    }
    log.debug("theStatus {}", instance.eligibilityStatus.name());
    return instance.eligibilityStatus;
  }

  private void startEmbeddedSe(Context context) {
    try {
      log.debug("Device Eligible, Startup EMBEDDED_SE");
      NfcSeWrapper.initialize(context);
      embeddedSeStarted = true;
    } catch (Exception ex) {
      log.error(ex.getMessage(), ex);
    }
  }

  /**
   * Conditions are tried in order and the first match decides. If the SIM form factor is supported
   * but checkSimSe returns false, the chain still falls through to the embedded SE branch.
   */
  private boolean checkEligibility(Context context, Activity activity) {
    boolean eligible = false;

    // Clearing first makes getNfcJsonConfig load the config afresh for this check.
    NfcConfigManager.clear();

    if (NfcConfigManager.getNfcJsonConfig(context) == null) {
      log.debug("device not eligible 001");
    } else if (NfcConfigManager.getNfcJsonConfig(context) != null
        && Boolean.parseBoolean(NfcConfigManager.getNfcJsonConfig(context).getSuppressRootedDevice())
        && NfcDeviceUtils.isDeviceRooted()) {
        log.debug("device not eligible 005");
    } else if (!NfcDeviceUtils.isSeApiAvailable()) {
      log.debug("device not eligible - OpenMobileAPI not in platform");
    } else if (NfcDeviceUtils.isSeFormFactorSupported(context,
        SecureElementType.SIM_SE) && checkSimSe(context)) {
      log.debug("Device Elibile for SIM_SE");
      formFactor = SecureElementType.SIM_SE.name();
      log.debug("current form factor: {}", formFactor);
      eligible = true;
    } else if (NfcDeviceUtils.isSeFormFactorSupported(context,
        SecureElementType.EMBEDDED_SE)) {
      SecureElementManager
          .getOpenMobileApi(context, SecureElementType.EMBEDDED_SE);

      // The embedded path needs a supported model and OS plus a successful
      // NfcSeWrapper.initialize; both must pass before formFactor is set.
      if (checkDevice(context)) {
        startEmbeddedSe(context);
        if (embeddedSeStarted) {
          formFactor = SecureElementType.EMBEDDED_SE.name();
          log.debug("current form factor: {}", formFactor);
          eligible = true;
        }
      }
    } else {
      log.debug(
          "no matching eligibility checking conditions");
    }

    return eligible;
  }

  private boolean checkEmbeddedSe(Context context,
      HashMap<String, String> map) {
    boolean result = false;
    // Both accessibility checks must pass; the first failure is logged and the result stays false.
    if (!NfcDeviceUtils.isEseAccessible(context)) {
      log.debug("device not eligible - device NOT using OEM's stock ROM");
    } else if (!NfcDeviceUtils.isSecureElementAccessible(context, map,
        SecureElementType.EMBEDDED_SE)) {
      log.debug("device not eligible - embedded SE ");
    } else {
      result = true;
    }
    return result;
  }

  private boolean checkOemSpecific(Context context,
      HashMap<String, String> map, String modelName) {
    boolean result = true; // passes unless an OEM specific check fails

    // The model name is upper-cased first, so "Samsung GT-I9505" matches this prefix; any other
    // model skips the extra check and passes.
    if (modelName.toUpperCase().startsWith("SAMSUNG GT-I950")) {
      log.debug("perform OEM specific checking...");
      result = checkEmbeddedSe(context, map);
    }

    return result;
  }

  /**
   * Force a stop and reset so the task can be restarted.
   */
  public static EligibilityTask restart(Context context, Activity activity, int callbackId) {
    if (instance != null) {
      if (instance.getStatus() == Status.RUNNING) {
        instance.cancel(true);
      }
      instance = null;
    }
    instance = new EligibilityTask(context, activity, callbackId);
    return instance;
  }

  /**
   * Retrieve the form factor of the current instance.
   *
   * @throws IllegalStateException if no instance exists
   */
  public static String getFormFactor() {
    if (instance == null) {
      throw new IllegalStateException(
              "Task can only return the check result when it has an object instance");
    }
    log.debug("the form factor {}", instance.formFactor);
    return instance.formFactor;
  }

  /**
   * Any exception is logged and swallowed, so checkSimSe continues to the cardlet check even when
   * this step fails.
   */
  private void startSimSe(Context context) {
    try {
      log.debug("Startup SIM_SE");
      SimSecureElement simSe = (SimSecureElement) SimSecureElementFactory.getSimSecureElement(context,
              SecureElementType.SIM_SE);
    } catch (Exception ex) {
      log.error(ex.getMessage(), ex);
    }
  }

  private boolean checkSimSe(Context context) {
    boolean eligible = false;

    NfcDeviceUtils.initializeModules(context, activity);
    int support = NfcDeviceUtils
            .getDeviceSupportLevel(context);

    // Only a support level of exactly 1 counts as supported; any other value ends the SIM path.
    if (1 != support) {
      log.debug("device not eligible - device model un-supported");
    } else {
      NfcSimSupportedMno mno = NfcDeviceUtils
              .findSupportedMno(context);
      if (mno == null) {
        log.debug(
                "device not eligible - MNO cannot be retrieved or un-supported");
      } else {
        startSimSe(context);
        try {
          // There are two ways to be eligible: cardlets already installed, after which card
          // storage is read, or cardlets missing but the SIM state ready. An exception in either
          // leaves eligible false.
          if (!NfcSimSeWrapper.checkCardlets(context, mno)) {
            log.debug(
                    "cardlets are NOT installed");
            if (NfcDeviceUtils.isSimStateReady(context)) {
              log.debug(
                      "device is eligible - SIM card status is retrieved");
              eligible = true;
            } else {
              log.debug(
                      "device not eligible - SIM card status cannot be retrieved");
            }
          } else {
            log.debug(
                    "device is eligible - cardlets are installed");
            SimStorage.readFromCard(8, context);
            eligible = true;
          }
        } catch (Exception ex) {
          log.error(ex.getMessage(), ex);
        }
      }
    }
    return eligible;
  }

  private boolean checkDevice(Context context) {
    boolean eligible = false;

    // check model is in the supported model list
    HashMap<String, String> map = NfcDeviceUtils
        .findSupportedDeviceConfig();
    if (map == null) {
      log.debug("device not eligible - device model un-supported");
    } else if (!NfcDeviceUtils.isAndroidSdkSupported(context)) {
      log.debug(
          "device not eligible - device OS version un-supported");
    } else {
      // OEM specific scenario
      String deviceName = map.get("manufacturer") + " "
          + map.get("hardwareModel");
      if (!checkOemSpecific(context, map, deviceName)) {
        log.debug(
            "device not eligible - fail to pass OEM specific checking logic");
      } else {
        eligible = true;
      }
    }

    return eligible;
  }

  /**
   * Writes the final status before returning, so getEligibilityStatus reflects the outcome even
   * before any callback runs. The status name is returned as the task result.
   */
  protected String runCheck(Void... unused) {
    eligibilityStatus = EligibilityStatus.IN_PROGRESS;

    if (checkEligibility(context, activity)) {
      eligibilityStatus = EligibilityStatus.FINISH_DEVICE_ELIGIBLE;
    } else {
      eligibilityStatus = EligibilityStatus.FINISH_FAIL;
    }

    log.debug(
        "@@ finish eligibility check, status: {}", eligibilityStatus.name());
    return eligibilityStatus.name();
  }

@Override
protected Object doInBackground(Object[] params) {
	// The params array is ignored; the check takes all its inputs from the instance fields.
	return runCheck();
}
}
