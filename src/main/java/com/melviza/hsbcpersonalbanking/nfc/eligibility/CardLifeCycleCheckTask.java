/*
 * Works out, on a background thread, which lifecycle state the device's payment card is in and
 * returns that state's name as the task result. checkStatus picks a path from the form factor
 * reported by EligibilityTask. The embedded secure element path runs an ordered chain of checks
 * that stops at the first one that decides. The SIM path reloads ConfigStore, reads and writes SIM
 * storage and reconnects the SPUI cardlet. One task object is kept in a static field: getInstance
 * reuses it, renew replaces it, and the static getters and setStatus read or write its status and
 * exception code, throwing IllegalStateException while no object exists.
 */
package com.melviza.hsbcpersonalbanking.nfc.eligibility;

import android.content.Context;
import android.os.AsyncTask;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.impl.android.config.AndroidConfig;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.sim.config.NfcSimConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

import java.util.HashMap;
import java.util.Map;

public class CardLifeCycleCheckTask extends CallbackTask {

	protected static final Logger LOG = new ClassLogger(CardLifeCycleCheckTask.class);
	/**
	 * Shared task object; the static status accessors only see the task created last by
	 * getInstance or renew.
	 */
	private static CardLifeCycleCheckTask instance = null;

	private Context context;

	private String exceptionCode;
	/**
	 * Starts as UNKNOWN, becomes IN_PROGRESS when a check begins, and ends on one of the FINISH_
	 * values or on UNKNOWN.
	 */
	private DeviceCheckStatus status = DeviceCheckStatus.UNKNOWN;
	/**
	 * Flag results keyed by DeviceFlag name.
	 */
	private Map<String, Boolean> cache = new HashMap<String, Boolean>();
	private boolean forceCheck = false;

	/**
	 * Private, so objects are only made through getInstance or renew.
	 */
	private CardLifeCycleCheckTask(Context context, ActivityCallback callback, int callerActId, boolean forceCheck) {
		super(callback, callerActId);
		// Rejected early because every check path passes context on to the preference store and
		// device utilities.
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		this.context = context;
		this.forceCheck = forceCheck;

	}

	/**
	 * Creates the task only on the first call; later calls return the existing object and ignore
	 * their arguments, so a new callback or forceCheck value only takes effect through renew.
	 */
	public static CardLifeCycleCheckTask getInstance(Context context, ActivityCallback callback, int callerActId, boolean forceCheck) {
		if (instance == null) {
			instance = new CardLifeCycleCheckTask(context, callback, callerActId, forceCheck);
		}
		return instance;
	}

	public static DeviceCheckStatus getCheckStatus() {
		if (instance == null) {
			throw new IllegalStateException("Task can only return the check result when it has an object instance");
		} else {
			LOG.debug("theStatus {}", instance.status.name());
			return instance.status;
		}
	}

	/**
	 * Lets other code overwrite the shared result; a check that is still running can overwrite it
	 * again afterwards.
	 */
	public static void setStatus(DeviceCheckStatus status) {
		if (instance == null) {
			throw new IllegalStateException("Task can only be set with check result when it has an object instance");
		} else {
			instance.status = status;
			LOG.debug("theStatus {}", instance.status.name());
		}
	}

	/**
	 * Cancels the previous task with interruption if it is still running, then always builds a
	 * fresh one, so a finished task is replaced too and its status and exception code are not
	 * carried over.
	 */
	public static CardLifeCycleCheckTask renew(Context context, ActivityCallback callback, int callerActId, boolean forceCheck) {
		if (instance != null) {
			if (instance.getStatus() == AsyncTask.Status.RUNNING) {
				LOG.debug("cancelling previous life cycle status check...");
				instance.cancel(true);
				LOG.debug("done");
			}
			instance = null;
		}

		instance = new CardLifeCycleCheckTask(context, callback, callerActId, forceCheck);

		return instance;
	}

	/**
	 * Holds a value only after the embedded path ended in an exception; the SIM path never sets
	 * it, so it can be null or left over from an earlier run of the same object.
	 */
	public static String getExceptionCode() {
		if (instance == null) {
			throw new IllegalStateException("Task can only return the check result when it has an object instance");
		} else {
			LOG.debug("exceptionCode {}", instance.exceptionCode);
			return instance.exceptionCode;
		}
	}

	/**
	 * Runs the whole check off the UI thread and returns the status name as the task result.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return checkStatus();
	}

	/**
	 * Any form factor other than the two SecureElementType names, including null, ends as UNKNOWN
	 * without touching a secure element.
	 */
	protected String checkStatus(Void... params) {
		status = DeviceCheckStatus.IN_PROGRESS;
		LOG.debug("start Card Life Cycle Status Check...");

		String resultUri = null;

		if (SecureElementType.EMBEDDED_SE.name().equals(EligibilityTask.getFormFactor())) {
			resultUri = checkEmbeddedSeStatus();
		} else if (SecureElementType.SIM_SE.name().equals(EligibilityTask.getFormFactor())) {
			resultUri = checkSimSeStatus();
		} else {
			status = DeviceCheckStatus.UNKNOWN;
			LOG.debug("@@ finish activity check, status: {}", status.name());
			resultUri = status.name();
		}

		return resultUri;
	}

	/**
	 * Tries to reach the SPUI cardlet with the AID from the MNO config and stores it through
	 * ConfigStore.setLanguage on success; on failure it falls back to the AID stored before the
	 * call. If the fallback connect also fails, the exception leaves this method and
	 * checkSimSeStatus turns it into FINISH_EXCEPTION.
	 */
	protected void validateSpuiAid(NfcSimSupportedMno simMno) {
		String spuiAid = simMno.getSpuiCardletAid();
		// Read before anything changes, so the fallback can restore this value.
		String currentSpuiAid = ConfigStore.getInstance().getLanguage();
		// Releases the secure element before the first connect; each successful connect is
		// released again afterwards.
		NfcSimSeWrapper.releaseSe();

		try {
			LOG.debug("validating SPUI on new AID: {}", spuiAid);
			NfcSimSeWrapper.connectCardlet(context, spuiAid);
			ConfigStore.getInstance().setLanguage(spuiAid);
			LOG.debug("re-setting SPUI cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getLanguage());
			NfcSimSeWrapper.releaseSe();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			try {
				LOG.debug("validating SPUI on old AID: {}", currentSpuiAid);
				NfcSimSeWrapper.releaseSe();
				NfcSimSeWrapper.connectCardlet(context, currentSpuiAid);
				ConfigStore.getInstance().setLanguage(currentSpuiAid);
				LOG.debug("re-setting SPUI cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getLanguage());
				NfcSimSeWrapper.releaseSe();
			} catch (Exception e2) {
				throw e2;
			}
		}
	}

	/**
	 * Runs the checks in a fixed order and returns at the first one that decides, so the order
	 * sets precedence: a card marked DELETE reports FINISH_DEVICE_CARD_DELETED even if it is also
	 * blocked. Passing every check gives FINISH_DEVICE_READY_TO_PAY, and any exception from the
	 * stores or device utilities ends as FINISH_EXCEPTION with exceptionCode set.
	 */
	protected String checkEmbeddedSeStatus() {
		try {
			boolean r;
			// A new map per call, so flags from an earlier run of this object are not reused.
			cache = new HashMap<String, Boolean>();
			final String AID = NfcDeviceUtils.getAid(context);

			// check if the stored card life cycle state is DELETE
			if (cache.containsKey(DeviceFlag.IS_DEVICE_CARD_DELETED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_CARD_DELETED.name());
			} else {
				final String DELETED = "DELETE";
				String cardLifeCycleState = PreferenceStore.readPreference(context, AID, "cardLifeCycleState");
				// Compared case-insensitively, so a stored "delete" counts; a missing preference
				// counts as not deleted.
				r = (cardLifeCycleState != null && cardLifeCycleState.equalsIgnoreCase(DELETED)) ? true : false;
				cache.put(DeviceFlag.IS_DEVICE_CARD_DELETED.name(), r);
			}
			if(r){
				status = DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			// check if the device is personalized
			if (cache.containsKey(DeviceFlag.IS_DEVICE_PERSOED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_PERSOED.name());
			} else {
				r = NfcSeWrapper.isPersonalized(context);
				cache.put(DeviceFlag.IS_DEVICE_PERSOED.name(), r);
			}
			if(!r){
				status = DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}
			
			if (cache.containsKey(DeviceFlag.IS_DEVICE_SKMS_AGENT_INSTALLED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_SKMS_AGENT_INSTALLED.name());
			} else {
				r = NfcDeviceUtils.isSkmsAgentInstalled(context);
				cache.put(DeviceFlag.IS_DEVICE_SKMS_AGENT_INSTALLED.name(), r);
			}
			if(!r){
				status = DeviceCheckStatus.FINISH_DEVICE_REQUIRE_INSTALL_SKMS_AGENT;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			if (cache.containsKey(DeviceFlag.IS_DEVICE_FIRMWARE_NEED_UPGRADE.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_FIRMWARE_NEED_UPGRADE.name());
			} else {
				r = NfcDeviceUtils.isFirmwareUpgradeNeeded();
				cache.put(DeviceFlag.IS_DEVICE_FIRMWARE_NEED_UPGRADE.name(), r);
			}
			if(r){
				status = DeviceCheckStatus.FINISH_DEVICE_REQUIRE_UPGRADE_FIRMWARE;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			if (cache.containsKey(DeviceFlag.IS_DEVICE_EUID_STORED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_EUID_STORED.name());
			} else {
				// Only presence matters here: any non-null stored euid passes.
				r = PreferenceStore.readPreference(context, AID, "euid") != null ? true : false;
				cache.put(DeviceFlag.IS_DEVICE_EUID_STORED.name(), r);
			}
			if(!r){
				status = DeviceCheckStatus.FINISH_DEVICE_MISSING_EUID;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			if (cache.containsKey(DeviceFlag.IS_DEVICE_CIPHERED_ACTCODE_STORED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_CIPHERED_ACTCODE_STORED.name());
			} else {
				r = PreferenceStore.readPreference(context, AID, "cipheredActivationCode") != null ? true : false;
				cache.put(DeviceFlag.IS_DEVICE_CIPHERED_ACTCODE_STORED.name(), r);
			}
			if(!r){
				status = DeviceCheckStatus.FINISH_DEVICE_MISSING_CIPHERED_ACTCODE;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			if (cache.containsKey(DeviceFlag.IS_DEVICE_CARD_BLOCKED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_CARD_BLOCKED.name());
			} else {
				r = NfcDeviceUtils.isDeviceCardBlocked(context);
				cache.put(DeviceFlag.IS_DEVICE_CARD_BLOCKED.name(), r);
			}
			if(r){
				status = DeviceCheckStatus.FINISH_DEVICE_CARD_BLOCKED;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			if (cache.containsKey(DeviceFlag.IS_DEVICE_PASSCODE_DEFAULT.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_PASSCODE_DEFAULT.name());
			} else {
				r = NfcSeWrapper.isPasscodeDefault(context);
				cache.put(DeviceFlag.IS_DEVICE_PASSCODE_DEFAULT.name(), r);
			}
			// With a default passcode the stored lifecycle state decides: VMPA_PASSCODE_RESET
			// gives FINISH_DEVICE_PASSCODE_RESET directly; otherwise a needed issuer update gives
			// FINISH_DEVICE_CARD_RENEWAL and no update gives FINISH_DEVICE_PASSCODE_RESET. For
			// example, state "UNLOCK" with an issuer update pending yields CARD_RENEWAL.
			if(r){
				final String PASSCODE_RESET = "VMPA_PASSCODE_RESET";
				// Read again from the store, because the DELETE check above kept only a boolean.
				String cardLifeCycleState = PreferenceStore.readPreference(context, AID, "cardLifeCycleState");
				if (cardLifeCycleState != null && cardLifeCycleState.equalsIgnoreCase(PASSCODE_RESET)) {
					status = DeviceCheckStatus.FINISH_DEVICE_PASSCODE_RESET;
				} else {
					if(NfcDeviceUtils.isIssuerUpdateNeeded(context)){
						status = DeviceCheckStatus.FINISH_DEVICE_CARD_RENEWAL;
					} else {
						status = DeviceCheckStatus.FINISH_DEVICE_PASSCODE_RESET;
					}
				}
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			// Reached only when the passcode is not default, so an UNLOCK state together with a
			// default passcode is reported by the branch above instead.
			if (cache.containsKey(DeviceFlag.IS_DEVICE_CARD_UNBLOCKED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_CARD_UNBLOCKED.name());
			} else {
				final String UNLOCK = "UNLOCK";
				String cardLifeCycleState = PreferenceStore.readPreference(context, AID, "cardLifeCycleState");
				r = (cardLifeCycleState != null && cardLifeCycleState.equalsIgnoreCase(UNLOCK)) ? true : false;
				cache.put(DeviceFlag.IS_DEVICE_CARD_UNBLOCKED.name(), r);
			}
			if(r){
				status = DeviceCheckStatus.FINISH_DEVICE_CARD_UNBLOCKED;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			// Issuer update is queried again here; the passcode branch above calls
			// isIssuerUpdateNeeded directly without caching its answer.
			if (cache.containsKey(DeviceFlag.IS_DEVICE_REQUIRE_ISSUER_UPDATE.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_REQUIRE_ISSUER_UPDATE.name());
			} else {
				r = NfcDeviceUtils.isIssuerUpdateNeeded(context);
				cache.put(DeviceFlag.IS_DEVICE_REQUIRE_ISSUER_UPDATE.name(), r);
			}
			if(r){
				status = DeviceCheckStatus.FINISH_DEVICE_REQUIRE_ISSUER_UPDATE;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			if (cache.containsKey(DeviceFlag.IS_DEVICE_PASSCODE_BLOCKED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_PASSCODE_BLOCKED.name());
			} else {
				r = NfcDeviceUtils.isPasscodeBlocked(context);
				cache.put(DeviceFlag.IS_DEVICE_PASSCODE_BLOCKED.name(), r);
			}
			if(r){
				status = DeviceCheckStatus.FINISH_DEVICE_PASSCODE_BLOCKED;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

			if (cache.containsKey(DeviceFlag.IS_DEVICE_NO_PIN_PAYMENT_THRESHOLD_REACHED.name())) {
				r = cache.get(DeviceFlag.IS_DEVICE_NO_PIN_PAYMENT_THRESHOLD_REACHED.name());
			} else {
				r = NfcDeviceUtils.isCtcnpResetThresholdReached(context);
				cache.put(DeviceFlag.IS_DEVICE_NO_PIN_PAYMENT_THRESHOLD_REACHED.name(), r);
			}
			// Last check: only a negative answer here yields ready to pay.
			if(r){
				status = DeviceCheckStatus.FINISH_DEVICE_NO_PIN_PAYMENT_THRESHOLD_REACHED;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			} else {
				status = DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			}

		} catch (Exception e) {
			String code = null;
			do {
				// Whatever ErrorCodeMapper returns is turned into text by concatenation and kept
				// for getExceptionCode.
				code = "" + ErrorCodeMapper.mapException(e);
				LOG.debug("Exception Code: ["+ code + "]");
				status = DeviceCheckStatus.FINISH_EXCEPTION;
				exceptionCode = code;
				LOG.debug("@@ finish activity check, status: {}", status.name());
				return status.name();
			} while (false);

		}
	}

	/**
	 * Rebuilds ConfigStore from mmppui.properties and fills it with the cardlet AIDs of the MNO
	 * matching the current SIM. If cardlets are present, it then reads the card status from SIM
	 * storage and writes the chosen locale back. For a personalized card it also reads the default
	 * card AID and revalidates the SPUI AID. Any exception, including a missing MNO, ends as
	 * FINISH_EXCEPTION and leaves exceptionCode untouched.
	 */
	protected String checkSimSeStatus() {
		try {
			// Captured before the ConfigStore instance is replaced, since the new AndroidConfig
			// does not carry it; it is written back right after.
			boolean supported = ConfigStore.getInstance().getEnabled();
			LOG.debug("is cardlets exist? {}", supported);
			// re-initialise the config from the properties file
			ConfigStore.setInstance(new AndroidConfig(context, "mmppui.properties"));
			ConfigStore.getInstance().setCardAid(
					NfcSimConfigUtil.getSimP2gBaseUrl(context));
			ConfigStore.getInstance().setEnabled(supported);

			final NfcSimSupportedMno mno = com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils
					.findSupportedMno(context);
			// A SIM with no entry in the MNO config aborts the whole check through the catch
			// below.
			if (mno == null) {
				throw new Exception("current SIM card config not found from config json");
			} else {
				ConfigStore.getInstance().setSimMno(mno);
			}

			// Each MNO AID is stored in the ConfigStore field used below, and is read back through
			// the matching getter.
			final String PIN_AID = mno.getPinCardletAid();
			ConfigStore.getInstance().setUserName(PIN_AID);
			LOG.debug("re-setting PIN cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getUserName());

			final String STORAGE_AID = mno.getStorageCardletAid();
			ConfigStore.getInstance().setPassword(STORAGE_AID);
			LOG.debug("re-setting Storage cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getPassword());

			final String PAYMENT_APP_LIST_AID = mno.getPaymentAppListCardletAid();
			ConfigStore.getInstance().setCountry(PAYMENT_APP_LIST_AID);
			LOG.debug("re-setting Payment App List cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getCountry());

			final String CARD_MANAGER_AID = mno.getCardManagerAid();
			ConfigStore.getInstance().setLocale(CARD_MANAGER_AID);
			LOG.debug("re-setting Card Manager AID during life-cycle check: {}", ConfigStore.getInstance().getLocale());

			// set locale for current entity
			LOG.debug("setting selected locale for current entity...");
			// A null saved locale leaves Localization unchanged and is written to the SIM as 0x01
			// below.
			String locale = EntityLoader.getSavedLocale(context);
			if (locale != null) {
				Localization.setLocale(locale);
			} 

			if (supported) {
				// data type 1: card status
				final byte cardStatus = SimStorage.readFromCard(1, context)[0];
				LOG.debug("card status? {}", cardStatus);
				NfcSimSeWrapper.setCardStatus(cardStatus);
				NfcSimSeWrapper.refreshPasscodeStatus(context);

				// store the selected locale on the SIM card (data type 2)
				byte[] localeByte = new byte[1];
				// Compared case-insensitively: "en" gives 0x00, "zh_cn" gives 0x02, and anything
				// else, including null, gives 0x01.
				if (locale != null && locale.equalsIgnoreCase("EN")) {
					localeByte[0] = 0x00;
				} else if (locale != null && locale.equalsIgnoreCase("ZH_CN")) {
					localeByte[0] = 0x02;
				} else {
					localeByte[0] = 0x01;
				}
				SimStorage.writeToCard(2, localeByte,
						context);

				// card status 2: personalized
				if (cardStatus == 2) {
					NfcSimSeWrapper.setImei(SimStorage.readFromCard(6, context));

					NfcSimSeWrapper.refreshCardletList(context);
					// The hex text of the type 4 read is cut to its first 18 characters; shorter
					// text throws StringIndexOutOfBoundsException and ends as FINISH_EXCEPTION.
					String aid = ByteUtils.toHexString(SimStorage
							.readFromCard(4, context));
					aid = aid.substring(0, 18);
					LOG.debug("@@ Default card AID {}", aid);
					ConfigStore.getInstance().setImei(aid);
					LOG.debug("@@ Current AID: "
							+ ConfigStore.getInstance().getImei());

					// Set before validateSpuiAid, so if that throws, the catch replaces it with
					// FINISH_EXCEPTION.
					status = DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY;
					validateSpuiAid(mno);
				} else {
					// SIM card not init personalized
					status = DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED;
				}

				// Cleared only when the cardlets exist and nothing above threw.
				ConfigStore.getInstance().setPaused(false);
			} else {
				// Without cardlets the paused flag follows isIccidInKeyRange, and the status is
				// always NOT_PERSOED.
				boolean notSupportedSim = NfcDeviceUtils.isIccidInKeyRange(context);
				ConfigStore.getInstance().setPaused(notSupportedSim);
				status = DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED;
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			status = DeviceCheckStatus.FINISH_EXCEPTION;
		}

		LOG.debug("@@ finish activity check, status: {}", status.name());
		return status.name();
	}

	/**
	 * Returns the flag given at construction; nothing in this class reads it.
	 */
	public boolean getForceCheck() {
		return forceCheck;
	}
}
