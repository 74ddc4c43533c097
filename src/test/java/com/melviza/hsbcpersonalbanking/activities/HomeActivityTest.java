package com.melviza.hsbcpersonalbanking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.hsbcnet.HSBCNetHomeActivity;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The pre-logon home of the stand-in's HK entity, reached from the app's start: its tiles, banner, offers and
 * language switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlertDialogOnDevice.class)
public class HomeActivityTest {

    private BankServer server;
    private AppRun run;

    @Before
    public void openHome() throws Exception {
        server = BankServer.start(AppRun.app());
        run = AppRun.launch(null);
        assertEquals(Collections.emptyList(), run.follow(Arrays.asList("Accept", "Hong Kong (English)")));
        assertTrue(run.top() instanceof HomeActivity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theConfiguredTilesShowAndAWebTileOpensItsPage() {
        String shown = run.describe();
        for (String label : new String[] {"Mobile Banking", "Log on", "Offers", "Contact us"}) {
            assertTrue(shown, shown.contains(label));
        }
        run.tapAndSettle("Contact us");
        assertTrue(run.top() instanceof MainBrowserActivity);
        assertTrue(run.describe().contains("Call us on"));
    }

    @Test
    public void theBannerBesideItsTileOpensTheBannersPage() {
        run.tapAndSettle("Travel insurance");
        assertTrue(run.top() instanceof MainBrowserActivity);
        assertTrue(run.describe().contains("Cover for your next trip."));
    }

    @Test
    public void theOffersTileShowsTheServersOffersAndAnOfferOpensItsPage() {
        run.tapAndSettle("Offers");
        HomeActivity home = (HomeActivity) run.top();
        assertEquals(2, home.offersPager.getAdapter().getCount());
        home.offersPager.getChildAt(0).performClick();
        run.settle();
        assertTrue(run.top() instanceof MainBrowserActivity);
        assertTrue(run.describe(), run.describe().contains("/web/offer"));
    }

    @Test
    public void theLanguageSwitchReopensTheHomeInTheChosenLanguage() {
        run.tapAndSettle("fl_language_selector");
        assertEquals(2, ((LanguageSelectorActivity) run.top()).languages.size());
        run.tapAndSettle("中文");
        assertTrue(run.top() instanceof HomeActivity);
        assertTrue(run.describe().contains("流動理財"));
        assertTrue(run.describe().contains("聯絡我們"));
    }

    @Test
    public void theCountryLinkOpensTheListAndAnotherEntitysHome() {
        run.tapAndSettle("Hong Kong").tapAndSettle("HSBCnet (English)");
        assertTrue(run.describe(), run.top() instanceof HSBCNetHomeActivity);
    }

    @Test
    public void thePayWithPhoneTileIsLeftOutOnAPhoneThatIsNotEligible() {
        assertFalse(run.describe().contains("Pay with phone"));
    }

    @Test
    public void theFootersOpenSourceLinkOpensTheAcknowledgements() {
        run.tapAndSettle("ibutton").tapAndSettle("Open source licences");
        assertTrue(run.top() instanceof OpenSourceAckActivity);
    }
}
