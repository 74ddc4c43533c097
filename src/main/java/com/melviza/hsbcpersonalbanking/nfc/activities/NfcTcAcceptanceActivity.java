package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.os.Bundle;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

/**
 * Terms and conditions of the payment service (layout nfc_tc): the major terms first when the config has
 * them (the button is "next"), then the terms (the button accepts). The answer is kept under "tcAccepted"
 * for the subscription page that opened this screen; opened on its own, acceptance goes on to registration.
 */
public class NfcTcAcceptanceActivity extends NfcActivity {

	static final Logger LOGGER = new ClassLogger(NfcTcAcceptanceActivity.class);

	protected boolean tcAccepted;
	protected boolean proceedOnAccept;
	protected boolean tcPageShown;

	@Override
	public void restartPayment() {
		loadPage(initialUrl);
	}

	@Override
	public void clearPendingCallbacks() {
		finishAcceptance();
	}

	@Override
	public void onBackPressed() {
		LOGGER.debug("terms and conditions not accepted");
		finishAcceptance();
	}

	protected void finishAcceptance() {
		if (tcAccepted) {
			try {
				PreferenceStore.writePreference(getApplicationContext(),
						NfcDeviceUtils.getAid(getApplicationContext()), "tcAccepted", "true");
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		this.finish();
		playLeftRightTransition();
	}

	protected void proceedAfterAcceptance() {
		try {
			PreferenceStore.writePreference(getApplicationContext(),
					NfcDeviceUtils.getAid(getApplicationContext()), "tcAccepted", "true");
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
		NfcNavigator.navigateToKey(this, "registration", true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);

		setContentView(R.layout.nfc_tc);
		webView = (WebView) findViewById(R.id.mobile_payment_tc_webview);
		setupWebView(webView, webViewClient, webChromeClient);

		Bundle bundle = getIntent().getExtras();
		// the subscription page waits for the answer; opened by its key, acceptance leads on
		proceedOnAccept = bundle == null || !bundle.containsKey("logoffWhenCancel");
		tcPageShown = NfcEseConfigUtil.getMajorTermsAndConditionsUrl(getApplicationContext()) == null;
		if (tcPageShown) {
			findViewById(R.id.accept_button).setOnClickListener(new TcAcceptClickListener(this));
		} else {
			findViewById(R.id.accept_button).setOnClickListener(new TcNextClickListener(this));
		}

		LOGGER.debug("initial_url {}", initialUrl);
		this.restartPayment();
	}
}
