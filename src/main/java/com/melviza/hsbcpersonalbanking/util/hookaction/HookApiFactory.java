package com.melviza.hsbcpersonalbanking.util.hookaction;

import com.melviza.hsbcpersonalbanking.balancepeek.action.BalancePeekDataHook;
import com.melviza.hsbcpersonalbanking.balancepeek.action.CoachmarkResetHook;
import com.melviza.hsbcpersonalbanking.balancepeek.action.HideBalanceHook;
import com.melviza.hsbcpersonalbanking.balancepeek.action.OpenModuleHook;
import com.melviza.hsbcpersonalbanking.balancepeek.action.SaveSettingsHook;
import com.melviza.hsbcpersonalbanking.balancepeek.action.ShowBalanceHook;
import com.melviza.hsbcpersonalbanking.fileupload.FileUploadHook;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.AppInfoAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.BooleanResultAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.CommandBAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.CommandFAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.CommandIAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.CommandNAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.CommandRAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.DefaultParamsCallbackAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.EncryptedGuidAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.EntityIdAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.GenerateOtpAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.GuidUpdateHook;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.IntegratedOtpAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.LogonStatusHook;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.MobileDosiAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.OtpCompletedAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.SimpleActionHook;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.SoftTokenDosiAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.StandaloneOtpAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.SyncTimeCheckAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.TimestampSyncHook;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.TokenActivateAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.TokenTypeAction;
import com.melviza.hsbcpersonalbanking.jsbridge.actions.TokenTypeHook;
import com.melviza.hsbcpersonalbanking.nfc.hooks.HookRegistry;
import com.melviza.hsbcpersonalbanking.util.hook.MenuStateHook;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The hooks by name, one shared instance per name. A page reaches a hook with an address
 * "hsbc://Name?param=value&...&callbackjs=pageFunction" (or "hsbc://...?function=Name&..."): getHook(address)
 * gives the hook with the address's parameters set; through the JavaScript bridge, Hook.setHookData names the
 * hook in the request's "function" (getHookApi(name)).
 * <p>
 * The names are those that the app's code and pages use (OpenInApp, OpenInBrowser, ConfirmAcceptance,
 * PageTransition, PageTransitionForm, ShouldKeepAliveWithPeriod, SetSessionCountdownTimer, OpenOnBoardingPage,
 * GetCurrentEntityInfo, CheckNetwork, CheckWebModuleResource, VolatileGetter, CaptureImage, FileUpload,
 * LoadDetailsWebView, ShareFile,
 * ToggleLanguage, GenerateLogonOTP/GenerateReauthOTP/GenerateTxnOTP, SetTokenType/SetCurrentLogonState,
 * isSyncronizeTimerequired, and the NFC names of nfc.hooks.HookRegistry); a hook that the code names nowhere is
 * registered under its class name less the suffix "Hook".
 */
public final class HookApiFactory {

    public static final String SCHEME = "hsbc://";

    private static final Map<String, BaseHook> HOOKS = new LinkedHashMap<String, BaseHook>();

    static {
        // named in the app's code
        HOOKS.put("OpenInApp", new OpenInAppHook());
        HOOKS.put("OpenInBrowser", new ConfirmOpenBrowserHook());
        HOOKS.put("ConfirmAcceptance", new NoOpHook());
        HOOKS.put("PageTransition", new SlideWebPageHook());
        HOOKS.put("PageTransitionForm", new PageTransitionHook());
        HOOKS.put("ShouldKeepAliveWithPeriod", new KeepAliveHook());
        HOOKS.put("SetSessionCountdownTimer", new TimerHook());
        HOOKS.put("OpenOnBoardingPage", new OnboardingHook());
        HOOKS.put("GetCurrentEntityInfo", new CurrentEntityHook());
        HOOKS.put("CheckNetwork", new CheckNetworkHook());
        HOOKS.put("CheckWebModuleResource", new CheckWebModuleResourceHook());
        HOOKS.put("VolatileGetter", new VolatileGetterHook());
        HOOKS.put("CaptureImage", new CaptureImageHook());
        HOOKS.put(FileUploadHook.NAME, new FileUploadHook());
        HOOKS.put(LoadDetailsWebViewHook.NAME, new LoadDetailsWebViewHook());
        HOOKS.put("ShareFile", new FileShareHook());
        HOOKS.put("ToggleLanguage", new LocaleHook());
        GenerateOtpAction logonOtp = new GenerateOtpAction();
        HOOKS.put("GenerateLogonOTP", logonOtp);
        HOOKS.put("GenerateReauthOTP", new GenerateOtpAction());
        HOOKS.put("GenerateTxnOTP", new GenerateOtpAction());
        HOOKS.put("SetTokenType", new TokenTypeHook());
        HOOKS.put("SetCurrentLogonState", new TokenTypeHook());
        HOOKS.put("isSyncronizeTimerequired", new SyncTimeCheckAction());
        // named nowhere: the class name less "Hook"
        register(new AppCustomerTypeHook());
        register(new AppNameHook());
        register(new AppVersionHook());
        register(new BackNavigationHook());
        register(new BannerHook());
        register(new BrowserSwitchHook());
        register(new CloseLoadDetailsHook());
        register(new ContactListHook());
        register(new ContactListHook2());
        register(new CustomerTypeHook());
        register(new DataCallbackHook());
        register(new DefaultHook());
        register(new DeviceIdHook());
        register(new DeviceInfoHook());
        register(new DeviceInfoJsonHook());
        register(new DownloadFileHook());
        register(new FinishActivityHook());
        register(new HookFlagMessageHook());
        register(new KeepAliveHook2());
        register(new MenuStateHook());
        register(new ModuleSwitchHook());
        register(new NfcStatusHook());
        register(new OnBoardingStyleHook());
        register(new OpenAssistBrowserHook());
        register(new OpenDialogHook());
        register(new OrientationHook());
        register(new PreferenceValueHook());
        register(new ReportResultHook());
        register(new ResetToHomeHook());
        register(new ReturnCallbackHook());
        register(new SendCallbackHook());
        register(new SendDataHook());
        register(new SendMessageHook());
        register(new SessionTimeoutHook());
        register(new SetMapHook());
        register(new SetStorageHook());
        register(new SetStorageHookAlt());
        register(new SignedUrlHook());
        register(new SsoHookAction());
        register(new StoreDataHook());
        register(new TimerHook2());
        register(new AppInfoAction());
        register(new BooleanResultAction());
        register(new CommandBAction());
        register(new CommandFAction());
        register(new CommandIAction());
        register(new CommandNAction());
        register(new CommandRAction());
        register(new DefaultParamsCallbackAction());
        register(new EncryptedGuidAction());
        register(new EntityIdAction());
        register(new GuidUpdateHook());
        register(new IntegratedOtpAction());
        register(new LogonStatusHook());
        register(new MobileDosiAction());
        register(new OtpCompletedAction(logonOtp));
        register(new SimpleActionHook());
        register(new SoftTokenDosiAction());
        register(new StandaloneOtpAction());
        register(new TimestampSyncHook());
        register(new TokenActivateAction());
        register(new TokenTypeAction());
        register(new BalancePeekDataHook());
        register(new CoachmarkResetHook());
        register(new HideBalanceHook());
        register(new OpenModuleHook());
        register(new SaveSettingsHook());
        register(new ShowBalanceHook());
    }

    private HookApiFactory() {
    }

    private static void register(BaseHook hook) {
        String name = hook.getClass().getSimpleName();
        if (name.endsWith("Hook")) {
            name = name.substring(0, name.length() - "Hook".length());
        }
        HOOKS.put(name, hook);
    }

    /**
     * @param url an "hsbc://" address, or a hook's name
     * @return the hook, with the address's parameters set (and "function" = its name); null for none
     */
    public static BaseHook getHook(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith(SCHEME)) {
            return lookup(url);
        }
        Map<String, String> params = parseParameters(url);
        String name = params.get("function");
        if (name == null || name.length() == 0) {
            name = url.substring(SCHEME.length()).split("[/?#]", 2)[0];
            params.put("function", name);
        }
        BaseHook hook = lookup(name);
        if (hook != null) {
            hook.setParameters(params);
        }
        return hook;
    }

    /**
     * @return the hook of the name that takes the page's data through the JavaScript bridge, or null
     */
    public static ActivityResultListener getHookApi(String name) {
        BaseHook hook = getHook(name);
        return hook instanceof ActivityResultListener ? (ActivityResultListener) hook : null;
    }

    /**
     * @return the hook of the name in the map, or null
     */
    public static BaseHook resolve(String name, Map<String, BaseHook> hooks) {
        return name == null ? null : hooks.get(name);
    }

    private static BaseHook lookup(String name) {
        BaseHook hook = HOOKS.get(name);
        return hook != null ? hook : HookRegistry.getHook(name);
    }

    private static Map<String, String> parseParameters(String url) {
        Map<String, String> params = new HashMap<String, String>();
        int query = url.indexOf('?');
        if (query < 0) {
            return params;
        }
        int fragment = url.indexOf('#', query);
        String text = fragment < 0 ? url.substring(query + 1) : url.substring(query + 1, fragment);
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
