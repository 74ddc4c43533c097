/*
 * Holds the NFC secure-element settings as static state, built from the first parsed JSON config
 * object and served to callers through static getters. setConfig must run first: it stores that
 * object and then, step by step, pulls out activity URL maps, card types, counter-reset, polling
 * and device lists, and three flag strings, throwing on the first required entry that is missing.
 * Each getter except getCurrencySymbol first checks that setConfig has stored a config. URL
 * getters pass a stored map and the caller's Context to the inherited getMessages. Numeric and
 * string settings come from the first map of a stored list via the inherited getFirstMap.
 */
package com.melviza.hsbcpersonalbanking.nfc.ese.config;

import android.content.Context;

import org.slf4j.Logger;

import com.brivarex.nfc.ese.json.NfcEseActivityUrl;
import com.brivarex.nfc.ese.json.NfcEseCardType;
import com.brivarex.nfc.ese.json.NfcEseJsonConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;

import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so one shared configuration serves the whole process until setConfig
 * runs again and replaces it.
 */
public class NfcEseConfigUtil extends NfcConfigManager {
	/**
	 * The first element of the list given to setConfig. Getters treat a null value here as "not
	 * initialized" and throw NullPointerException.
	 */
	private static NfcEseJsonConfig jsonConfig;

	/**
	 * After a successful setConfig, cardTypes is non-empty and autoPayMode and supportedAid are
	 * non-null. currencySymbol may still be null.
	 */
	private static List<NfcEseCardType> cardTypes;
	private static String autoPayMode;
	private static String supportedAid;
	private static String currencySymbol;

	/**
	 * Lists of string maps taken as-is from the config. Getters read only the first map of the
	 * counter-reset and polling lists.
	 */
	private static List<HashMap<String, String>> vmgOfflineCounterResetList;
	private static List<HashMap<String, String>> tsmBackgroundPollingServiceList;
	private static List<HashMap<String, String>> supportedDeviceList;

	/**
	 * One map per activity screen, each the first element of its list in the activity URL entry.
	 * All are non-null after setConfig except majorTermsAndConditionsUrls, which may be null.
	 */
	private static HashMap<String, String> serviceDiscoveryUrls;
	private static HashMap<String, String> registrationUrls;
	private static HashMap<String, String> activationUrls;
	private static HashMap<String, String> paymentUrls;
	private static HashMap<String, String> settingsUrls;
	private static HashMap<String, String> missingEuidUrls;
	private static HashMap<String, String> missingActivationCodeUrls;
	private static HashMap<String, String> cardBlockedUrls;
	private static HashMap<String, String> passcodeResetUrls;
	private static HashMap<String, String> cardUnblockedUrls;
	private static HashMap<String, String> cardDeletedUrls;
	private static HashMap<String, String> passcodeLockedUrls;
	private static HashMap<String, String> skmsAgentMissingUrls;
	private static HashMap<String, String> cardRenewalUrls;
	private static HashMap<String, String> velocityCheckingUrls;
	private static HashMap<String, String> contactUsUrls;
	private static HashMap<String, String> highValuePaymentUrls;
	private static HashMap<String, String> counterResetWithPinUrls;
	private static HashMap<String, String> paymentOptionUrls;
	private static HashMap<String, String> termsAndConditionsUrls;
	private static HashMap<String, String> majorTermsAndConditionsUrls;
	private static HashMap<String, String> logoffUrls;

	private static final Logger logger = new ClassLogger(NfcEseConfigUtil.class);

	/**
	 * Fills every activity URL map, failing fast with a RuntimeException that names the first
	 * missing entry. Entries are checked in the order written, so a config missing several entries
	 * reports only the earliest of them.
	 */
	private static void loadUrls() {
		List<NfcEseActivityUrl> entries = jsonConfig.getActivityUrl();
		// The URL config is a list, but only its first element is used. An empty or absent list is
		// treated as a missing section rather than as an empty one.
		if (entries == null || entries.size() <= 0) {
			throw new RuntimeException("actvityUrl is undefined in config json");
		}
		NfcEseActivityUrl actvityUrl = entries.get(0);

		List<HashMap<String, String>> temp = actvityUrl.getServiceDiscovery();
		// Each check covers three cases: a missing list, an empty list, and a null first element.
		// Otherwise temp.get(0) could throw, or a null map could be stored and fail later in
		// getMessages.
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("serviceDiscovery url is undefined in config json");
		}
		// Any maps after the first in this list are ignored. The same applies to every URL list
		// below.
		serviceDiscoveryUrls = temp.get(0);

		temp = actvityUrl.getPaymentOption();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("paymentOption url is undefiend in config json");
		}
		paymentOptionUrls = temp.get(0);

		temp = actvityUrl.getRegistration();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("registration url is undefined in config json");
		}
		registrationUrls = temp.get(0);

		temp = actvityUrl.getActivation();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("registration url is undefined in config json");
		}
		activationUrls = temp.get(0);

		temp = actvityUrl.getPayment();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("payment url is undefined in config json");
		}
		paymentUrls = temp.get(0);

		temp = actvityUrl.getSettings();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("settings url is undefined in config json");
		}
		settingsUrls = temp.get(0);

		temp = actvityUrl.getMissingEuid();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("missingEuid url is undefined in config json");
		}
		missingEuidUrls = temp.get(0);

		temp = actvityUrl.getMissingActivationCode();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("missingActivationCode url is undefined in config json");
		}
		missingActivationCodeUrls = temp.get(0);

		temp = actvityUrl.getCardBlocked();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("cardBlocked url is undefined in config json");
		}
		cardBlockedUrls = temp.get(0);

		temp = actvityUrl.getPasscodeReset();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("passcodeReset url is undefined in config json");
		}
		passcodeResetUrls = temp.get(0);

		temp = actvityUrl.getCardUnblocked();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("cardUnblocked url is undefined in config json");
		}
		cardUnblockedUrls = temp.get(0);

		temp = actvityUrl.getCardDeleted();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("cardDeleted url is undefined in config json");
		}
		cardDeletedUrls = temp.get(0);

		temp = actvityUrl.getPasscodeLocked();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("passcodeLocked url is undefined in config json");
		}
		passcodeLockedUrls = temp.get(0);

		temp = actvityUrl.getSkmsAgentMissing();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("skmsAgentMissing url is undefined in config json");
		}
		skmsAgentMissingUrls = temp.get(0);

		temp = actvityUrl.getCardRenewal();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("cardRenewal url is undefiend in config json");
		}
		cardRenewalUrls = temp.get(0);

		temp = actvityUrl.getVelocityChecking();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("velocityChecking url is undefiend in config json");
		}
		velocityCheckingUrls = temp.get(0);

		temp = actvityUrl.getContactUs();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("contactUs url is undefiend in config json");
		}
		contactUsUrls = temp.get(0);

		temp = actvityUrl.getHighValuePayment();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("highValuePayment url is undefiend in config json");
		}
		highValuePaymentUrls = temp.get(0);

		temp = actvityUrl.getCounterResetWithPin();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("counterResetWithPin url is undefiend in config json");
		}
		counterResetWithPinUrls = temp.get(0);

		temp = actvityUrl.getTermsAndConditions();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("termsAndConditions url is undefiend in config json");
		}
		termsAndConditionsUrls = temp.get(0);

		// Major terms and conditions are optional
		temp = actvityUrl.getMajorTermsAndConditions();
		if (temp != null && temp.size() > 0 && temp.get(0) != null) {
			majorTermsAndConditionsUrls = temp.get(0);
		} else {
			// Without this explicit reset, calling setConfig again with a config that lacks the
			// entry would keep the map from the earlier config.
			majorTermsAndConditionsUrls = null;
		}
		// Logoff is required even though it comes after the optional entry. A config without it
		// fails here after all the earlier maps have already been replaced.
		temp = actvityUrl.getLogoff();
		if (temp == null || temp.size() <= 0 || temp.get(0) == null) {
			throw new RuntimeException("logoff url is undefiend in config json");
		}
		logoffUrls = temp.get(0);
	}

	/**
	 * Requires at least one card type. This is what lets findCardType and loadSupportedFormFactors
	 * rely on a non-null list.
	 */
	private static void loadCardTypes() {
		cardTypes = jsonConfig.getCardType();
		if (cardTypes == null || cardTypes.size() <= 0) {
			throw new RuntimeException("ese cardType is undefined in config json");
		}
	}

	/**
	 * The counter-reset list must be non-empty. Its first map feeds loadPasscodeValidation,
	 * loadFraudSettings, loadAlertItems, loadSimConfig and loadEseConfig.
	 */
	private static void loadVmgOfflineCounterReset() {
		vmgOfflineCounterResetList = jsonConfig.getVmgOfflineCounterReset();
		if (vmgOfflineCounterResetList == null || vmgOfflineCounterResetList.size() <= 0) {
			throw new RuntimeException("vmgOfflineCounterReset is undefined in config json");
		}
	}

	/**
	 * The polling list must be non-empty. Its first map feeds getTsmUrl and
	 * getTsmPollingFrequencyInSec.
	 */
	private static void loadTsmBackgroundPollingService() {
		tsmBackgroundPollingServiceList = jsonConfig.getTsmBackgroundPollingService();
		if (tsmBackgroundPollingServiceList == null || tsmBackgroundPollingServiceList.size() <= 0) {
			throw new RuntimeException("tsmBackgroundPollingServiceList is undefined in config json");
		}
	}

	private static void loadSupportedDevices() {
		supportedDeviceList = jsonConfig.getSupportedDevice();
		if (supportedDeviceList == null || supportedDeviceList.size() <= 0) {
			throw new RuntimeException("supportedDevice is undefined in config json");
		}
	}

	/**
	 * Only a missing value is rejected. Any string, even one that isn't "true" or "false", is
	 * accepted here and is read later by isAutoPayEnabled.
	 */
	private static void loadAutoPayMode() {
		autoPayMode = jsonConfig.getSupportAutoPayMode();
		if (autoPayMode == null) {
			throw new RuntimeException("supportAutoPayMode is undefined in config json");
		}
	}

	private static void loadSupportedAid() {
		supportedAid = jsonConfig.getSupportedAID();
		if (supportedAid == null) {
			throw new RuntimeException("supportedAid is undefined in config json");
		}
	}

	/**
	 * No check is made here, unlike the other loaders, so currencySymbol is simply null when the
	 * config omits it.
	 */
	private static void loadCurrencySymbol() {
		currencySymbol = jsonConfig.getUseCurrencySymbol();
	}

	/**
	 * Returns the card type with the given mobile id, or null if none matches.
	 */
	public static NfcEseCardType findCardType(String mobileIdHex) {

		// This message names NfcEseConfig, while the other getters use NfcEseJsonConfig. Callers
		// matching on the text should expect both.
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseConfig is null or has not been initialized");
		}

		NfcEseCardType cardType = null;

		// A linear scan in config order, so with duplicate ids the first card type listed wins.
		// The match is case-sensitive String.equals, so "0A1B" does not match "0a1b".
		for (int i = 0; i < cardTypes.size(); i++) {
			cardType = cardTypes.get(i);
			if (cardType.getMobileIdHex().equals(mobileIdHex)) {
				return cardType;
			}
		}
		// Reached when no id matches, including a null argument, because String.equals(null) is
		// false.
		return null;
	}

	public static String getServiceDiscoveryUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		// The Context and the stored map go to the inherited getMessages. A null result is turned
		// into a NullPointerException, so callers never receive a null URL.
		String serviceDiscoveryUrl = getMessages(context, serviceDiscoveryUrls);
		if (serviceDiscoveryUrl == null) {
			throw new NullPointerException("serviceDiscovery URL is undefined in config json");
		}

		return serviceDiscoveryUrl;
	}

	/**
	 * Unlike the activity URLs, a card's description is not validated in setConfig. It is checked
	 * here on each call, using the first map of the card's description list.
	 */
	public static String getCardDescriptionUrl(Context context, NfcEseCardType cardType) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		List<HashMap<String, String>> temp = cardType.getDescription();
		String cardDescUrl = null;
		// Two failure types: an absent or empty description list throws RuntimeException, while a
		// map that getMessages resolves to null throws NullPointerException.
		if (temp != null && temp.size() > 0 && temp.get(0) != null) {
			cardDescUrl = getMessages(context, temp.get(0));
			if (cardDescUrl == null) {
				throw new NullPointerException("cardType description is undefined in config json");
			}
		} else {
			throw new RuntimeException("cardType description is undefined in config json");
		}

		return cardDescUrl;
	}

	/**
	 * Returns the card's own product id unchecked, so a null id passes through. The config guard
	 * is the only validation.
	 */
	public static String getProductId(NfcEseCardType cardType) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		return cardType.getProductId();
	}

	/**
	 * Returns the stored list reference itself. A caller that changes it also changes what
	 * findCardType searches.
	 */
	public static List<NfcEseCardType> loadSupportedFormFactors() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		return cardTypes;
	}

	/**
	 * Must be called before any getter. configList.get(0) throws on a null or empty list, and any
	 * further elements are ignored.
	 */
	public static void setConfig(List<NfcEseJsonConfig> configList) {
		logger.debug("NfcEseConfigUtil setConfig");
		// jsonConfig is assigned before the loaders run. If a loader throws, the config counts as
		// initialized, the fields loaded before that point hold new values, and later fields keep
		// their earlier values.
		jsonConfig = configList.get(0);
		// loadUrls runs first, so a bad activity URL section fails before card types or any other
		// list is touched.
		loadUrls();
		loadCardTypes();
		loadVmgOfflineCounterReset();
		loadTsmBackgroundPollingService();
		loadSupportedDevices();
		loadAutoPayMode();
		loadSupportedAid();
		// The only loader that cannot throw, so it is safe as the last step.
		loadCurrencySymbol();
	}

	public static String getPaymentOptionUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String paymentOptionUrl = getMessages(context, paymentOptionUrls);
		if (paymentOptionUrl == null) {
			throw new NullPointerException("paymentOption URL is undefined in config json");
		}

		return paymentOptionUrl;
	}

	/**
	 * Like getProductId, this passes the card's value through without a null check.
	 */
	public static String getImageUrl(NfcEseCardType cardType) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		return cardType.getImageUrl();
	}

	/**
	 * Returns the whole counter-reset list, not just its first map as the other counter-reset
	 * getters use.
	 */
	public static List<HashMap<String, String>> loadPasscodeSettings() {

		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		return vmgOfflineCounterResetList;
	}

	/**
	 * Reads "vmgUrl" from the first counter-reset map, as fetched by the inherited getFirstMap. A
	 * missing key throws rather than returning null.
	 */
	public static String loadPasscodeValidation() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		HashMap<String, String> map = getFirstMap(vmgOfflineCounterResetList, "vmgOfflineCounterReset");
		String vmgOfflineCounterResetUrl = map.get("vmgUrl");
		if (vmgOfflineCounterResetUrl == null) {
			throw new RuntimeException("vmgUrl is undefined in config json");
		}
		return vmgOfflineCounterResetUrl;
	}

	public static String getRegistrationUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String registrationUrl = getMessages(context, registrationUrls);
		if (registrationUrl == null) {
			throw new NullPointerException("registration URL is undefined in config json");
		}

		return registrationUrl;
	}

	/**
	 * Reads the "vmgPort" key from the first counter-reset map and returns it as an int.
	 */
	public static int loadFraudSettings() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		HashMap<String, String> map = getFirstMap(vmgOfflineCounterResetList, "vmgOfflineCounterReset");
		String vmgOfflineCounterResetPort = map.get("vmgPort");
		if (vmgOfflineCounterResetPort == null) {
			throw new RuntimeException("vmgPort is undefined in config json");
		}
		try {
			// Example: "8443" gives 8443. "84 43", "" or a value beyond int range make parseInt
			// throw, and that error is rethrown below without its cause.
			int port = Integer.parseInt(vmgOfflineCounterResetPort);
			return port;
		} catch (Exception ex) {
			throw new RuntimeException("vmgPort defined in config json is invalid");
		}
	}

	public static String getActivationUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String activationUrl = getMessages(context, activationUrls);
		if (activationUrl == null) {
			throw new NullPointerException("activation URL is undefined in config json");
		}

		return activationUrl;
	}

	/**
	 * Returns the "issuerUpdateCurrencyCode" string from the first counter-reset map.
	 */
	public static String loadAlertItems() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		HashMap<String, String> map = getFirstMap(vmgOfflineCounterResetList, "vmgOfflineCounterReset");
		String alertItems = map.get("issuerUpdateCurrencyCode");

		// Both branches leave the plain map value, so the result is null exactly when the key is
		// absent or maps to null. Callers must handle null here, unlike with the URL getters.
		if (alertItems == null) {
			alertItems = null;
		} else {
			alertItems = map.get("issuerUpdateCurrencyCode");
		}
		return alertItems;
	}

	public static String getPaymentUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String paymentUrl = getMessages(context, paymentUrls);
		if (paymentUrl == null) {
			throw new NullPointerException("payment URL is undefined in config json");
		}

		return paymentUrl;
	}

	/**
	 * Returns the "issuerUpdateTransactionAmount" string from the first counter-reset map
	 * unparsed. It is null when the key is absent.
	 */
	public static String loadSimConfig() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		HashMap<String, String> map = getFirstMap(vmgOfflineCounterResetList, "vmgOfflineCounterReset");
		String simConfig = map.get("issuerUpdateTransactionAmount");
		if (simConfig == null) {
			simConfig = null;
		} else {
			simConfig = map.get("issuerUpdateTransactionAmount");
		}

		return simConfig;
	}

	public static String getSettingsUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String settingUrl = getMessages(context, settingsUrls);
		if (settingUrl == null) {
			throw new NullPointerException("settings URL is undefined in config json");
		}

		return settingUrl;
	}

	/**
	 * Returns the "processingType" string from the first counter-reset map. It is null when the
	 * key is absent, with no validation of its value.
	 */
	public static String loadEseConfig() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		HashMap<String, String> map = getFirstMap(vmgOfflineCounterResetList, "vmgOfflineCounterReset");
		String eseConfig = map.get("processingType");
		if (eseConfig == null) {
			eseConfig = null;
		} else {
			eseConfig = map.get("processingType");
		}

		return eseConfig;
	}

	public static String getMissingEuidUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String missingEuidUrl = getMessages(context, missingEuidUrls);
		if (missingEuidUrl == null) {
			throw new NullPointerException("missingEuid URL is undefined in config json");
		}

		return missingEuidUrl;
	}

	public static String getMissingActivationCodeUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String missingActivationCodeUrl = getMessages(context, missingActivationCodeUrls);
		if (missingActivationCodeUrl == null) {
			throw new NullPointerException("missingActivationCode URL is undefined in config json");
		}

		return missingActivationCodeUrl;
	}

	/**
	 * Returns the stored polling list reference in full. getTsmUrl and getTsmPollingFrequencyInSec
	 * read only its first map.
	 */
	public static List<HashMap<String, String>> getTsmBackgroundPollingServiceList() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		return tsmBackgroundPollingServiceList;
	}

	public static String getTsmUrl() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		// Reads the "tsmUrl" key from the first polling map. A missing key throws
		// RuntimeException, not NullPointerException as the activity URL getters do.
		String tsmBackgroundPollingServiceUrl = getFirstMap(tsmBackgroundPollingServiceList, "tsmBackgroundPollingService")
				.get("tsmUrl");
		if (tsmBackgroundPollingServiceUrl == null) {
			throw new RuntimeException("tsmUrl is undefined in config json");
		}
		return tsmBackgroundPollingServiceUrl;
	}

	public static String getCardBlockedUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String cardBlockedUrl = getMessages(context, cardBlockedUrls);
		if (cardBlockedUrl == null) {
			throw new NullPointerException("cardBlocked URL is undefined in config json");
		}

		return cardBlockedUrl;
	}

	public static int getTsmPollingFrequencyInSec() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		// The frequency is kept as a string in the first polling map and parsed on each call.
		HashMap<String, String> map = getFirstMap(tsmBackgroundPollingServiceList, "tsmBackgroundPollingService");
		String tsmPollingFrequencyInSecStr = map.get("tsmPollingFrequencyInSec");
		if (tsmPollingFrequencyInSecStr == null) {
			throw new RuntimeException("tsmPollingFrequencyInSec is undefined in config json");
		}
		try {
			// Example: "300" gives 300. Zero and negative numbers parse and are returned
			// unchanged, while "5m" throws the RuntimeException below.
			int tsmPollingFrequencyInSec = Integer.parseInt(tsmPollingFrequencyInSecStr);
			return tsmPollingFrequencyInSec;
		} catch (Exception ex) {
			throw new RuntimeException("tsmPollingFrequencyInSec defined in config json is invalid");
		}
	}

	public static String getPasscodeResetUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String passcodeResetUrl = getMessages(context, passcodeResetUrls);
		if (passcodeResetUrl == null) {
			throw new NullPointerException("passcodeReset URL is undefined in config json");
		}

		return passcodeResetUrl;
	}

	public static String getCardUnblockedUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String cardUnblockedUrl = getMessages(context, cardUnblockedUrls);
		if (cardUnblockedUrl == null) {
			throw new NullPointerException("cardUnblocked URL is undefined in config json");
		}

		return cardUnblockedUrl;
	}

	public static List<HashMap<String, String>> getSupportedDevices() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		return supportedDeviceList;
	}

	public static String getCardDeletedUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String cardDeletedUrl = getMessages(context, cardDeletedUrls);
		if (cardDeletedUrl == null) {
			throw new NullPointerException("cardDeleted URL is undefined in config json");
		}

		return cardDeletedUrl;
	}

	/**
	 * loadAutoPayMode guarantees a non-null string after setConfig, so the result depends only on
	 * its text.
	 */
	public static boolean isAutoPayEnabled() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		// Boolean.parseBoolean ignores case: "true" and "TRUE" give true, while "yes", "1" or ""
		// give false.
		return Boolean.parseBoolean(autoPayMode);
	}

	/**
	 * Non-null after a successful setConfig, because loadSupportedAid rejects a missing value.
	 */
	public static String getSupportedAid() {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		return supportedAid;
	}

	public static String getPasscodeLockedUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String passcodeLockedUrl = getMessages(context, passcodeLockedUrls);
		if (passcodeLockedUrl == null) {
			throw new NullPointerException("passcodeLocked URL is undefined in config json");
		}

		return passcodeLockedUrl;
	}

	/**
	 * The only getter without the initialization check. Before setConfig, or when the config omits
	 * the value, it returns null instead of throwing.
	 */
	public static String getCurrencySymbol() {
		return currencySymbol;
	}

	public static String getSkmsAgentMissingUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String skmsAgentMissingUrl = getMessages(context, skmsAgentMissingUrls);
		if (skmsAgentMissingUrl == null) {
			throw new NullPointerException("skmsAgentMissing URL is undefined in config json");
		}

		return skmsAgentMissingUrl;
	}

	public static String getCardRenewalUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result = getMessages(context, cardRenewalUrls);
		if (result == null) {
			throw new NullPointerException("cardRenewal URL is undefined in config json");
		}

		return result;
	}

	public static String getVelocityCheckingUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result = getMessages(context, velocityCheckingUrls);
		if (result == null) {
			throw new NullPointerException("velocityChecking URL is undefined in config json");
		}

		return result;
	}

	public static String getContactUsUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result = getMessages(context, contactUsUrls);
		if (result == null) {
			throw new NullPointerException("contactUs URL is undefined in config json");
		}

		return result;
	}

	public static String getHighValuePaymentUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result = getMessages(context, highValuePaymentUrls);
		if (result == null) {
			throw new NullPointerException("highValuePayment URL is undefined in config json");
		}

		return result;
	}

	public static String getCounterResetWithPinUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result = getMessages(context, counterResetWithPinUrls);
		if (result == null) {
			throw new NullPointerException("counterResetWithPin URL is undefined in config json");
		}

		return result;
	}

	public static String getTermsAndConditionsUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result = getMessages(context, termsAndConditionsUrls);
		if (result == null) {
			throw new NullPointerException("termsAndConditions URL is undefined in config json");
		}

		return result;
	}

	/**
	 * The one optional URL: it returns null when the config has no such entry, so callers must
	 * allow for a null result.
	 */
	public static String getMajorTermsAndConditionsUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result;
		if (majorTermsAndConditionsUrls == null) {
			result = null;
		} else {
			// An entry that is present but resolves to null is still an error. Only a missing
			// entry gives null.
			result = getMessages(context, majorTermsAndConditionsUrls);
			if (result == null) {
				throw new NullPointerException("majorTermsAndConditions URL is undefined in config json");
			}
		}

		return result;
	}

	/**
	 * Required like the other URL getters. loadUrls ensures the map is present, and a null result
	 * from getMessages throws.
	 */
	public static String getLogoffUrl(Context context) {
		if (jsonConfig == null) {
			throw new NullPointerException("NfcEseJsonConfig is null or has not been initialized");
		}

		String result = getMessages(context, logoffUrls);
		if (result == null) {
			throw new NullPointerException("logoff URL is undefined in config json");
		}

		return result;
	}
}
