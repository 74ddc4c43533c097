package com.melviza.hsbcpersonalbanking.balancepeek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.R;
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

    @Test
    @Config(shadows = AlertDialogOnDevice.class)
    public void aSwipeDownOnTheHomeShowsThePeekWithTheBalancesItFetches() throws Exception {
        BankServer server = BankServer.start(AppRun.app());
        try {
            AppRun run = AppRun.launch(null);
            run.follow(Arrays.asList("Accept", "Hong Kong (English)"));
            View home = run.top().findViewById(R.id.vp_homeButtons); // below its tiles
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i <= 4; i++) {
                home.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                        : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 200 + 30 * i, 0));
            }
            run.settle();
            assertTrue(run.describe(), run.describe().contains("Your balances"));
            // the page's onload: the balances through the peek's bridge
            WebView peek = (WebView) run.top().findViewById(R.id.wv_main);
            ((Hook) shadowOf(peek).getJavascriptInterface("hook")).setProxyDataJson(
                    "http://localhost:18765/api/accounts.json", "type=all", "GET", "showBalances");
            run.settle();
            assertTrue(shadowOf(peek).getLastLoadedUrl().contains("12,345.67 HKD"));
        } finally {
            server.stop();
        }
    }
}
