package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action that a web page asks the app for with an "hsbc://" address; the address's parameters are the
 * request (getParams), "callbackjs" names the page's function that gets the result. The static builders make
 * the "javascript:" addresses that hand results back to the page.
 */
public abstract class BaseHook {

    /**
     * The page's function that hears of a hook that failed before it knew the request's callback.
     */
    public static final String FAIL_CALLBACK = "hookAPIFailCallback";

    private Map<String, String> params;

    /**
     * Serves the request (its parameters are in getParams) for the page in the web view.
     */
    public abstract void execute(Context context, WebView webView, Hook hook);

    public Map<String, String> getParams() {
        return params;
    }

    public void setParameters(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Tells the page that the hook failed.
     */
    public void handleError(WebView webView) {
        loadJs(webView, buildFailCallbackJs());
    }

    /**
     * Runs the script (a "javascript:" address) in the web view.
     */
    public static void loadJs(WebView webView, String js) {
        if (webView != null && js != null) {
            webView.loadUrl(js);
        }
    }

    /**
     * Loads the address with the cookies (name to value) set for it.
     */
    public void loadWithCookies(WebView webView, String url, Map<String, String> cookies) {
        if (cookies != null) {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                manager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
            }
        }
        webView.loadUrl(url);
    }

    /**
     * @return "javascript:function('argument')", the argument quoted for a script
     */
    public static String buildCallbackJs(String function, String argument) {
        return buildArrayCallback(function, new String[] { argument });
    }

    /**
     * @return "javascript:function('a','b',...)"
     */
    public static String buildArrayCallback(String function, String[] arguments) {
        StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append('\'').append(quote(arguments[i])).append('\'');
        }
        return js.append(')').toString();
    }

    /**
     * @return the callback of a proxy call: the response and the task's id
     */
    public static String buildGspCallbackJs(String callback, String result, String taskId) {
        return buildArrayCallback(callback, new String[] { result, taskId });
    }

    /**
     * @return the callback of one of several proxy calls: the response and the page's task list
     */
    public static String buildMultipleCallbackJs(String taskList, String callback, String result) {
        return buildArrayCallback(callback, new String[] { result, taskList });
    }

    /**
     * @return the callback of one of several GSP proxy calls: the response, the task's id and the task list
     */
    public static String buildMultipleGspCallbackJs(String taskList, String callback, String result, String taskId) {
        return buildArrayCallback(callback, new String[] { result, taskId, taskList });
    }

    /**
     * @return the status document {"statusCode":code}: 0000 done, P001 timed out, P002 no answer, P003 failed,
     *         P004 no network
     */
    public static String buildStatus(String code) {
        return JsonUtil.getRspCallbackJson(code, null);
    }

    /**
     * @return the status document with the locale
     */
    public static String buildResult(String code, String locale) {
        JSONObject result = new JSONObject();
        try {
            result.put("statusCode", code);
            result.put("locale", locale);
        } catch (JSONException e) {
            // the keys are not null
        }
        return result.toString();
    }

    /**
     * @return the status document of a language switch: the locale and whether it was switched
     */
    public static String buildToggleLanguageJson(String code, String locale, String switched) {
        JSONObject result = new JSONObject();
        try {
            result.put("statusCode", code);
            result.put("locale", locale);
            result.put("result", switched);
        } catch (JSONException e) {
            // the keys are not null
        }
        return result.toString();
    }

    /**
     * @return the script that tells the page that a hook failed (status P003)
     */
    public static String buildFailCallbackJs() {
        return "javascript:try{" + FAIL_CALLBACK + "('" + quote(buildStatus("P003")) + "');}catch(e){}";
    }

    /**
     * @return the error page's address with the status as its "status" parameter
     */
    public static String buildErrorUrl(String url, String status) {
        try {
            return url + (url.indexOf('?') < 0 ? '?' : '&') + "status=" + URLEncoder.encode(status, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
