/*
 * Maps the hook names that arrive as strings to the BaseHook objects that carry them out. One
 * instance per name is created when the class loads and kept in a static map. getHook passes the
 * name and that map to HookApiFactory.resolve, which decides what comes back, including for names
 * the map lacks. Some keys equal the HookAPI value a hook puts in its own broadcast, such as
 * "readyToPay" and "nfcSetInitialPaymentOptions".
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import java.util.HashMap;
import java.util.Map;

import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;

public class HookRegistry {
    
    /**
     * Written only by the static block below, which the JVM completes before getHook can run, so
     * every later read sees all entries.
     */
    private static final Map<String, BaseHook> HOOKS = new HashMap<String, BaseHook>();
    
    static {
        // Keys are case-sensitive and must stay unique, because putting an existing key again
        // replaces the earlier hook without warning. Each value is created once here, not per
        // lookup.
        HOOKS.put("readyToPay", new ReadyToPayHook());
        HOOKS.put("isRequirePasscodeForPayment", new IsPasscodeRequiredForPaymentHook());
        HOOKS.put("enablePasscodeForPayment", new EnablePaymentPasscodeHook());
        HOOKS.put("disablePasscodeForPayment", new DisablePaymentPasscodeHook());
        HOOKS.put("verifyPasscodeForPayment", new VerifyPaymentPasscodeHook());
        HOOKS.put("verifyPasscodeForCounterReset", new VerifyCounterResetPasscodeHook());
        HOOKS.put("modifyPasscodeForPayment", new NfcModifyPasscodeHook());
        HOOKS.put("startActivity", new FinishActivityHook());
        HOOKS.put("stopActivity", new KeyHandoffHook());
        HOOKS.put("nfcIsDevicePersoed", new IsDevicePersonalizedHook());
        HOOKS.put("nfcLoadTc", new NfcLoadTcHook());
        HOOKS.put("nfcGetPhoneModel", new PhoneModelHook());
        HOOKS.put("nfcSubmitActivationCode", new SubmitActivationCodeHook());
        HOOKS.put("nfcConfigureSwipe", new SwipeConfigHook());
        HOOKS.put("nfcIsDeviceEligible", new DeviceEligibilityHook());
        HOOKS.put("nfcGetCardSensitiveInfo", new GetCardSensitiveInfoHook());
        HOOKS.put("nfcGetSupportedPhoneModelList", new ServiceDiscoveryHook());
        HOOKS.put("nfcGetDefaultCardSettings", new GetDefaultCardSettingsHook());
        HOOKS.put("nfcIsPasscodeDefault", new IsPasscodeDefaultHook());
        HOOKS.put("nfcIsPasscodeBlocked", new IsPasscodeBlockedHook());
        HOOKS.put("setupInitialPasscodeForPayment", new SetupInitialPasscodeHook());
        HOOKS.put("nfcUpdateVMG", new UpdateVmgHook());
        HOOKS.put("nfcIsSkmsAgentInstalled", new IsSkmsAgentInstalledHook());
        HOOKS.put("nfcInstallSkmsAgentOnGooglePlay", new NfcSetupHook());
        HOOKS.put("nfcInstallSkmsAgentOnSamsungAppsStore", new NfcReleaseHook());
        HOOKS.put("nfcShutdownSE", new ResetNfcHook());
        HOOKS.put("nfcGetMAID", new GetMaidHook());
        HOOKS.put("nfcIsRequireFirmwareUpgrade", new NfcStatusHook());
        HOOKS.put("nfcUpgradeFirmware", new NfcResetHook());
        HOOKS.put("nfcGetEUID", new GetEuidHook());
        HOOKS.put("nfcCounterReset", new CounterResetHook());
        HOOKS.put("nfcGetSupportedCardTypeList", new DeviceInfoHook());
        // Registered under the same string it writes as its HookAPI extra.
        HOOKS.put("nfcSetInitialPaymentOptions", new SetInitialPaymentOptionsHook());
        HOOKS.put("nfcSetPaymentOptions", new SetPaymentOptionsHook());
        HOOKS.put("nfcGetPaymentOptions", new GetPaymentOptionsHook());
        HOOKS.put("nfcIsSupportAutoPayMode", new DeviceDetailsHook());
        HOOKS.put("nfcGetSupportedPasscodeLength", new CallbackWithNfcInfoHook());
        HOOKS.put("nfcUpdateTSM", new UpdateTsmHook());
        // OpenInAppHook here is the class in this package, which extends the hookaction
        // OpenInAppHook, so this name gets the version that opens NfcOpenInAppActivity.
        HOOKS.put("nfcOpenInApp", new OpenInAppHook());
        HOOKS.put("nfcShowConfirmDialog", new ShowConfirmDialogHook());
        HOOKS.put("nfcSimEligibilityVerified", new SimEligibilityVerifiedHook());
        HOOKS.put("nfcSimEnableHomeButton", new SimDisableHomeButtonBroadcastHook());
        HOOKS.put("nfcSimDisableHomeButton", new SimDisableHomeButtonHook());
        HOOKS.put("nfcSimCardApplied", new SimCardAppliedHook());
        HOOKS.put("nfcSimEndSession", new SimEndSessionHook());
        HOOKS.put("nfcSimCvcVerified", new SimCvcVerifiedHook());
        HOOKS.put("nfcSimGetP2gBaseUrl_Saas", new SimSerialHook());
        HOOKS.put("nfcSimPendingUnlock", new PendingUnlockHook());
        HOOKS.put("nfcSimStartPayment", new StartPaymentHook());
        HOOKS.put("nfcSimAuthenticated", new SimAuthenticatedHook());
        HOOKS.put("nfcSimInitLogoutJs", new SimInitLogoutHook());
        HOOKS.put("nfcSimEnableCardletsDownload", new EnableCardletsDownloadHook());
        HOOKS.put("nfcSimDisableCardletsDownload", new DisableCardletsDownloadHook());
        HOOKS.put("nfcSimSetCardStatus", new CardStatusHook());
        HOOKS.put("nfcSimResetPin", new ResetPinHook());
        HOOKS.put("nfcSimClearImei", new InitSimImeiHook());
        HOOKS.put("nfcSimSetTransactionCount", new TransactionCountHook());
    }
    
    /**
     * Lookup is delegated entirely; no null or unknown-name handling happens in this class.
     */
    public static BaseHook getHook(String name) {
        return HookApiFactory.resolve(name, HOOKS);
    }
}
