package com.melviza.hsbcpersonalbanking.balancepeek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
