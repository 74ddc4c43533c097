/*
 * Hosts the web page of the SIM wallet flow. onCreateView builds the URL from the action argument,
 * language, SIM serial number and a timestamp, loads it into a cleared web view, and registers a
 * receiver for the nfcSim* broadcasts. The action code lives in P2GWebViewActivity as shared
 * state: it is set from the arguments on create and resume, read by the main menu's back and
 * logout handlers, and reset to NO_ACTION when the view is destroyed. Other methods verify page
 * signatures with a stored public key, re-pick the cardlet AID, and move on once eligibility data
 * arrives.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.lannelor.mobilewalletapp.view.activity.P2GWebViewActivity;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.nfc.webview.NfcWebViewClient;
import com.melviza.hsbcpersonalbanking.nfc.sim.hook.NfcSimHookHandler;
import com.melviza.hsbcpersonalbanking.util.IoUtils;
import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NfcSimP2GWebViewFragment extends NfcSimFragment {
    protected static final Logger log = new LevelLogger(NfcSimP2GWebViewFragment.class);
    
    /**
     * The static block sets the shared action to NO_ACTION when the class loads, before any
     * fragment has set it.
     */
    public static final int NO_ACTION = -1;
    static {
        P2GWebViewActivity.setAction(NO_ACTION);
    }
    MainMenuActivity mainMenu;    
    String timestamp, iccid;
    String landingPath = "", resetPath = "";
    
    /**
     * Holds the last fragment whose view was created. The main menu reads it through
     * getCurrentInstance to run the page's back script.
     */
    protected static NfcSimP2GWebViewFragment currentInstance;
    
    final static Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static int getCurrentAction() {
        log.debug("NfcSimP2GWebViewFragment - getCurrentAction: {}", P2GWebViewActivity.getAction());
        return P2GWebViewActivity.getAction();
    }
    
    protected static NfcSimP2GWebViewFragment getCurrentInstance() {
        return currentInstance;
    }
    
    private FileInputStream openFileStream(String fileName) {
        FileInputStream fis = null;
        // the key's address carries the app's query (NfcNavigator.interceptUrl): the file is the path before it
        String local = fileName.substring((fileName.indexOf("file://")+"file://".length()), fileName.indexOf('?') < 0 ? fileName.length() : fileName.indexOf('?'));
        File file = new File(local);
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
        }
        return fis;
    }
    
    public static void setCurrentAction(int action) {
        log.debug("NfcSimP2GWebViewFragment - setCurrentAction: {}", action);
        P2GWebViewActivity.setAction(action);    
    }
    
    /**
     * Re-applies the action from the arguments on each resume. When the action is 2 and no PIN
     * reset is in progress, the header becomes the payments title, and logout stays hidden while
     * PIN verification is pending (verPinState above 0).
     */
    @Override
    public void onResume() {
        log.debug(this.getClass().getName() + " - onResume()");
        MainMenuActivity.instance.setTabFocusable(false);
        final Bundle arguments = this.getArguments();
        final int action = arguments.getInt("action");
        setCurrentAction(action);
        log.debug("action_code = " + (Integer.toString(action))
                + " ResetPinState = " + Integer.toString(this.mainMenu.resetPinState)
                + " VerPinState = " + Integer.toString(this.mainMenu.verPinState));
        if ((action == 2)
                && (this.mainMenu.resetPinState == 0)) {
            MainMenuActivity.setHeaderTitle("HeaderMobilePayments", false);
            if (this.mainMenu.verPinState > 0)
                this.mainMenu.logoutButton.setVisibility(View.GONE);
        }
        
        this.mainMenu.isP2GViewActive = true;
        this.mainMenu.updateP2GVisibility();
        this.mainMenu.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onResume();
    }

    /**
     * Tab focus, turned off while the page is in front, is restored when the fragment pauses.
     */
    @Override
    public void onPause() {
        MainMenuActivity.instance.setTabFocusable(true);
        super.onPause();
    }

    /**
     * Called when the page finishes. Home becomes clickable again, and a pending eligibility check
     * removes the welcome screen.
     */
    @Override
    public void onLeavePage()
    {
        log.debug("P2G Web View finished");
        log.debug("Enable Home menu Button click when the P2G page is finished Loading");
        MainMenuActivity.instance.homeButton.setClickable(true);
        
        if(mainMenu.isEligibilityPending()) {
            mainMenu.removeWelcomeScreen();
        }
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug(this.getClass().getName() + " - onCreateView()");
        View myView = inflater.inflate(LayoutRes.activity_p2g_web, container, false);
        context = this.getActivity().getApplicationContext();
        // A null, empty or blank saved locale falls back to "en".
        pageName = EntityLoader.getSavedLocale(context);
        if (pageName == null || "".equals(pageName.trim())) {
            pageName = "en";
        }

        prepareBackJs();
        initHandler();

        hook = new NfcSimHookHandler(this, this.handler);

        webView = (WebView) myView.findViewById(ViewIds.registration_view);
        log.debug("clear View");
        webView.clearView();
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        dialogHelper = new NfcWebViewClient(this.getActivity(), 0, 1, 3, hook);
        fragmentHelper = new BaseWebChromeClient(this.getActivity(), 0);
        
        configureWebView(webView, dialogHelper, fragmentHelper);

        // Restores the web view's saved state only when the fragment is being recreated.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }

        // the base address with the app's query (NfcNavigator.interceptUrl), which ends without the '&' before ours
        final String urlHeader = ConfigStore.getInstance().getCardAid() + "&";
        final Bundle arguments = this.getArguments();
        final int action = arguments.getInt("action");
        NfcSimP2GWebViewFragment.setCurrentAction(action);
        this.mainMenu = MainMenuActivity.instance;        
        TelephonyManager telephonyManager;        
        telephonyManager = this.mainMenu.telephonyManager;
        iccid = telephonyManager.getSimSerialNumber();
        log.debug("ICCID: {}", iccid);
        String currentLocale = Localization.getLocale();
        String lang;
        // Locale mapping: ZH_TW becomes zh_HK, ZH_CN becomes zh_CN, and any other locale becomes
        // en.
        if (currentLocale.equalsIgnoreCase("ZH_TW")) {
            lang = "zh_HK";
        }
        else if (currentLocale.equalsIgnoreCase("ZH_CN")) {
            lang = "zh_CN";
        }
        else {
            lang = "en";
        }       
        String url = "";
        // Fourteen digits, from year to seconds. Locale.US keeps the digits and format the same
        // whatever the device language is.
        timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // Action 0 adds no controller; 1 adds landing; 2 adds resetPassword; 3 adds landing plus
        // mnoid and msisdn from the stored manufacturer and model; 4 adds checktype=cardlet. Any
        // other code leaves the URL empty. For example, action 1 under ZH_CN gives
        // header&controller=landing&lang=zh_CN&iccid=…&timestamp=….
        switch(action) {
            case 0: url += urlHeader + "lang=" + lang + "&iccid=" + iccid + "&timestamp=" + timestamp; break;
            case 1: url += urlHeader + "controller=landing&lang=" + lang + "&iccid=" + iccid + "&timestamp=" + timestamp; break;
            case 2: url += urlHeader + "controller=resetPassword&lang=" + lang + "&iccid=" + iccid + "&timestamp=" + timestamp; break;
            case 3: url += urlHeader + "controller=landing&lang=" + lang + "&iccid=" + iccid + "&timestamp=" + timestamp + "&mnoid=" +  MainMenuActivity.deviceManufacturer + "&msisdn=" + MainMenuActivity.deviceModel; break;
            case 4: url += urlHeader + "lang=" + lang + "&iccid=" + iccid + "&timestamp=" + timestamp + "&checktype=cardlet"; break;
            default:
                break;
        }        
        // Cookies, cache and history are cleared before loading, so the page starts without data
        // from an earlier session.
        CookieManager.getInstance().removeAllCookie();
        webView.clearCache(true);
        webView.clearHistory();
        // Published on P2GWebViewActivity so the main menu's logoutP2G can clear this same web
        // view.
        P2GWebViewActivity.webView = webView;
        log.debug("Final P2G URL to load= " + url);
        if (urlHeader.contains("file:///")) {
            P2GWebViewActivity.webView.loadUrl(url);
        }
        else {
            webView.loadUrl(url);
        }
        
        // Empty hook here, called right after the load has been started.
        onPageReady();

        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
                new NfcSimP2GWebViewCallback(this));

        // The receiver is registered for these ten nfcSim* actions and unregistered in
        // onDestroyView.
        receiver = new NfcSimP2GWebViewReceiver(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("nfcSimEligibilityVerified");
        intentFilter.addAction("nfcSimEnableHomeButtonAction");
        intentFilter.addAction("nfcSimDisableHomeButton");
        intentFilter.addAction("nfcSimCardApplied");
        intentFilter.addAction("nfcSimCvcVerified");
        intentFilter.addAction("nfcSimEndSession");
        intentFilter.addAction("nfcSimPendingUnlock");
        intentFilter.addAction("nfcSimStartPayment");
        intentFilter.addAction("nfcSimAuthenticated");
        intentFilter.addAction("nfcSimInitLogoutJs");
        this.registerNfcReceiver();
        this.mainMenu.hideHeaderBar();
        // Set last, once the view, receiver and header are ready, so the main menu's back handling
        // reaches this instance.
        currentInstance = this;
        return myView;
    }

    /**
     * Tries the MNO's new cardlet AID first and, if connecting works, stores it through
     * setLanguage. If it fails, it reconnects with the value read earlier from getLanguage and
     * stores that back; a failure there is rethrown. The secure element is released before each
     * attempt and after each success.
     */
    protected void validateSpuiAid(NfcSimSupportedMno mno) {
        final String newAid  = mno.getSpuiCardletAid();
        final String oldAid = ConfigStore.getInstance().getLanguage();
        
        NfcSimSeWrapper.releaseSe();
        try {
            log.debug("validating SPUI on new AID: {}", newAid);
            NfcSimSeWrapper.connectCardlet(getActivity().getApplicationContext(), newAid);
            ConfigStore.getInstance().setLanguage(newAid);
            log.debug("re-setting SPUI cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getLanguage());
            NfcSimSeWrapper.releaseSe();
            return;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            try {
                log.debug("validating SPUI on old AID: {}", oldAid);
                NfcSimSeWrapper.releaseSe();
                NfcSimSeWrapper.connectCardlet(getActivity().getApplicationContext(), oldAid);
                ConfigStore.getInstance().setLanguage(oldAid);
                log.debug("re-setting SPUI cardlet AID during life-cycle check: {}", ConfigStore.getInstance().getLanguage());
                NfcSimSeWrapper.releaseSe();
            }catch(Exception ee) {
                throw ee;
            }
        }
    }
    /**
     * When getWebtrendsEnabled is false, a serialized PublicKey is read from the file named by
     * getServiceName. The SHA1withRSA signature over msg's bytes, in the platform default charset,
     * is then checked; any exception (missing file, wrong object, bad hex) gives false. When it is
     * true, the method returns true without checking.
     */
    public boolean validateP2GSignature (String sign, String msg) {        
        log.debug("validateP2G " + sign + " " + msg);        
        if (!ConfigStore.getInstance().getWebtrendsEnabled()) {                        
            ObjectInputStream oin = null;
            try {
                oin = new ObjectInputStream(this.openFileStream(ConfigStore.getInstance().getServiceName()));
                PublicKey publicKey = (PublicKey) oin.readObject();        
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initVerify(publicKey);
                signature.update(msg.getBytes());                
                // the signature arrives hex encoded
                return signature.verify(ByteUtils.hexToBytes(sign));
            } catch (Exception e) {
                log.error("validateP2G exception", e);
            }
            finally {
                // The stream is closed on every path, including after an early return or an
                // exception.
                IoUtils.closeQuietly(oin);
            }
            log.debug("validateP2G false");
            return false;
        }
        log.debug("validateP2G dummy {}", true);
        return true;    
    }
    
    protected void onPageReady() {
    }
    
    /**
     * Both values must be non-empty. They are stored on MainMenuActivity, where action 3 sends
     * them as mnoid and msisdn, and non-detached fragments are cleared. Then: not enabled and
     * paused runs replaceKeys; not enabled otherwise runs installCardlets; enabled without a
     * passcode runs first-time PIN setup on the UI thread; otherwise the first tab is selected and
     * settingState drops by one. If either value is missing, both become NOT_AVAILABLE. Exceptions
     * are only logged.
     */
    public void setEligibilityProperty(String deviceManufacturer, String deviceModel) {
          try {
              if (deviceManufacturer != null
                  && !deviceManufacturer.isEmpty() 
                  && deviceModel != null 
                  && !deviceModel.isEmpty()) 
              {
                  MainMenuActivity.deviceManufacturer = deviceManufacturer;
                  MainMenuActivity.deviceModel = deviceModel;
                  mainMenu.clearNonDetachedFragments();
                  if(!ConfigStore.getInstance().getEnabled()) {
                      if(ConfigStore.getInstance().getPaused()) {
                          log.debug("Key replacement now proceeds.");
                          MainMenuActivity.instance.replaceKeys();
                      }
                      else {
                          log.debug("Cardlet Installation now proceeds.");
                          MainMenuActivity.instance.installCardlets();
                      }
                  }
                  else {                
                      if (!MainMenuActivity.instance.isPasscodeSet()) {
                          log.debug("First time setup passcode");
                          MainMenuActivity.instance.runOnUiThread(new NfcSimP2GFirstTimePinSetupRunnable(this));
                      }
                      else {                    
                          log.debug("Trigger Welcome Screen for Card Application");
                          mainMenu.selectTab(0);
                          MainMenuActivity.instance.settingState--;
                          log.debug("settingState: {}", MainMenuActivity.instance.settingState);
                      }
                  }
              }
              else {
                  MainMenuActivity.deviceManufacturer = "NOT_AVAILABLE";
                  MainMenuActivity.deviceModel = "NOT_AVAILABLE";
              }
          }
          catch (Exception e) {
              log.error("setEligibilityProperty exception", e);
          }
    }
    
    /**
     * Undoes what onCreateView and onResume set up. Resetting to NO_ACTION sends the main menu's
     * back press to its parent handler while no end-session callback is pending.
     */
    @Override
    public void onDestroyView() {
        log.debug(this.getClass().getName() + " - onDestroyView()");
        this.unregisterNfcReceiver();
        mainMenu.showHeaderBar();
        mainMenu.isP2GViewActive = false;
        setCurrentAction(NO_ACTION);
        super.onDestroyView();
    }
}
