package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivarex.nfc.log.LevelLogger;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.impl.android.ShadowPhoneWithoutSu;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.view.activity.CardListActivity;
import com.lannelor.mobilewalletapp.view.activity.FirstTimeSetPINActivity;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.lannelor.mobilewalletapp.view.activity.PinInputErrorFragment;
import com.lannelor.mobilewalletapp.view.activity.SettingsPinChangeAckActivity;
import com.lannelor.mobilewalletapp.view.activity.SettingsPinPrefPINVerAckActivity;
import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.sim.SimCard;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.simalliance.openmobileapi.Reader;

/** The wallet's jobs behind its tabs, on the tests' SIM (SimCard) in the OMAPI stand-in's reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPhoneWithoutSu.class, AlertDialogOnDevice.class})
public class NfcSimWalletJobsTest {

    SimCard sim;
    BankServer server;
    AppRun run;
    NfcSimMainMenuActivity menu;

    @Before
    public void simPhone() throws Exception {
        sim = NfcTestSupport.simPhone();
        sim.storage[0] = 2; // card status: downloaded
        server = BankServer.start(AppRun.app());
    }

    @After
    public void ejectSim() {
        closeWallet(run);
        server.stop();
        Reader.insert("SIM1", null);
    }

    /** From the app's start to the wallet, as the user goes: the home's Pay with phone on a SIM that has its card. */
    private void openWallet() {
        run = AppRun.launch(null);
        assertEquals(Collections.emptyList(), run.follow(Arrays.asList("Accept", "Hong Kong (English)", "Pay with phone")));
        menu = (NfcSimMainMenuActivity) run.top();
    }

    /** The wallet closes, as when the user leaves it (its language listeners go with it), so the next run starts anew. */
    static void closeWallet(AppRun run) {
        if (MainMenuActivity.instance != null) {
            MainMenuActivity.instance.finish();
            run.settle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        View view = menu.findViewById(id);
        assertTrue("shown: " + menu.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        idle();
    }

    private void touch(int id) {
        menu.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            click(menu.getResources().getIdentifier("keypad_btn" + digit, "id", menu.getPackageName()));
        }
    }

    @Test
    public void firstTimeSetUpSetsThePasscodeOnTheSim() {
        openWallet();
        // past the start's welcome notes to the get-a-card page, whose eligibility callback starts the set-up
        click(ViewIds.btn_next);
        menu.showFirstTimePin();
        idle();
        click(ViewIds.btn_zh_tw);
        assertEquals("the language of the button tapped", "ZH_TW", Localization.getLocale());
        click(ViewIds.btn_accept);
        click(ViewIds.btn_next);
        type("135792");
        type("135792");
        click(ViewIds.button_next);

        assertEquals("135792", sim.passcode.substring(2));
        assertEquals(1, sim.paymentPin);
        assertTrue(MainMenuActivity.instance.isPasscodeSet());
        assertEquals("the get-a-card tab", 0, menu.tabHost.getCurrentTab());
        assertEquals(View.GONE, menu.findViewById(ViewIds.pin_ver).getVisibility());
        Localization.setLocale("EN");
    }

    @Test
    public void theWalletAsksForThePasscodeWhenItComesBack() throws Exception {
        sim.passcode = "FF135792";
        sim.mode = 2; // verified in an earlier session
        openWallet();
        run.leaveAndComeBack();
        assertEquals(View.VISIBLE, menu.findViewById(ViewIds.pin_ver).getVisibility());
        assertEquals(View.GONE, menu.findViewById(ViewIds.main_layout).getVisibility());

        type("135790");
        click(ViewIds.button_confirm);
        assertEquals("a wrong passcode costs a try", 2, sim.tries);
        assertTrue("the error page", menu.findViewById(ViewIds.button_Back).isShown());
        assertEquals(View.GONE, menu.findViewById(ViewIds.main_layout).getVisibility());
        // Try again: the PIN entry once more, the wallet still locked until the passcode is right
        click(ViewIds.button_Back);
        assertEquals(View.GONE, menu.findViewById(ViewIds.main_layout).getVisibility());
        type("135792");
        click(ViewIds.button_confirm);
        assertEquals(View.VISIBLE, menu.findViewById(ViewIds.main_layout).getVisibility());

        // back again later: the lock screen asks once more
        run.leaveAndComeBack();
        type("135792");
        click(ViewIds.button_confirm);
        assertEquals(2, sim.mode);
        assertEquals(3, sim.tries);
        assertEquals(View.GONE, menu.findViewById(ViewIds.pin_ver).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(ViewIds.main_layout).getVisibility());
    }

    @Test
    public void theStartNotesNextAsksForThePasscodeOfTheCardOnTheSim() throws Exception {
        sim.passcode = "FF135792";
        sim.mode = 1; // not verified
        openWallet();
        click(ViewIds.btn_next);
        assertEquals(View.VISIBLE, menu.findViewById(ViewIds.pin_ver).getVisibility());
        assertEquals(View.GONE, menu.findViewById(ViewIds.main_layout).getVisibility());

        type("135790");
        click(ViewIds.button_confirm);
        assertTrue("the error page", menu.findViewById(ViewIds.button_Back).isShown());
        assertEquals(View.GONE, menu.findViewById(ViewIds.main_layout).getVisibility());
        click(ViewIds.button_Back);
        type("135792");
        click(ViewIds.button_confirm);
        assertEquals(View.VISIBLE, menu.findViewById(ViewIds.main_layout).getVisibility());

        Activity list = tab("tab2");
        press(list);
        waitFor(() -> sim.paying, 5000);
        assertTrue("the SIM's payment is on", sim.paying);
        // Press to stop, so that the payment's countdown ends with the test
        press(list);
        waitFor(() -> !sim.paying && !ReflectionHelpers.<Boolean>getField(list, "pressed"), 45000);
    }

    @Test
    public void settingsChangeThePasscodeOnTheSim() {
        sim.passcode = "FF135792";
        sim.mode = 2;
        openWallet();
        click(ViewIds.btn_setting_menu);
        click(ViewIds.pin_Setup_layout);
        click(ViewIds.change_pin_layout);
        touch(ViewIds.old_pin);
        type("135790");
        type("246801");
        type("246801");
        click(ViewIds.button_confirm);
        assertEquals("a wrong passcode changes nothing", "FF135792", sim.passcode);
        assertFalse(menu.isPinChange);
        click(ViewIds.button_Back); // try again
        touch(ViewIds.old_pin);
        type("135792");
        type("246801");
        type("246801");
        click(ViewIds.button_confirm);
        assertEquals("FF246801", sim.passcode);
        assertTrue("the result page", resultPage() instanceof SettingsPinChangeAckActivity);
        assertTrue(menu.isPinChange);

        // back to the tab, where the settings open again
        while (menu.settingState > 0) {
            menu.onBackPressed();
            idle();
        }
        click(ViewIds.btn_setting_menu);
    }

    @Test
    public void settingsTurnThePaymentPinOffOnTheSim() throws InterruptedException {
        sim.passcode = "FF135792";
        sim.mode = 2; // verified in an earlier session
        openWallet();
        click(ViewIds.btn_setting_menu);
        click(ViewIds.pin_Setup_layout);
        click(ViewIds.pin_paymentMode_layout);
        touch(ViewIds.pin);
        type("135790");
        click(ViewIds.button_confirm);
        assertTrue("a wrong passcode's error page", resultPage() instanceof PinInputErrorFragment);
        click(ViewIds.button_Back); // try again
        touch(ViewIds.pin);
        type("135792");
        click(ViewIds.button_confirm);
        touch(ViewIds.llPinOFF);
        click(ViewIds.button_next);
        assertEquals("no PIN before a payment", 0, sim.paymentPin);
        // the task shows the result page after it has let the screen go on
        for (int i = 0; i < 100 && !(resultPage() instanceof SettingsPinPrefPINVerAckActivity); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("the result page", resultPage() instanceof SettingsPinPrefPINVerAckActivity);
    }

    @Test
    public void theCardListStartsAPaymentWithACountdown() throws Exception {
        sim.passcode = "FF135792";
        sim.mode = 2;
        sim.paymentPin = 0;
        openWallet();
        Activity list = tab("tab2");
        assertEquals(1, CardListActivity.cardAdapter.getCount());
        assertEquals("HSBC Mastercard", text(list, ViewIds.txt_cardName));
        assertEquals("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 9010", text(list, ViewIds.txt_cardNumber));
        assertEquals("Expiry date 09/29", text(list, ViewIds.txt_cardExpiry));

        press(list);
        // 30 seconds to hold the phone to the reader, counted down a second a time
        waitFor(() -> text(list, ViewIds.text_count_down).equals("29"), 3000);
        assertTrue("the SIM's payment is on", sim.paying);
        assertEquals("29", text(list, ViewIds.text_count_down));
        assertEquals("Press to stop", text(list, ViewIds.makepaymentButton));

        press(list);
        // the payment ends; the button takes a new press once the countdown's timer has stopped
        waitFor(() -> !sim.paying && !ReflectionHelpers.<Boolean>getField(list, "pressed"), 45000);
        assertFalse("the SIM's payment is off", sim.paying);
        assertEquals(View.VISIBLE, menu.tabMenuLayout.getVisibility());

        // a later payment whose 30 seconds run out: its countdown's end turns the payment off too
        press(list);
        waitFor(() -> sim.paying, 5000);
        assertTrue("the SIM's payment is on again", sim.paying);
        waitFor(() -> !sim.paying && !ReflectionHelpers.<Boolean>getField(list, "pressed"), 45000);
        assertFalse("the SIM's payment is off at the countdown's end", sim.paying);
        assertEquals("Press to pay", text(list, ViewIds.makepaymentButton));
    }

    private static void press(Activity list) {
        list.findViewById(ViewIds.makepaymentButton)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Runs the main looper on the real clock until the condition holds or the time is up. */
    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !condition.call() && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void recentActivityListsTheCardsLog() throws Exception {
        sim.passcode = "FF135792";
        sim.mode = 2;
        // a purchase of HKD 125.50 on 14 March 2026 and one of HKD 30.00 the day after
        sim.log.add("01" + "000000012550" + "0344" + "260314" + "0007" + "400000000000");
        sim.log.add("01" + "000000003000" + "0344" + "260315" + "0008" + "400000000000");
        openWallet();
        tab("tab2"); // where the wallet opens
        Activity recent = tab("tab4");
        ListView list = recent.findViewById(ViewIds.list_transaction);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("14 Mar 2026", ((TextView) first.findViewById(ViewIds.trx_item_date)).getText().toString());
        assertEquals("125.50", ((TextView) first.findViewById(ViewIds.trx_item_amount)).getText().toString());
        assertEquals("HKD", ((TextView) first.findViewById(ViewIds.trx_item_currency)).getText().toString());
        assertEquals("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 9010", text(recent, ViewIds.info_card_number));
    }

    @Test
    public void aPaymentThatTheCardTookOnlineResetsItsOfflineCounterAtTheIssuer() throws Exception {
        sim.passcode = "FF135792";
        sim.mode = 2;
        sim.atc = 12;
        sim.lastOnlineAtc = 7; // five offline payments since the last online one
        LevelLogger.setLevel(4); // the app's log of its post-issuance session (HSBCMain turns it off)
        openWallet();
        Activity list = tab("tab2");
        // the shell's activity manager holds the tab's activity, as its tab host started it (Robolectric's can't)
        MainMenuActivity.localActivityManager = new LocalActivityManager(menu, false) {
            @Override
            public Activity getActivity(String id) {
                return "tab2".equals(id) ? list : null;
            }
        };
        // a payment for which the card asked to go online (an ARQC in its log), and the NFC service's event for it
        sim.log.add("01" + "000000012550" + "0344" + "260314" + "000C" + "A00000000000");
        Robolectric.buildActivity(NfcSimMainActivity.class, new Intent("com.gsma.services.nfc.action.TRANSACTION_EVENT")
                .putExtra("com.gsma.services.nfc.extra.AID", HexFormat.of().parseHex(SimCard.CARD))).setup();
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the counter reset starts two seconds later; its session with the issuer ends with the script's advice
        for (int i = 0; i < 1500 && !logged("onProgress message = 4357:Advice is sent"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("the advice", logged("onProgress message = 4357:Advice is sent"));
        assertTrue("the issuer's script ran on the SIM", sim.sent.stream().anyMatch(c -> c.startsWith(SimCard.CARD + ":84DA9F13")));
        assertEquals("no offline payment since the last online one", sim.atc, sim.lastOnlineAtc);
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("PipEngine").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void helpListsTheContactsAndTheTerms() {
        openWallet();
        click(ViewIds.btn_setting_menu);
        click(ViewIds.contactus_layout);
        assertTrue(itemText(ViewIds.contact_list, ViewIds.contact_name).length() > 0);
        menu.onBackPressed();
        idle();
        click(ViewIds.terms_condition_layout);
        assertTrue(itemText(ViewIds.tc_list, ViewIds.tc_list_item_text).length() > 0);
    }

    /** The text of the first item of the list, as the list's adapter makes the item. */
    private String itemText(int listId, int textId) {
        ListView list = menu.findViewById(listId);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(textId)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a tab: its activity starts under the shell, as the shell's tab host starts it (Robolectric's leaves it out). */
    private Activity tab(String tag) throws ClassNotFoundException {
        return tab(menu, tag);
    }

    static Activity tab(NfcSimMainMenuActivity menu, String tag) throws ClassNotFoundException {
        menu.tabHost.setCurrentTabByTag(tag);
        Intent intent = shadowOf(shadowOf(menu.tabHost).getSpecByTag(tag)).getContentAsIntent();
        ActivityController<? extends Activity> tab = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        shadowOf(tab.get()).setParent(menu);
        // a tab host whose LocalActivityManager is in single mode keeps one tab resumed: the tab that showed pauses
        if (ReflectionHelpers.<Boolean>getField(MainMenuActivity.localActivityManager, "mSingleMode")
                && shownTab != null && shownTab.get().getParent() == menu && !shownTab.get().isFinishing()) {
            shownTab.pause();
        }
        shownTab = tab;
        tab.setup();
        idle();
        return tab.get();
    }

    /** The tab's activity that shows, as the tab host started it. */
    static ActivityController<? extends Activity> shownTab;

    private Object resultPage() {
        return menu.getSupportFragmentManager().findFragmentById(ViewIds.setting_layout);
    }
}
