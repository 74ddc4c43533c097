/*
 * States of the device eligibility check: unstarted, running, eligible, or failed.
 */
package com.melviza.hsbcpersonalbanking.nfc.eligibility;

public enum EligibilityStatus {
  NONE, IN_PROGRESS, FINISH_DEVICE_ELIGIBLE, FINISH_FAIL
}
