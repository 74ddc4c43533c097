/*
 * Main-thread message handler for the home screen. It drives the progress dialog, balance-peek web
 * view loads and visibility, and a startup chain of alerts. The chain runs 27, 28, 32, 34: message
 * 27 shows the spinner and, unless the device has been offline too long, sends 28. Message 28
 * either shows a special announcement or handles the pending peer payment. Message 32 handles the
 * payment and may show onboarding, and 34 ends with the don't-keep-activities dialog. Messages 116
 * and 117 keep the balance-peek state and the view flipper's visibility opposite to each other.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivarex.webtrends.json.Webtrend;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.balancepeek.view.BalancePeekView;
import com.melviza.hsbcpersonalbanking.p2p.P2pPaymentHelper;
import com.melviza.hsbcpersonalbanking.json.P2pPaymentInfo;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.OnboardingHook;

import java.util.List;

class HomeHandler extends Handler {

    final HomeActivity activity;

    HomeHandler(HomeActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        // A null message is ignored entirely.
        if(message != null) {
            switch(message.what) {
                case 1:
                    this.activity.showProgressDialog();
                    break;
                case 2:
                    this.activity.hideProgressDialog();
                    break;
                case 17:
                    Bundle data = message.getData();
                    // Message 17 carries the URL under "data" and a "setHeader" flag. Nothing
                    // loads when the URL is empty or the peek view has no web view yet.
                    if(data != null && data.getString("data") != null) {
                        String url = data.getString("data");
                        boolean setHeader = data.getBoolean("setHeader");
                        HomeActivity.logger.debug("===============setHeader:{}/,{}", Boolean.valueOf(setHeader), url);
                        if(!StringUtils.isEmpty(url) && this.activity.balancePeekView.getWebView() != null) {
                            // With setHeader true the request carries the extra headers built for
                            // this activity; otherwise it is a plain load.
                            if(setHeader) {
                                this.activity.balancePeekView.getWebView().loadUrl(url, (new HeaderBuilder()).build(this.activity));
                            } else {
                                this.activity.balancePeekView.getWebView().loadUrl(url);
                            }
                        }
                    }
                    break;
                case 27:
                    HomeActivity.logger.debug("===receive RESOURCE_PROCESSOR_FINISH_FOR_HOME msg");
                    this.activity.findViewById(R.id.splashloadingSpinner).setVisibility(View.VISIBLE);
                    // Only when the device is not offline too long is 28 sent at once; otherwise
                    // this branch sends nothing further.
                    if (!this.activity.isOfflineTooLong()) {
                        this.sendEmptyMessage(28);
                    }
                    break;
                case 28:
                    HomeActivity.logger.debug("===receive NO_NETWORK_N_DAY_ALERT_FINISH msg");
                    // When no announcement is shown, the payment is handled here and this branch
                    // sends no 32.
                    if (!this.activity.checkSpecialAnnouncement()) {
                    	this.activity.handleP2pPayment();
                    }
                    break;
                case 32:
                    HomeActivity.logger.debug("===receive SPECIAL_ANNOUNCEMENT_FINISH msg");
                    this.activity.handleP2pPayment();

                    // Without a regional config the handler returns early. This skips onboarding
                    // and also the base handleMessage call at the end.
                    if(this.activity.regionalConfig == null) {
                        HomeActivity.logger.error("Unable Parse Regional Config");
                        return;
                    }

                    P2pPaymentInfo info = P2pPaymentHelper.getPaymentInfo(this.activity.regionalConfig);

                    // Onboarding is considered when no peer payment is pending, when there is no
                    // payment info, or when the info's flag is the string "true". For example,
                    // with a pending payment and showOnboarding "false", nothing happens and 34 is
                    // not sent. If onboarding is considered but not shown, 34 is sent so the chain
                    // still completes.
                    if(!this.activity.p2pPayment || info == null || "true".equals(info.getShowOnboarding())) {
                        if(!OnboardingHook.showOnboardingIfNeeded(this.activity, this.activity.handler)) {
                            this.sendEmptyMessage(34);
                        }
                    }
                    break;
                case 34:
                    HomeActivity.logger.debug("===receive HOME_ONBOARDING_FINISH_MSG msg");
                    this.activity.createDontKeepActivitiesDialog();
                    break;
                case 88:
                    this.activity.balancePeekView.hideIfShowing();
                    break;
                case 89:
                    try {
                    	// Any exception from reading the module id or opening the page is only
                    	// logged.
                    	String moduleId = message.getData().getString("moduleId");
                    	this.activity.openPageWithFlag(moduleId, true);
                    } catch (Exception e) {
                    	HomeActivity.logger.error("BalancePeek get module id error");
                    }
                    break;
                case 113:
                    // Swipe-up is acted on only in balance-peek state 1. The peek is hidden, and
                    // if the regional config defines tracking events, they are sent tagged "Swipe
                    // Up" with the stored balancepeekStatus.
                    if (this.activity.balancePeekState == 1) {
                    	this.activity.balancePeekView.hideIfShowing();
                    	
                    	List<Webtrend> webtrends = BalancePeekUtil.getWebtrends(this.activity.app.getRegionalConfig());
                    	
                    	if (webtrends != null) {
                            PrefsHelper prefs = new PrefsHelper(this.activity);
                            String status = prefs.getString("balancepeekStatus");
                            UrlUtils.sendWebtrends(this.activity,
                                               BalancePeekUtil.attachCustomData(webtrends,
                                            		   "Swipe Up", status));
                    	}
                    }
                    break;
                case 115:
                    this.activity.refreshBalancePeek();
                    break;
                case 116:
                    // While the peek is shown the flipper is INVISIBLE, which keeps its layout
                    // space; 117 reverses both changes.
                    this.activity.balancePeekState = BalancePeekView.STATE_SHOWN;
                    this.activity.viewFlipper.setVisibility(View.INVISIBLE);
                    break;
                case 117:
                    this.activity.balancePeekState = BalancePeekView.STATE_HIDDEN;
                    this.activity.viewFlipper.setVisibility(View.VISIBLE);
                    break;

                default:
            }

            // Always true here, since null was checked above. Every message that did not return
            // early reaches the base class.
            if(message != null) {
                super.handleMessage(message);
            }
        }

    }
}
