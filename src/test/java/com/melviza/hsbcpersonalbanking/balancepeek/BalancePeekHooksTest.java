package com.melviza.hsbcpersonalbanking.balancepeek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.server.BankServer;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class BalancePeekHooksTest {

    private Activity page;
    private WebView webView;
    private Hook hook;

    private String call(String url) throws Exception {
        BaseHook api = HookApiFactory.getHook(url);
        api.execute(page, webView, hook);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void peekTokenIsKeptAndGivenBackAndSettingsResetKeepsTheCoachMark() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(page);
        hook = new Hook(page, new Handler(Looper.getMainLooper()));

        BaseHook2 reset = (BaseHook2) HookApiFactory.getHook("hsbc://CoachmarkReset?callbackjs=done");
        reset.execute(page, webView, new Handler(Looper.getMainLooper()), "token-123",
                new JSONObject().put("callbackjs", "done"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:done("));
        assertEquals(1, BalancePeekUtil.getCoachMarkCount(page));
        assertTrue(call("hsbc://BalancePeekData?callbackjs=peek").contains("token-123"));

        BalancePeekUtil.showCoachMarkIfNeeded(page);
        assertEquals(2, BalancePeekUtil.getCoachMarkCount(page));
        assertTrue(call("hsbc://SaveSettings?callbackjs=saved").contains("0000"));
        assertNull(BalancePeekUtil.getToken(page));
        assertEquals(2, BalancePeekUtil.getCoachMarkCount(page));
        assertTrue(BalancePeekUtil.isCoachMarkReset(page));

        BalancePeekUtil.showCoachMarkOnLaunch(page);
        BalancePeekUtil.showCoachMarkIfNeeded(page);
        assertEquals(0, BalancePeekUtil.getCoachMarkCount(page));
        assertFalse(call("hsbc://BalancePeekData?callbackjs=peek").contains("token-123"));
    }

    /** A swipe on the screen (down for a positive step), as the user's finger sends it, then the app settles. */
    private static void swipe(AppRun run, Predicate<MotionEvent> screen, int step) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            screen.test(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 300 + step * i, 0));
        }
        run.settle();
    }

    @Test
    @Config(shadows = AlertDialogOnDevice.class)
    public void theShownPeekHidesOnASwipeUpAndOnResetToHomeFromAPageItOpened() throws Exception {
        BankServer server = BankServer.start(AppRun.app());
        try {
            AppRun run = AppRun.launch(null);
            run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
            Activity home = run.top();
            View peek = home.findViewById(R.id.balance_peek_webview);
            swipe(run, home.findViewById(R.id.vp_homeButtons)::dispatchTouchEvent, 30);
            assertEquals(View.VISIBLE, peek.getVisibility());
            swipe(run, home::dispatchTouchEvent, -30);
            assertEquals(View.INVISIBLE, peek.getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.mViewFliper_vf).getVisibility());

            swipe(run, home.findViewById(R.id.vp_homeButtons)::dispatchTouchEvent, 30);
            WebTestSupport.follow((WebView) home.findViewById(R.id.wv_main), "hsbc://OpenModule?moduleId=contactUs");
            run.settle();
            WebTestSupport.follow((WebView) run.top().findViewById(R.id.webview1), "hsbc://ResetToHome");
            run.settle();
            assertEquals(home, run.top());
            assertEquals(View.INVISIBLE, peek.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(shadows = AlertDialogOnDevice.class)
    public void aSwipeDownOnTheHomeShowsThePeekWithTheBalancesItFetches() throws Exception {
        BankServer server = BankServer.start(AppRun.app());
        try {
            AppRun run = AppRun.launch(null);
            run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
            swipe(run, run.top().findViewById(R.id.vp_homeButtons)::dispatchTouchEvent, 30); // below its tiles
            assertTrue(run.describe(), run.describe().contains("Your balances"));
            // the page's onload: the balances through the peek's bridge
            WebView peek = (WebView) run.top().findViewById(R.id.wv_main);
            ((Hook) shadowOf(peek).getJavascriptInterface("hook")).setProxyDataJson(
                    "http://localhost:18765/api/accounts.json", "type=all", "GET", "showBalances");
            run.settle();
            assertTrue(shadowOf(peek).getLastLoadedUrl().contains("12,345.67 HKD"));
            // a link out of the bank's domains opens in the device's browser, not in the peek with its bridge
            WebTestSupport.follow(peek, "https://www.example.com/offers");
            assertEquals(Intent.ACTION_VIEW, shadowOf(run.top()).getNextStartedActivity().getAction());
            assertTrue(shadowOf(peek).getLastLoadedUrl().contains("12,345.67 HKD"));
        } finally {
            server.stop();
        }
    }
}
