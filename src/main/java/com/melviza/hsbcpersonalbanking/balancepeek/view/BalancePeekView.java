/*
 * Hosts a pull-down balance panel: a WebView in a frame that stays invisible until a mostly
 * vertical downward drag or a coachmark tap reveals it, and that hides again on touch release or
 * an upward fling. Gesture callbacks share swipeStarted and swipeStartTime to decide when to call
 * refreshBalance. refreshBalance either asks HomeActivity for new data or, within refreshInterval,
 * shows the loaded page at once over a blurred screenshot. Page links and hook URLs come back
 * through handleUrl and handleHookUrl. onFinishInflate, setHandler and setCoachmarkView must run
 * before the panel is shown or hidden, since those paths dereference the fields they set.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.webtrends.json.Webtrend;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.HeaderBuilder;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.TimerManager;
import com.melviza.hsbcpersonalbanking.util.UrlChecker;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.TimerHook;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import org.slf4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BalancePeekView extends LinearLayout {
    static final Logger LOG = new ClassLogger(BalancePeekView.class);
    /**
     * Fade-out length in milliseconds for hideBalancePeek. ShowCoachmarkTask writes the same 400
     * as a literal for its fade-in and its message delay, so all three must change together to
     * stay matched.
     */
    private static final long ANIMATION_DURATION = 400L;
    /**
     * Compared with the result of BalancePeekUtil.isBalancePeekSupported in
     * updateCoachmarkVisibility; any other result hides the coachmark.
     */
    public static final int STATE_SHOWN = 1;
    public static final int STATE_HIDDEN = 0;
    @SuppressWarnings("UnusedDeclaration")
    public static final int DEFAULT_REFRESH_INTERVAL = 15000;
    @SuppressWarnings("UnusedDeclaration")
    public static final int DEFAULT_COACHMARK_HEIGHT = 88;
    Context context = null;
    Handler handler = null;
    public RequireForcusWebView webView = null;
    public WebViewClient webViewClient = null;
    private Hook hook;
    /**
     * Set by recordScrollStart on the first mostly vertical scroll of a gesture, and cleared by
     * handleScrollEnd and onTouchRelease. onTouchRelease reveals a hidden panel only while this is
     * set.
     */
    private boolean swipeStarted = false;
    /**
     * Wall-clock start of the current vertical swipe, taken from the first scroll event so that
     * handleScrollEnd measures the whole drag; 0 when no swipe is in progress.
     */
    private long swipeStartTime = 0;
    /**
     * Cleared by loadPage and set by BalancePeekWebViewClient.onPageFinished; nothing in this
     * class reads it.
     */
    public boolean pageLoaded = false;
    /**
     * Time of the last refresh request sent to HomeActivity, which refreshBalance compares with
     * refreshInterval; the initial 0 makes the first call refresh.
     */
    public long lastRefreshTimeStamp = 0L;
    /**
     * Minimum gap in milliseconds between refresh requests; setRefreshInterval ignores negative
     * values.
     */
    private long refreshInterval = 15000;
    int counter = 0;
    public FrameLayout balancePeekLayout;
    public LinearLayout coachmarkView;
    /**
     * Last countdown-timer hook URL seen by handleHookUrl. refreshBalance replays it when it shows
     * the panel without a refresh.
     */
    private String sessionTimerUrlCache;

    /**
     * Id of the timer started by the last TimerHook, which cancelTimerTask stops; it stays set
     * after stopping, so a later cancel targets the same id again.
     */
    private String timerId;
    private Map<String, String> headers;

    public BalancePeekView(Context context) {
        super(context);
        this.context = context;
    }

    public BalancePeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Writes the bitmap as PNG, a lossless format that ignores the quality value of 90. A null
     * file does nothing, and open or write failures are swallowed, so the caller cannot tell
     * whether the file was written.
     */
    public static void saveBitmapToFile(Bitmap output, File f) {
        if (f != null) {
            try {
                FileOutputStream fOut = new FileOutputStream(f);
                output.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
    }

    /**
     * Screen y grows downward, so e2 below e1 means a downward drag: it reveals a hidden panel
     * with a refresh and a tracking event. An upward drag hides a shown panel, and the other two
     * combinations do nothing.
     */
    private void handleSwipeUp(MotionEvent e1, MotionEvent e2) {
        if (e2.getY() > e1.getY()) {
            if (!isShowing()) {
                refreshBalance();
                sendTrackingEvent();
            }
        } else if (isShowing()) {
            hideBalancePeek();
        }
    }

    void fadeView(View view, float fromAlpha, float toAlpha, long durationMillis) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(durationMillis);
        view.startAnimation(alphaAnimation);
    }

    private void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    /**
     * Returns "1" if any installed spoken-feedback accessibility service reports itself on, else
     * "0". For each service it first asks that package's status content provider: a first-row
     * value of 1 ends the loop at once, and any other value resets the result to 0 and moves on.
     * When the provider gives no row, it falls back to whether the package appears among the
     * running services.
     */
    private String getTalkbackServiceStatus() {
        Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
        intent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        LOG.info("query ability service : " + list);
        int toReturn = 0;
        if (list != null && list.size() > 0) {
            List<String> runningService = new ArrayList<String>();
            ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE places no limit on how many running services are returned for the
            // package check below.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : am.getRunningServices(Integer.MAX_VALUE)) {
                runningService.add(runningServiceInfo.service.getPackageName());
            }
            ContentResolver cr = context.getContentResolver();

            for (ResolveInfo info : list) {
                Cursor cursor = cr.query(Uri.parse("content://" + info.serviceInfo.packageName + ".providers.StatusProvider"),
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // OS version is below 4.1
                    toReturn = cursor.getInt(0);
                    LOG.info("OS < 4.1 : cursor.getInt(0)=" + toReturn);
                    cursor.close();
                    if (toReturn == 1) {
                        break;
                    }
                    toReturn = 0;
                } else if (runningService.contains(info.serviceInfo.packageName)) {
                    // OS version is 4.1 or above
                    LOG.info("OS >= 4.1 : ability service is running");
                    toReturn = 1;
                    break;
                }
            }
        }
        LOG.info("getTalkbackStatus=" + toReturn);
        return String.valueOf(toReturn);
    }

    /**
     * Checks the system accessibility switch first, so the service queries run only when
     * accessibility is on; otherwise it returns "0".
     */
    private String getTalkbackStatus() {
        AccessibilityManager manager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean enabled = manager.isEnabled();
        String toReturn = "0";
        if (enabled) {
            toReturn = getTalkbackServiceStatus();
        }
        return toReturn;
    }

    /**
     * Builds the request headers once for every later load, then binds the WebView from the
     * layout. It expects balancePeekLayout to be set already, because its last step hides that
     * frame.
     */
    private void initWebView() {
        headers = new HeaderBuilder().build(context);
        webViewClient = new BalancePeekWebViewClient(this);
        webView = (RequireForcusWebView)findViewById(R.id.wv_main);

        // allow remote debugging of the WebView content in debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        applyWebViewSettings(webView);
        balancePeekLayout.setVisibility(INVISIBLE);
    }

    /**
     * runOnUiThread runs ShowCoachmarkTask at once when called on the UI thread and posts it from
     * any other thread; context must be an Activity.
     */
    final void showBalancePeek() {
        ((Activity)context).runOnUiThread(new ShowCoachmarkTask(this));
    }

    /**
     * Sends message 117 to the handler and starts the fade-out. It then disarms the WebView's
     * one-time announcement so that hiding does not leave it pending, hides the frame and
     * re-evaluates the coachmark.
     */
    private void hideBalancePeek() {
        handler.sendEmptyMessage(117);
        fadeView(balancePeekLayout, 1.0f, 0f, ANIMATION_DURATION);
        webView.setIfAnnounceWhenShown(false);
        balancePeekLayout.setVisibility(INVISIBLE);
        updateCoachmarkVisibility((HSBCMain)context.getApplicationContext());
    }

    /**
     * Anything other than INVISIBLE counts as showing, so GONE would be treated as shown.
     */
    final boolean isShowing() {
        return balancePeekLayout.getVisibility() != INVISIBLE;
    }

    /**
     * Sets the blurred background first, then chooses between a refresh request and an immediate
     * show. A negative difference, from a clock that moved back, also forces a refresh. Example
     * with the 15000 ms interval: last refresh at 100000 and now 110000 gives 10000, so the loaded
     * page is shown; at 116000 the gap is 16000, so message 115 goes to HomeActivity instead and
     * the panel is not shown here. BalancePeekWebViewClient.onPageFinished shows it after a page
     * load.
     */
    final void refreshBalance() {
        setBlurBackground();
        long timeStamp = System.currentTimeMillis();
        LOG.info("currentTimeStamp:" + timeStamp + "/lastRefreshTimeStamp:" + lastRefreshTimeStamp);
        if ((timeStamp - lastRefreshTimeStamp < 0) || (timeStamp - lastRefreshTimeStamp > refreshInterval)) {
            HomeActivity homeActivity = ModuleLauncher.getHomeActivity((HSBCMain)context.getApplicationContext());
            Message m = new Message();
            m.what = 115;
            homeActivity.sendMessage(m);
            lastRefreshTimeStamp = timeStamp;
            LOG.info("BalancePeekView-refreshed");
        } else {
            showBalancePeek();
            // Replays the cached countdown-timer hook URL through handleHookUrl, which also caches
            // it again and refreshes timerId.
            if (StringUtils.isNotBlank(getSessionTimerUrlCach())) {
                LOG.info("native call SetSessionCountdownTimer hook");
                handleHookUrl(webView, getSessionTimerUrlCach());
            }
        }
    }

    /**
     * Sends a Swipe Down tracking event that carries the saved balancepeekStatus preference;
     * nothing is sent when the regional config yields no tracking data.
     */
    private void sendTrackingEvent() {
        List<Webtrend> webtrendsData = BalancePeekUtil.getWebtrends(((HSBCMain)context.getApplicationContext()).getRegionalConfig());
        if (webtrendsData != null) {
            String balancePeekStatus = new PrefsHelper(context).getString("balancepeekStatus");
            List<Webtrend> jsonStr = BalancePeekUtil.attachCustomData(webtrendsData, "Swipe Down", balancePeekStatus);
            UrlUtils.sendWebtrends((Activity) context, jsonStr);
        }
    }

    /**
     * Takes only the raw screenshot, without blurring, through CaptureScreenTask.
     */
    protected void captureBlurredScreen() {
        ((Activity)context).runOnUiThread(new CaptureScreenTask(this));
    }

    /**
     * A scroll counts only when its vertical travel is at least its horizontal travel. The start
     * time is taken from the first such event only, so later events of the same drag keep it.
     */
    public void recordScrollStart(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        boolean horizontalScrollLarger = Math.abs(event1.getX() - event.getX()) > Math.abs(event1.getY() - event.getY());
        if (!horizontalScrollLarger) {
            if (!swipeStarted) {
                swipeStartTime = System.currentTimeMillis();
            }
            swipeStarted = true;
        }
    }

    protected void applyWebViewSettings(WebView webView) {
        ModuleLauncher.setupWebView(context, webView);
    }

    /**
     * Requires setCoachmarkView to have run. Each hide calls this, and the coachmark shows only
     * when the util reports STATE_SHOWN.
     */
    public void updateCoachmarkVisibility(HSBCMain hsbcMain) {
        if (BalancePeekUtil.isBalancePeekSupported(hsbcMain) == STATE_SHOWN) {
            coachmarkView.setVisibility(VISIBLE);
        } else {
            coachmarkView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Marks the page as not loaded, then builds the URL for pageName from the entity id and the
     * web version in the regional config. It loads that URL with the headers from initWebView;
     * context must be an Activity.
     */
    public void loadPage(String pageName) {
        pageLoaded = false;
        Map<String, String> params;

        String entityId;
        entityId = EntityLoader.getEntityId(context);
        String currentWebVersion = ResourcePrepareManager.extractVersion(((HSBCMain)((Activity)context).getApplication()).getRegionalConfig()
                .getWebversions());
        params = AppStartup.buildParams(context, entityId, currentWebVersion);
        loadUrl(AppStartup.resolveUrl(pageName, params), headers);

    }

    /**
     * Writes the bytes to blured.png at the root of external storage, replacing any file there,
     * and lets failures propagate to the caller. setBlurBackground reads the app-private file of
     * the same name, not this one.
     */
    public void saveBlurredImage(byte[] assetBytes) throws IOException {
        FileOutputStream fOut;
        String output = Environment.getExternalStorageDirectory().toString() + "/blured.png";
        File f = new File(output);
        fOut = new FileOutputStream(f);
        fOut.write(assetBytes);
        fOut.flush();
        fOut.close();
    }

    /**
     * Returns true in every case, so the WebView never navigates on its own. Hook URLs are
     * handled, trusted URLs are loaded explicitly in the same view, and any other URL opens
     * outside the app.
     */
    public boolean handleUrl(WebView view, String url) {
        if (!handleHookUrl(view, url)) {
            if (!UrlChecker.isTrustedUrl(url)) {
                ModuleLauncher.openExternal((Activity) context, url);
            } else {
                view.loadUrl(url);
            }
        }
        return true;
    }

    /**
     * Compresses to PNG at full quality, with the whole image held in memory as the returned
     * array.
     */
    public byte[] compressToBytes(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public void prepareBlurredBackground() {
        ((Activity)context).runOnUiThread(new BlurScreenTask(this));
    }

    /**
     * Speed is the vertical distance divided by the elapsed milliseconds in whole numbers, reduced
     * by 80 when it is above 90, and anything above 40 counts as a fling. Example: distanceY 600
     * over 5 ms gives 120, which is reduced to 40; that is not above 40, so only a downward drag
     * on a hidden panel refreshes. A zero elapsed time leaves speed at 0. If no swipe was
     * recorded, swipeStartTime is 0 and the huge elapsed time also drives speed to 0.
     */
    public void handleScrollEnd(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        boolean horizontalScrollLarger = Math.abs(event1.getX() - event.getX()) > Math.abs(event1.getY() - event.getY());
        if (!horizontalScrollLarger) {
            int vy = (int)Math.abs(distanceY);
            float speed = 0;
            long time = System.currentTimeMillis() - swipeStartTime;
            if (time != 0) {
                speed = vy / time;
                if (speed > 90) {
                    speed -= 80;
                }
            }
            swipeStarted = false;
            swipeStartTime = 0;
            LOG.info("distanceY:" + distanceY + "+++++++" + "time:" + time + "++++++++" + "speed:" + speed);
            if (speed > 40) {
                handleSwipeUp(event, event1);
            } else if (event1.getY() > event.getY() && !isShowing()) {
                refreshBalance();
                sendTrackingEvent();
            }
        }
    }

    /**
     * Handles only URLs with the app's hook scheme and returns true for them; other URLs return
     * false so handleUrl can route them. An unknown hook or any exception, including a null url,
     * makes the page run the failure callback script. A TimerHook also records its timer id and
     * URL for cancelTimerTask and refreshBalance.
     */
    public boolean handleHookUrl(WebView view, String url) {
        BaseHook handleHook;
        try {
            if (url.startsWith("hsbc://")){
                handleHook = HookApiFactory.getHook(url);
                if (handleHook != null) {
                    // Makes running a hook and updating timerId and the cached URL one step for
                    // threads that enter this block.
                    synchronized (this) {
                        handleHook.execute(context, view, hook);
                        if (handleHook instanceof TimerHook) {
                            timerId = ((TimerHook)handleHook).getTimerId();
                            setSessionTimerUrlCach(url);

                            LOG.info("cache the SetSessionCountdownTimer hook's params, timerID=" + timerId + ", hook url=" + url);
                        }
                    }
                } else {
                    view.loadUrl(BaseHook.buildFailCallbackJs());
                    LOG.error("Unable to call hook {}", url);
                }
                return true;
            }
        } catch (Exception e) {
            LOG.error("hook handle error!", e);
            view.loadUrl(BaseHook.buildFailCallbackJs());
            return true;
        }

        return false;
    }

    /**
     * If the blurred file is missing, it is built first. runOnUiThread runs that task at once on
     * the UI thread; from any other thread the task is only posted, so the file may not exist yet,
     * the read below hits FileNotFoundException, and the background stays transparent.
     */
    public void setBlurBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (!context.getFileStreamPath("blured.png").exists()) {
            prepareBlurredBackground();
        }
        FileInputStream fis;
        try {
            fis = context.openFileInput("blured.png");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, e.g. 1080 by 1920 becomes 270 by 480,
            // which needs a sixteenth of the memory.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
            webView.setBackgroundDrawable(d);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Ends a touch: a shown panel hides, and a hidden one is revealed only if a vertical swipe was
     * recorded. The swipe state is reset either way.
     */
    public void onTouchRelease() {
        if (isShowing()) {
            hideBalancePeek();
        } else if (swipeStarted) {
            refreshBalance();
            sendTrackingEvent();
        }
        swipeStarted = false;
        swipeStartTime = 0;
    }

    /**
     * Stops any running session timer first. Then, only while the panel shows, it hides the panel
     * and calls the page's reinitWebview function through a javascript: URL.
     */
    public void reloadWebView() {
        cancelTimerTask();
        if (isShowing()) {
            hideBalancePeek();
            loadUrl("javascript:reinitWebview()", headers);
        }
    }

    /**
     * Returns whether a shown panel was dismissed; the dismissal also stops the session timer
     * through reloadWebView.
     */
    public boolean hideIfShowing() {
        boolean hidden = false;
        if (isShowing()) {
            reloadWebView();
            hidden = true;
        }
        return hidden;
    }

    public void cancelTimerTask(){
        if (StringUtils.isNotBlank(timerId)){
            TimerManager.getInstance().stopTimer(timerId);
            LOG.info("stop timer task... timerID=" + timerId);
        }
    }

    public int getBalanceType() {
        return BalancePeekUtil.getBalancePeekSettingType(context);
    }

    public String getSessionTimerUrlCach() {
        return sessionTimerUrlCache;
    }

    public void setSessionTimerUrlCach(String sessionTimerUrlCache) {
        this.sessionTimerUrlCache = sessionTimerUrlCache;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onFinishInflate() {
        // Binds the frame before initWebView, which hides it. A failure is only printed and can
        // leave webView or balancePeekLayout null for later calls.
        super.onFinishInflate();
        try {
            balancePeekLayout = (FrameLayout)findViewById(R.id.balance_peek_webview);
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCoachmarkView(LinearLayout linearLayout) {
        // The coachmark starts hidden until updateCoachmarkVisibility decides; a tap on the
        // coachmark image goes to CoachmarkClickListener.
        coachmarkView = linearLayout;
        coachmarkView.setVisibility(INVISIBLE);
        View coachmak = coachmarkView.findViewById(R.id.iv_coachmark);
        coachmak.setOnClickListener(new CoachmarkClickListener(this));
    }

    public void setCoachmarkViewText(String text) {
        TextView coachmarkText = (TextView)coachmarkView.findViewById(R.id.tv_coachmark);
        // A null text keeps the current label.
        if (text != null) {
            coachmarkText.setText(text);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHook(Hook hook) {
        // Exposes the hook object to page JavaScript under the name hook and passes it to each
        // executed BaseHook. Call this after onFinishInflate, because webView must already exist.
        this.hook = hook;
        webView.addJavascriptInterface(this.hook, "hook");
    }

    public void setRefreshInterval(long refreshInterval) {
        // Zero makes each call refresh while the clock moves forward; only a call within the same
        // millisecond shows the page without refreshing.
        if (refreshInterval >= 0)
            this.refreshInterval = refreshInterval;
    }
}
