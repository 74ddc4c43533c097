package com.melviza.hsbcpersonalbanking.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.nfc.activities.NfcDialogs;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.CardLifeCycleCheckTask;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.service.TsmBackgroundNotification;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

public class HomeActivity$NfcBroadcastReceiver extends BroadcastReceiver
{

    final HomeActivity homeActivity;

    public HomeActivity$NfcBroadcastReceiver(HomeActivity homeactivity)
    {
        super();
        homeActivity = homeactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        HomeActivity.logger.a("Recieved {}", intent.getAction());
        if(homeActivity.isActivityActive())
        {
            return;
        }
        if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED"))
        {
            Bundle extras = intent.getExtras();
            String errorDescription = extras.getString("payment_error_description");
            String errorCode = extras.getString("payment_error_exception_code");
            if(errorDescription != null)
            {
                NfcDialogs.showErrorCodeDialog(homeActivity, errorCode);
            }
            else
            {
                DeviceCheckStatus devicecheckstatus = CardLifeCycleCheckTask.getStatus2();
                if(devicecheckstatus != DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED && devicecheckstatus != DeviceCheckStatus.FINISH_DEVICE_CARD_BLOCKED && devicecheckstatus != DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED)
                    homeActivity.restartPayment();
            }
        }
        else
        if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY"))
        {
            Bundle extras = intent.getExtras();
            boolean canStart = extras.getBoolean("payment_can_start");
            String errorDescription = extras.getString("payment_error_description");
            String errorCode = extras.getString("payment_error_exception_code");
            if(errorDescription != null)
            {
                NfcDialogs.showErrorCodeDialog(homeActivity, errorCode);
            }
            else
            if(canStart)
            {
                homeActivity.setFeatureEnabled("nfc_android", true);
            }
        }
        else
        if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK"))
        {
            try
            {
                boolean isDefaultCard = NfcSeWrapper.getDefaultCardSettings(context).isDefaultCard();
                HomeActivity.logger.a((new StringBuilder()).append("@@ isDefaultCard? ").append(isDefaultCard).toString());
                if(isDefaultCard)
                {
                    return;
                }
            }
            catch(Exception ex)
            {
                HomeActivity.logger.b(ex.getMessage(), ex);
                NfcDialogs.showPaymentErrorDialog(homeActivity, (new StringBuilder()).append("").append(ErrorCodeMapper.mapException(ex)).toString());
                return;
            }
            NfcDialogs.dismissDialog();
            homeActivity.setFeatureEnabled("nfc_android", false);
            Bundle extras = intent.getExtras();
            String paymentResult = extras.getString("payment_attempt_result");
            HomeActivity.logger.a("payment attmpet result {}", paymentResult);
            if(!paymentResult.equals("TIMEOUT"))
            {
                if(paymentResult.equals("DECLINED_OFFLINE"))
                {
                    NfcDeviceUtils.vibrate2(context, 1000);
                    extras.getBoolean("is_require_vmg_counter_reset");
                    boolean thresholdReached = extras.getBoolean("is_ctcnp_reset_threshold_reached");
                    NfcDialogs.showDeclinedOfflineDialog(homeActivity, false, thresholdReached);
                }
                else
                if(paymentResult.equals("NOT_INITED"))
                {
                    NfcDeviceUtils.vibrate2(context, 1000);
                    extras.getBoolean("is_require_vmg_counter_reset");
                    boolean thresholdReached = extras.getBoolean("is_ctcnp_reset_threshold_reached");
                    NfcDialogs.showNotInitedDialog(homeActivity, false, thresholdReached);
                }
                else
                if(paymentResult.equals("EXECUTED"))
                {
                    NfcDialogs.showExecutedDialog(homeActivity, NfcConfigManager.getMoveDeviceAwayFromPos(context));
                }
                else
                if(paymentResult.equals("COMPLETED"))
                {
                    NfcDeviceUtils.vibrate2(context, 1000);
                    String currency = extras.getString("tx_currency");
                    String amount = extras.getString("tx_amount");
                    boolean requireCounterReset = extras.getBoolean("is_require_vmg_counter_reset");
                    boolean thresholdReached = extras.getBoolean("is_ctcnp_reset_threshold_reached");
                    NfcDialogs.showCompletedDialog(homeActivity, currency, amount, requireCounterReset, thresholdReached);
                }
                else
                if(paymentResult.equals("ERROR"))
                {
                    NfcDeviceUtils.vibrate2(context, 1000);
                    extras.getString("payment_error_description");
                    String errorCode = extras.getString("payment_error_exception_code");
                    NfcDialogs.showPaymentErrorDialog(homeActivity, errorCode);
                }
                else
                if(!paymentResult.equals("CANCELLED") && paymentResult.equals("REQUIRES_CONSUMER_DEVICE_CVM"))
                {
                    NfcDeviceUtils.vibrate2(context, 1000);
                    NfcNavigator.openActivityForKey(homeActivity, "highValuePayment");
                }
            }
        }
        else
        if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET"))
        {
            NfcDialogs.dismissDialog();
            intent.getExtras().getBoolean("is_ctcnp_reset_threshold_reached");
            homeActivity.updateVmgCounterReset(false);
        }
        else
        if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE"))
        {
            NfcDialogs.dismissDialog();
            Bundle extras = intent.getExtras();
            boolean requireIssuerUpdate = extras.getBoolean("is_require_vmg_issuer_update");
            String errorDescription = extras.getString("payment_error_description");
            String errorCode = extras.getString("payment_error_exception_code");
            if(errorDescription != null)
                NfcNavigator.openActivityForKey(homeActivity, (new StringBuilder()).append("contactUs?").append(errorCode).toString());
            else
            if(requireIssuerUpdate)
                NfcNavigator.openActivityForKey(homeActivity, "contactUs?6004");
            else
                NfcNavigator.openActivityForKey(homeActivity, "contactUs?issuerUpdateSuccessful");
        }
        else
        if(intent.getAction().equals("com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT"))
        {
            if(homeActivity.isInBackground())
            {
                HomeActivity.logger.a("skip creating background polling notification");
            }
            else
            {
                try
                {
                    boolean isDefaultCard = NfcSeWrapper.getDefaultCardSettings(context).isDefaultCard();
                    HomeActivity.logger.a((new StringBuilder()).append("@@ isDefaultCard? ").append(isDefaultCard).toString());
                    if(isDefaultCard)
                    {
                        homeActivity.setFeatureEnabled("nfc_android", false);
                        TsmBackgroundNotification.showNotification(context);
                    }
                }
                catch(Exception exception)
                {
                    HomeActivity.logger.a("no default card, ignore com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT");
                }
            }
        }
        else
        if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT"))
        {
            try
            {
                if(CardLifeCycleCheckTask.getStatus2() == DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY)
                {
                    boolean isDefaultCard = NfcSeWrapper.getDefaultCardSettings(context).isDefaultCard();
                    HomeActivity.logger.a((new StringBuilder()).append("@@ isDefaultCard? ").append(isDefaultCard).toString());
                    if(isDefaultCard)
                    {
                        homeActivity.setFeatureEnabled("nfc_android", true);
                    }
                } else
                {
                    homeActivity.setFeatureEnabled("nfc_android", false);
                }
            }
            catch(Exception exception)
            {
                HomeActivity.logger.a("no default card, ignore com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT");
            }
            TsmBackgroundNotification.hideNotification();
        }
    }
}
