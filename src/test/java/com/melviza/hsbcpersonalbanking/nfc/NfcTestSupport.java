package com.melviza.hsbcpersonalbanking.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brivarex.nfc.se.SecureElementManager;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.nfc.passcode.PasscodeRuleManager;
import com.melviza.hsbcpersonalbanking.nfc.sim.SimCard;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import android.content.Intent;

import com.melviza.hsbcpersonalbanking.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.simalliance.openmobileapi.Reader;

/**
 * What the NFC tests stand on: the app, the stand-in's regional config with its nfc_android module, an eSE phone
 * (Samsung GT-I9505, NFC on, the OEM controller's eSE route) and its card (EseCard in the OMAPI stand-in's
 * reader), the wrapper's and checks' state reset.
 */
@Config(application = HSBCMain.class, shadows = ShadowNfcOemAdapter.class)
public abstract class NfcTestSupport {
    protected HSBCMain app;
    protected EseCard card;
    protected ActivityController<HomeActivity> homeScreen;

    @Before
    public void setUpNfc() throws Exception {
        app = (HSBCMain) RuntimeEnvironment.getApplication();
        String json = new String(Files.readAllBytes(
                Paths.get("stubs/com/melviza/hsbcpersonalbanking/server/files/config/HK.json")), StandardCharsets.UTF_8);
        app.setRegionalConfig(JsonUtil.getObjectFromJson(json, RegionalConfig.class));
        app.setEntityMap(new java.util.LinkedHashMap<String, com.melviza.hsbcpersonalbanking.data.LocaleSettings>());
        NfcConfigManager.clear();
        ReflectionHelpers.setStaticField(PasscodeRuleManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NfcSeWrapper.class, "instance", null);
        ReflectionHelpers.setStaticField(EligibilityTask.class, "instance", null);
        ReflectionHelpers.setStaticField(com.melviza.hsbcpersonalbanking.nfc.activities.NfcDialogs.class, "dialog", null);
        ReflectionHelpers.setStaticField(SecureElementManager.class, "service", null);
        ReflectionHelpers.setStaticField(SecureElementManager.class, "openMobileApi", null);
        card = esePhone();
        idle();
    }

    /** The eSE phone: Samsung GT-I9505, NFC on, the OEM controller's eSE route, its card in the eSE reader. */
    public static EseCard esePhone() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("GT-I9505");
        nfcOn();
        ShadowNfcOemAdapter.route = 0;
        return new EseCard();
    }

    /** The SIM phone: NFC on, the SIM (its ICCID, the phone's IMEI) with no card applied for yet, in the SIM reader. */
    public static SimCard simPhone() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimSerialNumber(SimCard.ICCID);
        shadowOf(phone).setDeviceId(SimCard.IMEI);
        nfcOn();
        SimCard sim = new SimCard();
        sim.storage[0] = 0;
        return sim;
    }

    private static void nfcOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @After
    public void ejectCard() {
        Reader.insert("eSE1", null);
    }

    /** The home as the start leaves it: the device's eligibility checked (LoadingActivity's job). */
    protected HomeActivity startHome() throws Exception {
        homeScreen = Robolectric.buildActivity(HomeActivity.class);
        EligibilityTask.getInstance(app, homeScreen.get(), 7001).execute();
        await(() -> EligibilityTask.getEligibilityStatus().name().startsWith("FINISH"));
        return homeScreen.setup().get();
    }

    /** The screen that the home opened comes to the front; the home goes to the background. */
    protected Intent leaveHome() {
        homeScreen.pause().stop();
        return shadowOf(homeScreen.get()).getNextStartedActivity();
    }

    protected void backHome() {
        homeScreen.restart().resume();
    }

    /** The page calls the hook by its address ("hsbc://name?key=value&..."), as its links and scripts do. */
    protected static void hook(android.webkit.WebView page, String name, String... params) throws Exception {
        StringBuilder url = new StringBuilder("hsbc://").append(name);
        for (int i = 0; i < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url.toString());
    }

    /** The phone is registered: its EUID and ciphered activation code stored, as the subscription stores them. */
    protected void registered() {
        PreferenceStore.writePreference(app, EseCard.AID, "euid", "EUID-1");
        PreferenceStore.writePreference(app, EseCard.AID, "cipheredActivationCode", "0102");
    }

    /** The SKMS agent app (com.quavotix.android.agent) is on the phone and its service answers. */
    public static void installSkmsAgent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent("com.quavotix.android.agent.SKMSAgentService"),
                new android.content.ComponentName("com.quavotix.android.agent", "SKMSAgentService"), new SkmsAgent());
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.quavotix.android.agent";
        agent.applicationInfo = new android.content.pm.ApplicationInfo();
        agent.applicationInfo.packageName = agent.packageName;
        shadowOf(app.getPackageManager()).installPackage(agent);
    }

    /** Runs the main looper until the condition holds (background work and its callbacks done). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(5);
        }
        idle();
    }

    /** The SKMS agent's service: the eSE's CPLC, and "OK" to a service call. */
    static class SkmsAgent extends com.quavotix.android.agent.AgentServiceStub {
        @Override
        public String a(com.quavotix.android.agent.SKMSData data) {
            return data.a == 103 ? "4790507247900000000000000000000000000000" : "OK";
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
