/*
 * States of the autopay suppression task: unstarted, running, suppressed, or failed.
 */
package com.melviza.hsbcpersonalbanking.nfc.eligibility;

public enum SuppressAutopayStatus {
  NONE, IN_PROGRESS, FINISH_AUTOPAY_SUPPRESSED, FINISH_FAIL
}
