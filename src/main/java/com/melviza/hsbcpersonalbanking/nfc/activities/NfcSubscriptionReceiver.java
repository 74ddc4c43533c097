/*
 * Bridges NFC broadcasts and the subscription activity's web page. A hook-API broadcast names a
 * service and usually a JavaScript callback name, and the receiver stores that name on the
 * activity. It then starts a secure-element task, launches the terms screen, configures swipe, or
 * shows a dialog. Later result broadcasts read the stored callbackJs and call it with a (success,
 * code) pair or a single boolean. Because every result branch reads whatever callback was stored
 * last, a request must set callbackJs before its result broadcast arrives.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.service.NfcUpdateService;
import com.melviza.hsbcpersonalbanking.nfc.service.SeUpdateNotifier;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

class NfcSubscriptionReceiver extends BroadcastReceiver {
    /**
     * The activity whose callback fields this receiver writes and reads, and whose runJavascript
     * builds every reply. It is fixed at construction.
     */
    final NfcSubscriptionActivity activity;

    NfcSubscriptionReceiver(NfcSubscriptionActivity nfcSubscriptionActivity) {
        this.activity = nfcSubscriptionActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NfcSubscriptionActivity.LOGGER.debug("Recieved {}", intent.getAction());

        // Each branch matches one exact action string. An action that matches none of them does
        // nothing.
        if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API")) {
            // Hook requests are dropped when this device check fails, so no callback runs for
            // them.
            if(NfcDeviceUtils.isSeReadyForActivity(this.activity)) {
                Bundle extras = intent.getExtras();
                String service = extras.getString("HookAPI");
                NfcSubscriptionActivity.LOGGER.debug("Hook API {}", service);
                if (service.equals("nfcIsDevicePersoed")) {
                    // The callback is kept on the activity so that a later result broadcast, not
                    // this method, can invoke it.
                    this.activity.callbackJs = extras.getString("callbackjs");
                    NfcSeWrapper.executeCheckPersoStatusTask(context);
                } else if (service.equals("nfcLoadTc")) {
                    // The terms flow stores its callback in tcCallbackJs, leaving callbackJs as
                    // the last request set it.
                    this.activity.tcCallbackJs = extras.getString("callbackjs");
                    boolean isLogoffWhenCancel = extras.getBoolean("logoffWhenCancel");
                    try {
                        NfcSubscriptionActivity.LOGGER.debug("clear previous (if any) T&C acceptance result...");
                        // Clears any earlier acceptance so that only a fresh accept on the terms
                        // screen writes "tcAccepted" again. A failure here is logged, and the
                        // screen is still launched.
                        PreferenceStore.removePreference(context, NfcDeviceUtils.getAid(context), "tcAccepted");
                    } catch (Exception e) {
                        NfcSubscriptionActivity.LOGGER.error(e.getMessage(), e);
                    }
                    String nextUrl = NfcNavigator.getUrlForKey(context, "nfcTC");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", nextUrl);
                    bundle.putString("moduleId", "nfc_android");
                    bundle.putString("activity_key", "nfcTC");
                    bundle.putBoolean("logoffWhenCancel", isLogoffWhenCancel);
                    NfcNavigator.launchActivity(this.activity, NfcTcAcceptanceActivity.class, false, "nfcTC", bundle);
                    // Set only after launchActivity returns, so the flag marks that the terms
                    // screen was started from here.
                    this.activity.tcActivityLaunched = true;
                } else if (service.equals("nfcSubmitActivationCode")) {
                    this.activity.callbackJs = extras.getString("callbackjs");
                    String activationCode = extras.getString("activationCode");
                    String euid = extras.getString("euid");
                    // The progress notification is shown before the update task starts. The
                    // finished-update branch below stops the update service.
                    SeUpdateNotifier.showProgressNotification(context);
                    NfcSeWrapper.executeTsmUpdateTask(context, activationCode, euid);
                } else if (service.equals("setupInitialPasscodeForPayment")) {
                    this.activity.callbackJs = extras.getString("callbackjs");
                    String pwd1 = extras.getString("new_passcode1");
                    String pwd2 = extras.getString("new_passcode2");
                    boolean enablePasscodeForPayment = extras.getBoolean("enablePasscodeForPayment");
                    NfcSeWrapper.executeSetupPasscodeTask(context, pwd1, pwd2, enablePasscodeForPayment);
                    // The notification is cancelled right after the passcode task is started, not
                    // when its result arrives.
                    SeUpdateNotifier.cancelNotification();
                } else if (service.equals("nfcSetInitialPaymentOptions")) {
                    this.activity.callbackJs = extras.getString("callbackjs");
                    String pwd1 = extras.getString("new_passcode1");
                    String pwd2 = extras.getString("new_passcode2");
                    boolean enablePasscodeForPayment = extras.getBoolean("enablePasscodeForPayment");
                    boolean enableAutoPayMode = extras.getBoolean("enableAutoPayMode");
                    NfcSeWrapper.executeSetInitialPaymentOptionsTask(context, pwd1, pwd2, enablePasscodeForPayment, enableAutoPayMode);
                    SeUpdateNotifier.cancelNotification();
                } else if (service.equals("nfcConfigureSwipe")) {
                    String swipeToRightJs = extras.getString("swipeToRightJs");
                    String swipeToLeftJs = extras.getString("swipeToLeftJs");
                    String swipeState = extras.getString("swipeState");
                    this.activity.callbackJs = extras.getString("callbackjs");// setup callback routine
                    // Boolean.parseBoolean yields true only for "true" in any letter case. A null
                    // or any other swipeState value turns swipe off.
                    this.activity.configureSwipe(Boolean.parseBoolean(swipeState), swipeToRightJs, swipeToLeftJs);
                } else if (service.equals("nfcIsPasscodeDefault")) {
                    this.activity.callbackJs = extras.getString("callbackjs");
                    NfcSeWrapper.executeCheckPasscodeDefaultTask(context);
                } else if (service.equals("nfcIsSkmsAgentInstalled")) {
                    this.activity.callbackJs = extras.getString("callbackjs");
                    // skmsRecheckJs is only stored here, for the activity to use later.
                    this.activity.skmsRecheckJs = extras.getString("skmsRecheckJs");
                    boolean skmsAgentInstalled = NfcDeviceUtils.isSkmsAgentInstalled(context);
                    // This request is answered at once, with no broadcast round trip. For example,
                    // callbackJs "onSkms" with the agent installed runs "onSkms(true)".
                    this.activity.runJavascript(new StringBuilder().append(this.activity.callbackJs).append("(").append(skmsAgentInstalled).append(")").toString());
                } else if (service.equals("nfcShowConfirmDialog")) {
                    this.activity.callbackJs = extras.getString("callbackjs");
                    String headerText = extras.getString("headerText");
                    String contentText = extras.getString("contentText");
                    NfcSubscriptionActivity.LOGGER.debug("@@ headerText {}", headerText);
                    NfcSubscriptionActivity.LOGGER.debug("@@ contentText {}", contentText);
                    // The dialog receives the callback name directly, so the answer comes from the
                    // dialog and not from this receiver.
                    NfcDialogs.showCallbackConfirmDialog(this.activity, headerText, contentText, this.activity.callbackJs);
                }
            }
        }else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.VMPA_PERSO_ENQUIRY")) {
            Bundle extras = intent.getExtras();
            String paymentErrorDescription = extras.getString("payment_error_description");
            String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");
            boolean vMPAPersoDone = extras.getBoolean("vmpa_perso_status");
            // The presence of an error description decides the branch. The exception code is
            // appended unquoted, so the string "2001" becomes the call "cb(false,2001)". Without
            // an error, the call is "cb(true,0)" or "cb(false,0)".
            if (paymentErrorDescription != null) {
                activity.runJavascript(this.activity.callbackJs + "(false," + paymentErrorExceptionCode + ")");
            } else {
                activity.runJavascript(this.activity.callbackJs + "(" + vMPAPersoDone + ",0)");
            }
        } else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT")) {
            Bundle extras = intent.getExtras();
            String paymentErrorDescription = extras.getString("payment_error_description");
            String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");
            boolean resultOK = extras.getBoolean("tsm_update_result");
            boolean vMPAPersoDone = extras.getBoolean("vmpa_perso_status");
            // On error the callback gets the exception code, and the update service is not stopped
            // on this path.
            if (paymentErrorDescription != null) {
                activity.runJavascript(this.activity.callbackJs + "(false," + paymentErrorExceptionCode + ")");
            } else {
                // The service is stopped before the result is mapped to a code. The mapping is:
                // update OK and perso done gives (true,0); OK but not done gives (false,6003); not
                // OK but done gives (false,6002); neither gives (false,6005).
                NfcUpdateService.stop(context);
                if (resultOK) {
                    if (vMPAPersoDone) {
                        activity.runJavascript(this.activity.callbackJs + "(true,0)");
                    } else {
                        activity.runJavascript(this.activity.callbackJs + "(false,6003)");
                        String aid;
                        try {
                            // The callback has already run by this point. If the AID lookup
                            // throws, the method returns and the stored life-cycle state is left
                            // unchanged.
                            aid = NfcDeviceUtils.getAid(this.activity.getApplicationContext());
                        } catch (Exception e) {
                            return;
                        }
                        // reset the stored card life cycle state
                        PreferenceStore.writePreference(context, aid, "cardLifeCycleState", "");
                    }
                } else if (vMPAPersoDone) {
                    activity.runJavascript(this.activity.callbackJs + "(false,6002)");
                } else {
                    activity.runJavascript(this.activity.callbackJs + "(false,6005)");
                }
            }
        } else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED")) {
            Bundle extras = intent.getExtras();
            // Bundle.getInt returns 0 when the key is absent, so a missing count counts as a
            // failure. Only an explicit -1 leads to onPasscodeSetupSuccess.
            int passcodeRetryCount = extras.getInt("passcode_retry_count");
            String paymentErrorDescription = extras.getString("payment_error_description");
            String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");
            if (paymentErrorDescription != null) {
                NfcSubscriptionActivity.LOGGER.debug("error code: " + paymentErrorExceptionCode);
                // Codes starting with "1" go straight to the callback. Any other code first shows
                // an alert, and then the callback gets the same (false, code) arguments.
                if (paymentErrorExceptionCode.startsWith("1")) {
                    activity.runJavascript(this.activity.callbackJs + "(false," + paymentErrorExceptionCode + ")");
                } else {
                    NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
                    activity.runJavascript(this.activity.callbackJs + "(false," + paymentErrorExceptionCode + ")");
                }
            } else if (passcodeRetryCount != -1) {
                activity.runJavascript(this.activity.callbackJs + "(false,6001)");
            } else {
                // On success the activity's own handler runs instead of the stored callback.
                this.activity.onPasscodeSetupSuccess();
            }
        } else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED")) {
            // This branch handles the payment-options task with the same rules as the
            // passcode-modified branch: an error code, then retry count -1 for success, otherwise
            // 6001.
            Bundle extras = intent.getExtras();
            int passcodeRetryCount = extras.getInt("passcode_retry_count");
            String paymentErrorDescription = extras.getString("payment_error_description");
            String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");
            if (paymentErrorDescription != null) {
                NfcSubscriptionActivity.LOGGER.debug("error code: " + paymentErrorExceptionCode);
                if (paymentErrorExceptionCode.startsWith("1")) {
                    activity.runJavascript(this.activity.callbackJs + "(false," + paymentErrorExceptionCode + ")");
                } else {
                    NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
                    activity.runJavascript(this.activity.callbackJs + "(false," + paymentErrorExceptionCode + ")");
                }
            } else if (passcodeRetryCount != -1) {
                activity.runJavascript(this.activity.callbackJs + "(false,6001)");
            } else {
                this.activity.onPasscodeSetupSuccess();
            }
        } else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY")) {
            Bundle extras = intent.getExtras();
            boolean isDefaultPasscode = extras.getBoolean("is_passcode_default");
            String paymentErrorDescription = extras.getString("payment_error_description");
            String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");
            // On error only an alert is shown, and the stored callback is not called at all.
            if (paymentErrorDescription != null) {
                NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
            } else {
                // Unlike the other result branches, this one replies with a single boolean
                // argument, for example "cb(true)".
                this.activity.runJavascript(this.activity.callbackJs + "(" + isDefaultPasscode + ")");
            }
        } else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE")) {
            // The progress dialog is dismissed before any branch, so it closes whatever the
            // outcome.
            NfcDialogs.dismissProgressDialog();
            Bundle extras = intent.getExtras();
            boolean requireIssuerUpdate = extras.getBoolean("is_require_vmg_issuer_update");
            String paymentErrorDescription = extras.getString("payment_error_description");
            String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");
            if (paymentErrorDescription != null) {
                activity.runJavascript(this.activity.callbackJs + "(false," + paymentErrorExceptionCode + ")");
            } else if (requireIssuerUpdate) {
                activity.runJavascript(this.activity.callbackJs + "(false,6004)");
            } else {
                activity.runJavascript(this.activity.callbackJs + "(true,0)");
            }
        }
    }
}
