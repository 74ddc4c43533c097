package com.melviza.hsbcpersonalbanking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app run as Android runs it, on Robolectric: an activity that the app starts is created on top of the one
 * that started it, one that finishes is destroyed and hands its result back, the main looper's clock runs with
 * the real one. Robolectric's WebView loads nothing: here a page that the app loads is fetched (from the bank
 * server stand-in, a file or the app's assets) and its client hears the page start and finish, or the error; a
 * tapped link, or the address that a page's refresh names, goes to the client's shouldOverrideUrlLoading as a
 * WebView sends it; a reload loads the page again. What each screen, page and
 * dialog shows is printed once it settles (nothing started, finished or loaded for a while). Used by the start
 * runner (StartApp) and the tests of the app's jobs.
 */
public final class AppRun {

    private static final long QUIET_MS = 1500L;
    private static final long STEP_MS = 25L;
    private static final long LIMIT_MS = 120000L;

    /** An activity alive, with the request code under which it was started for a result (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final PrintStream out;
    private final List<Entry> stack = new ArrayList<Entry>();
    private final Map<Dialog, Boolean> seenDialogs = new IdentityHashMap<Dialog, Boolean>();
    private final List<Intent> outside = new ArrayList<Intent>();
    private final List<String> opened = new ArrayList<String>();
    private final Map<WebView, String> loaded = new IdentityHashMap<WebView, String>();
    private final Map<WebView, Integer> reloaded = new IdentityHashMap<WebView, Integer>();
    private static final Map<WebView, String> PAGES = new IdentityHashMap<WebView, String>();
    /** The url of the page that each WebView shows (its scripts, javascript: urls, are not pages) */
    private static final Map<WebView, String> PAGE_URLS = new IdentityHashMap<WebView, String>();
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern REFRESH = Pattern.compile(
            "<meta\\s[^>]*http-equiv=\"refresh\"[^>]*content=\"\\d+\\s*;\\s*url=([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private String lastShown = "";

    private AppRun(PrintStream out) {
        this.out = out == null ? new PrintStream(OutputStream.nullOutputStream()) : out;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** @return the port of the bank server that the app's settings name (R.string.entity_url) */
    public static int serverPort() {
        return Uri.parse(app().getString(R.string.entity_url)).getPort();
    }

    /**
     * Starts the app's launcher activity with the intent that the launcher sends (from the manifest).
     */
    public static AppRun launch(PrintStream out) {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(out, launch);
    }

    /** Starts an activity of the app as if the app started it, and runs until it settles. */
    public static AppRun start(PrintStream out, Intent intent) {
        try {
            // a run is a new process, with no click yet (Robolectric's clock starts again in each test)
            java.lang.reflect.Field lastClick = com.melviza.hsbcpersonalbanking.util.DensityUtil.class
                    .getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppRun run = new AppRun(out);
        run.open(intent, -1);
        run.settle();
        return run;
    }

    /** @return the activity on top, or null when every activity has finished */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** @return the class names of the activities opened so far, in order */
    public List<String> opened() {
        return opened;
    }

    /** @return the intents that went outside the app (browser, store, dialer) */
    public List<Intent> outside() {
        return outside;
    }

    /** @return the dialog that shows on top of the top activity, or null */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (onTop(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** @return whether the dialog shows in the top activity's window (a dialog of an activity below does not) */
    private boolean onTop(Dialog dialog) {
        android.content.Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return dialog.isShowing() && owner == top();
    }

    /**
     * Taps the labels in order, each once it shows, and runs until the app waits for the user.
     *
     * @return the labels that were not found
     */
    public List<String> follow(List<String> taps) {
        List<String> left = new ArrayList<String>(taps);
        while (true) {
            settle();
            if (left.isEmpty() || top() == null) {
                return left;
            }
            if (!tap(left.get(0))) {
                out.println("-- \"" + left.get(0) + "\" does not show; the app waits for the user");
                return left;
            }
            left.remove(0);
        }
    }

    /** Taps the label and runs until the app settles. */
    public AppRun tapAndSettle(String label) {
        if (!tap(label)) {
            throw new AssertionError("\"" + label + "\" does not show:\n" + describe());
        }
        settle();
        return this;
    }

    /** The user leaves the app (the phone's home button) and comes back to it: the top activity stops and restarts. */
    public AppRun leaveAndComeBack() {
        stack.get(stack.size() - 1).controller.pause().stop().restart().resume();
        return settle();
    }

    /** Runs the app until no activity starts or finishes for a while; prints what shows then. */
    public AppRun settle() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            if (System.currentTimeMillis() - start > LIMIT_MS) {
                out.println("-- the app did not settle in " + LIMIT_MS / 1000 + " s");
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            if (handleStarted() | handleFinished() | loadPages()) {
                quietSince = System.currentTimeMillis();
            }
        }
        String shown = describe();
        if (!shown.equals(lastShown)) {
            out.print(shown);
            lastShown = shown;
        }
        return this;
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            outside.add(intent);
            out.println("-- opens outside the app: " + intent);
            return;
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        out.println("-- starts " + type.getSimpleName());
        opened.add(type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, intent, requestCode));
        controller.setup();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private boolean handleStarted() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            int requestCode = -1;
            Activity caller = top();
            if (caller != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent == next) {
                    requestCode = forResult.requestCode;
                    shadowOf(caller).getNextStartedActivityForResult();
                }
            }
            open(next, requestCode);
            changed = true;
        }
        return changed;
    }

    private boolean handleFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            out.println("-- " + activity.getClass().getSimpleName() + " finishes");
            if (wasTop) {
                entry.controller.pause();
            }
            Entry below = i > 0 ? stack.get(i - 1) : null;
            if (below != null && entry.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(below.controller.get()).receiveResult(entry.intent, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            if (wasTop && below != null && i == stack.size() && !below.controller.get().isFinishing()) {
                below.controller.restart().resume();
            }
            entry.controller.stop().destroy();
            changed = true;
        }
        return changed;
    }

    private boolean loadPages() {
        List<WebView> views = new ArrayList<WebView>();
        if (top() != null) {
            webViews(top().getWindow().getDecorView(), views);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (onTop(dialog)) {
                webViews(dialog.getWindow().getDecorView(), views);
            }
        }
        boolean changed = false;
        for (WebView view : views) {
            int reloads = shadowOf(view).getReloadInvocations();
            if (reloads != reloaded.getOrDefault(view, 0) && PAGE_URLS.containsKey(view)) {
                // reload(): the WebView loads its page again
                reloaded.put(view, reloads);
                load(view, PAGE_URLS.get(view));
                changed = true;
            }
            String url = shadowOf(view).getLastLoadedUrl();
            if (url == null || url.equals(loaded.get(view))) {
                continue;
            }
            loaded.put(view, url);
            if (url.startsWith("javascript:")) {
                continue;
            }
            load(view, url);
            changed = true;
        }
        return changed;
    }

    private static void webViews(View view, List<WebView> views) {
        if (view instanceof WebView) {
            views.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** What a WebView does with a url: fetch the page, then tell the client that it started and finished. */
    private void load(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        PAGE_URLS.put(view, url);
        if (client != null) {
            client.onPageStarted(view, url, null);
        }
        try {
            PAGES.put(view, fetch(url, shadowOf(view).getLastAdditionalHttpHeaders()));
        } catch (IOException e) {
            PAGES.remove(view);
            out.println("-- the page " + url + " does not load: " + e);
            if (client != null) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e.getMessage()), url);
            }
        }
        if (client != null) {
            client.onPageFinished(view, url);
        }
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        if (chrome != null) {
            chrome.onProgressChanged(view, 100);
        }
        Matcher refresh = REFRESH.matcher(PAGES.containsKey(view) ? PAGES.get(view) : "");
        if (refresh.find()) {
            // a page that sends the WebView on as it loads (<meta http-equiv="refresh">)
            navigate(view, URI.create(url).resolve(refresh.group(1).trim()).toString());
        }
    }

    /** What a WebView does with a link: its client may take it, else the WebView loads it. */
    private static void navigate(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    private static String fetch(String url, Map<String, String> headers) throws IOException {
        if (url.startsWith("file:///android_asset/")) {
            // a WebView's address of the app's assets (src/main/assets)
            String asset = URI.create(url).getPath().substring("/android_asset/".length());
            try (InputStream in = app().getAssets().open(asset)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        if (url.startsWith("file:")) {
            return new String(Files.readAllBytes(new File(URI.create(url)).toPath()), StandardCharsets.UTF_8);
        }
        if (!url.startsWith("http")) {
            throw new IOException("no page at " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
            in.close();
        }
        return body.toString(StandardCharsets.UTF_8);
    }

    /** @return what the top activity and its showing dialogs show */
    public String describe() {
        StringBuilder text = new StringBuilder();
        Activity activity = top();
        if (activity == null) {
            return "== no activity: the app has closed\n";
        }
        text.append("== ").append(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), text, "   ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (onTop(dialog)) {
                text.append("  [").append(dialog instanceof android.app.ProgressDialog ? "progress " : "")
                        .append("dialog]\n");
                describe(dialog.getWindow().getDecorView(), text, "     ");
            }
        }
        return text.toString();
    }

    private static void describe(View view, StringBuilder text, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String page = PAGES.get(view);
            text.append(indent).append("[web page] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
            if (page != null) {
                String shown = LINK.matcher(page.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", ""))
                        .replaceAll("[link: $2]").replaceAll("(?i)<(br|/p|/h\\d|/li|/div|/tr)[^>]*>", "\n")
                        .replaceAll("<[^>]*>", " ");
                for (String line : shown.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        text.append(indent).append("  ").append(line.trim().replaceAll("\\s+", " ")).append('\n');
                    }
                }
            }
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    StringBuilder item = new StringBuilder();
                    describe(adapter.getView(i, null, (ViewGroup) view), item, "");
                    text.append(indent).append("[item] ").append(item.toString().trim().replace("\n", " | "))
                            .append('\n');
                }
            }
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (view instanceof EditText) {
                text.append(indent).append("[field] ").append(shown.length() > 0 ? shown : ((EditText) view).getHint())
                        .append('\n');
            } else if (shown != null && shown.toString().trim().length() > 0) {
                text.append(indent).append(view instanceof Button ? "[button] " : "").append(shown.toString().trim())
                        .append('\n');
            }
            return;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && (tappable(view) != null || view.getContentDescription() != null)) {
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ((ImageView) view).getDrawable())
                    .getBitmap();
            text.append(indent).append("[image ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight())
                    .append(' ').append(name(view).isEmpty() && tappable(view) != null ? name(tappable(view))
                            : name(view)).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group, group.getChildAt(i))) {
                    describe(group.getChildAt(i), text, indent);
                }
            }
        }
    }

    /**
     * Taps what shows the label: a button of the dialog on top, a list item, or a view that shows the text (the
     * nearest clickable one around it).
     */
    public boolean tap(String label) {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE
                        && label.contentEquals(button.getText())) {
                    out.println("-- tap \"" + label + "\"");
                    button.performClick();
                    return true;
                }
            }
        }
        View root = dialog != null ? dialog.getWindow().getDecorView()
                : top() == null ? null : top().getWindow().getDecorView();
        if (root == null) {
            return false;
        }
        if (tapIn(root, label)) {
            out.println("-- tap \"" + label + "\"");
            return true;
        }
        return false;
    }

    private static boolean tapIn(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof WebView) {
            Matcher link = LINK.matcher(PAGES.containsKey(view) ? PAGES.get(view) : "");
            while (link.find()) {
                if (label.equals(link.group(2).replaceAll("<[^>]*>", "").trim())) {
                    WebView web = (WebView) view;
                    // the href's entities (&amp;) decoded, as a WebView reads it, against the page's url
                    String href = android.text.Html.fromHtml(link.group(1), android.text.Html.FROM_HTML_MODE_LEGACY)
                            .toString();
                    navigate(web, URI.create(PAGE_URLS.get(web)).resolve(href).toString());
                    return true;
                }
            }
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, list);
                if (shows(item, label)) {
                    list.performItemClick(item, i, adapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString().trim())
                || view.isClickable() && label.equals(name(view))) {
            View target = tappable(view);
            if (target != null && !target.isEnabled()) {
                return false;
            }
            (target == null ? view : target).performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group, group.getChildAt(i)) && tapIn(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return false for the pages of a pager that are off its screen */
    private static boolean onScreen(ViewGroup group, View child) {
        return !(group instanceof android.support.v4.view.ViewPager) || group.getWidth() == 0
                || child.getLeft() == group.getScrollX();
    }

    /** @return what names a view: its content description, else the name of its id */
    private static String name(View view) {
        if (view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }

    /** @return the view, or the nearest view around it, that takes taps; null if none */
    private static View tappable(View view) {
        View target = view;
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        return target;
    }

    private static boolean shows(View view, String label) {
        if (view instanceof TextView) {
            return label.equals(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
