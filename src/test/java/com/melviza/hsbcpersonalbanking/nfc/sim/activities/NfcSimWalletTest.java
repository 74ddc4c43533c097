package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.lannelor.mobilewalletapp.ViewIds;

import com.lannelor.mobilewalletapp.impl.android.ShadowPhoneWithoutSu;
import com.lannelor.mobilewalletapp.view.activity.CardListActivity;
import com.lannelor.mobilewalletapp.view.activity.CouponListActivity;
import com.lannelor.mobilewalletapp.view.activity.P2GWebViewActivity;
import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.nfc.NfcTestSupport;
import com.melviza.hsbcpersonalbanking.nfc.sim.SimCard;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simalliance.openmobileapi.Reader;

/** The SIM journey from the app's start: the home's "Pay with phone", the card check, the payment options, the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPhoneWithoutSu.class, AlertDialogOnDevice.class})
public class NfcSimWalletTest {

    SimCard sim;
    BankServer server;
    AppRun run;
    /** The address of the P2G page that shows (the scripts that the app runs on it are no pages). */
    String p2gPage;

    @Before
    public void startTheApp() throws Exception {
        sim = NfcTestSupport.simPhone();
        server = BankServer.start(AppRun.app());
        run = AppRun.launch(null);
    }

    @After
    public void stop() {
        NfcSimWalletJobsTest.closeWallet(run);
        server.stop();
        Reader.insert("SIM1", null);
    }

    @Test
    public void theWalletOpensFromTheHomeAgainAfterItsSetUpAndTakesTheSimsCardThroughP2g() throws Exception {
        assertEquals(Collections.emptyList(), run.follow(Arrays.asList("Accept", "Hong Kong (English)", "Pay with phone", "MasterCard")));
        NfcSimMainMenuActivity menu = (NfcSimMainMenuActivity) run.top();
        assertEquals("Get a card", menu.headerTitle.getText().toString());

        // the get-a-card tab's Continue opens the P2G pages with the app's query, the SIM's ICCID and the time
        WebView p2g = openP2g(menu);
        String address = shadowOf(p2g).getLastLoadedUrl();
        assertTrue(address, address.startsWith("http://localhost:18766/p2g?&entityId=HK&webVersion=1&lang=en&iccid=" + SimCard.ICCID + "&timestamp="));
        // the bank finds the SIM eligible: the first-time set-up starts with the language, then the bank's privacy notes
        tapLink(p2g, "Apply");
        run.tapAndSettle("btn_en");
        assertTrue(run.describe(), run.describe().contains("Privacy notice"));

        // the wallet closes and opens again in the same process
        menu.finish();
        assertEquals(Collections.emptyList(), run.follow(Arrays.asList("Pay with phone", "MasterCard")));
        assertTrue(run.top() instanceof NfcSimMainMenuActivity && run.top() != menu);

        // the card's download goes on with the issuer's signature of the SIM's ICCID and the time, not with another
        p2g = openP2g((NfcSimMainMenuActivity) run.top());
        shadowOf(p2g).getWebViewClient().shouldOverrideUrlLoading(p2g,
                "hsbc://nfcSimCvcVerified?serviceName=HSBC%20MasterCard&signData=00&callbackjs=onDownload");
        run.settle();
        assertEquals("card status: none", 0, sim.storage[0]);
        tapLink(p2g, "Download your card");
        // the download runs in the background: the progress dialog shows until the TSM's session ends
        for (int i = 0; i < 20 && run.describe().contains("% completed"); i++) {
            run.settle();
        }
        assertTrue(run.describe(), run.describe().contains("Your card has been downloaded to your SIM card."));
        assertEquals("card status: downloaded", 2, sim.storage[0]);
        // through the TSM stand-in's script: the card's application selected, then its personalisation's last block
        assertTrue(sim.sent.contains(SimCard.CARD + ":80E2800000"));

        // the page goes on to the payment tab, whose card list shows the card
        run.tapAndSettle("OK");
        tapLink(p2g, "Pay with your card");
        NfcSimMainMenuActivity wallet = (NfcSimMainMenuActivity) run.top();
        assertEquals("the payment tab", 1, wallet.tabHost.getCurrentTab());
        tab(wallet, "tab2");
        assertEquals(1, CardListActivity.cardAdapter.getCount());
    }

    @Test
    public void aSimWithItsCardOpensTheWalletFromTheHomeAgainAfterItHasClosed() throws Exception {
        NfcSimMainMenuActivity menu = walletOfASimWithItsCard();
        run.tapAndSettle("Back");
        assertEquals(run.describe(), Collections.emptyList(), run.follow(Arrays.asList("Pay with phone")));
        assertTrue(run.describe(), run.top() instanceof NfcSimMainMenuActivity && run.top() != menu);
    }

    @Test
    public void backStepsWithinTheWalletAfterTheP2gPageWentOnToThePayment() throws Exception {
        NfcSimMainMenuActivity menu = walletOfASimWithItsCard();
        run.tapAndSettle("Next");
        tapLink(openP2g(menu), "Pay with your card");
        run.tapAndSettle("btn_setting_menu").tapAndSettle("FAQ");
        menu.onBackPressed(); // the phone's Back
        run.settle();
        assertTrue(run.describe(), run.top() == menu && run.describe().contains("Passcode maintenance"));
    }

    @Test
    public void theTabMenuReachesRecentActivityAfterTheP2gPage() throws Exception {
        NfcSimMainMenuActivity menu = walletOfASimWithItsCard();
        run.tapAndSettle("Next");
        tapLink(openP2g(menu), "Pay with your card");
        tab(menu, "tab2"); // the payment tab that the page went on to
        // the arrow pulls the tab menu down
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            menu.hideMenuButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        run.settle().tapAndSettle("Recent activity");
        assertEquals("the recent activity tab", 2, menu.tabHost.getCurrentTab());
    }

    @Test
    public void theHeadersCouponMenuOpensTheCouponList() throws Exception {
        walletOfASimWithItsCard();
        run.tapAndSettle("Next").tapAndSettle("btn_coupon_menu");
        assertTrue(run.describe(), run.top() instanceof CouponListActivity);
        assertTrue("the list's filters", run.top().findViewById(ViewIds.btn_coupon_filter_all).isShown());
    }

    /** The wallet from the home's Pay with phone, on a SIM with its card and a passcode set. */
    private NfcSimMainMenuActivity walletOfASimWithItsCard() {
        sim.storage[0] = 2; // the card downloaded
        sim.passcode = "FF135792";
        sim.mode = 2;
        assertEquals(Collections.emptyList(), run.follow(Arrays.asList("Accept", "Hong Kong (English)", "Pay with phone")));
        return (NfcSimMainMenuActivity) run.top();
    }

    private WebView openP2g(NfcSimMainMenuActivity menu) throws ClassNotFoundException {
        tab(menu, "tab1").findViewById(ViewIds.btn_login).performClick();
        run.settle();
        p2gPage = shadowOf(P2GWebViewActivity.webView).getLastLoadedUrl();
        return P2GWebViewActivity.webView;
    }

    /** Opens a tab: its activity starts under the shell, as the shell's tab host starts it (Robolectric's leaves it out). */
    private Activity tab(NfcSimMainMenuActivity menu, String tag) throws ClassNotFoundException {
        Activity tab = NfcSimWalletJobsTest.tab(menu, tag);
        run.settle();
        return tab;
    }

    /** Follows the link of the P2G page, as the WebView hands it to its client. */
    private void tapLink(WebView page, String text) throws Exception {
        String html;
        try (InputStream in = new URL(p2gPage).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(html);
        assertTrue(html, link.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        run.settle();
    }
}
