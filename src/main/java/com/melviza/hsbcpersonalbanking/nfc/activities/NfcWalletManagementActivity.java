/*
 * Shows a wallet-management notice whose texts all come from the NFC configuration. It offers
 * settings and close buttons and an optional checkbox that controls a suppress-alert preference.
 * If the configuration cannot be loaded, it clears the app's activities and restarts at the
 * loading screen. An intent extra can hide the checkbox, and click handling goes to listener
 * classes that receive this activity.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivarex.nfc.json.NfcJsonConfig;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.LoadingActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

import org.slf4j.Logger;

public class NfcWalletManagementActivity extends HSBCActivity {

	static final Logger logger = new ClassLogger(
			NfcWalletManagementActivity.class);


	protected TextView messageHeaderText;
	protected TextView messageContentText;
	protected CheckBox suppressAlertCheckBox;
	protected Button settingsButton;
	protected Button cancelButton;


	protected NfcJsonConfig nfcConfig;
	/**
	 * Defaults to true and is overridden by the "allowSuppressWalletManagerAlert" extra in
	 * onCreate.
	 */
	protected boolean allowSuppressAlert = true;

	/**
	 * Stores the checkbox state under the app's AID. When checked it writes "true" for
	 * "suppressWalletManagerAlert", and when unchecked it removes that key. Any exception is only
	 * logged.
	 */
	protected void createErrorDialog() {
		try {
			String aid = NfcDeviceUtils.getAid(this.getApplicationContext());
			if (suppressAlertCheckBox.isChecked()) {
				PreferenceStore.writePreference(
						this.getApplicationContext(), aid,
						"suppressWalletManagerAlert",
						"" + suppressAlertCheckBox.isChecked());
			} else {
				PreferenceStore.removePreference(
						this.getApplicationContext(), aid,
						"suppressWalletManagerAlert");
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Clears the application's tracked activities, opens the loading screen and finishes this one,
	 * so back cannot return here.
	 */
	protected void createSimpleDialog() {
		((HSBCMain) getApplication()).cleanActivities();
		Intent intent = new Intent(this, LoadingActivity.class);
		startActivity(intent);
		finish();
	}

	protected String languageCode;

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nfc_wallet_management);
		languageCode = EntityLoader.getSavedLocale(this);

		// A null or blank saved locale falls back to "en".
		if (languageCode == null) {
			languageCode = "en";
		} else if ("".equals(languageCode.trim())) {
			languageCode = "en";
		}

		nfcConfig = NfcConfigManager.getNfcJsonConfig(this
				.getApplicationContext());

		// Without a parsed config none of the views are bound, and the activity hands off to the
		// loading screen.
		if (nfcConfig == null) {
			logger.error("Unable Parse NFC Config");
			logger.error("Init NFC Failed");
			createSimpleDialog();
		} else {
			Bundle bundle = this.getIntent().getExtras();

			if (bundle != null) {
				// Missing extras or a missing key keep the default of true.
				allowSuppressAlert = bundle.getBoolean(
						"allowSuppressWalletManagerAlert",
						true);
				logger.debug("allow supporess wallet management? "
						+ allowSuppressAlert);
			}

			String headerTitle = NfcConfigManager
					.getHeaderTitle(this.getApplicationContext());
			String messageContent = NfcConfigManager
					.getWalletManagementContent(this.getApplicationContext());
			String checkBoxText = NfcConfigManager
					.getWalletManagementCheckboxText(this
							.getApplicationContext());
			String buttonSettings = NfcConfigManager
					.getButtonChangeNfcSettings(this.getApplicationContext());
			String buttonText = NfcConfigManager
					.getButtonClose(this.getApplicationContext());

			messageHeaderText = (TextView) findViewById(R.id.message_header_text);
			messageContentText = (TextView) findViewById(R.id.message_content_text);
			suppressAlertCheckBox = (CheckBox) findViewById(R.id.nfc_check_box);
			settingsButton = (Button) findViewById(R.id.nfc_settings_button);
			cancelButton = (Button) findViewById(R.id.nfc_cancel_button);

			messageHeaderText.setText(headerTitle);
			// The configured message content is rendered as HTML, while the other texts are set as
			// plain strings.
			messageContentText.setText(Html.fromHtml(messageContent));
			suppressAlertCheckBox.setText(checkBoxText);
			settingsButton.setText(buttonSettings);
			cancelButton.setText(buttonText);

			// GONE removes the checkbox from the layout, and its listener is attached only when it
			// stays visible.
			if (!allowSuppressAlert) {
				suppressAlertCheckBox.setVisibility(View.GONE);
			} else {
				suppressAlertCheckBox
						.setOnClickListener(new WalletCheckboxListener(this));
			}

			settingsButton.setOnClickListener(new OpenWalletManagerListener(
					this));
			cancelButton.setOnClickListener(new CloseWalletListener(this));
		}
	}

}
