/*
 * Schedules a repeating keep-alive JavaScript call on the main thread while the page asks for it,
 * and cancels it when the page turns it off. execute validates the parameters, reads isKeepAlive,
 * period in seconds and keepAlivejs, then posts a KeepAliveTask on a static main-looper Handler
 * after that period. The task reads periodMillis, keepAliveJs, running and webView from this hook,
 * so these fields are the state the two classes share. The page callback gets 0000 on success and
 * P003 when a later step throws.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: Hook that periodically runs the keep-alive javascript.
 * 
 */
public class KeepAliveHook extends BaseHook2 {

    private static final org.slf4j.Logger LOGGER = new ClassLogger(KeepAliveHook.class);

    public static final String PERIOD_PARAM = "period";

    public static final String IS_KEEP_ALIVE_PARAM = "isKeepAlive";

    public static final String KEEP_ALIVE_JS_PARAM = "keepAlivejs";
    
    public static final String KEEP_ALIVE_TIMER = "KEEP_ALIVE_TIMER";
    
    private Runnable keepAliveTask;

    /**
     * Static, so every instance posts to and cancels on the same Handler; it is created lazily on
     * the first enabled request.
     */
    static Handler keepAliveHandler;

    public int periodMillis = 0;
    
    String keepAliveJs = "";

    private boolean keepAliveEnabled = false;
    
    boolean running = false;

    /**
     * Left empty; this hook does its work in the Hook-based execute overload.
     */
    @Override
    public void execute(Context context, WebView webView, Handler messageHandler,
            String jsonData, JSONObject routingParamJson) {
    }

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        String callbackJs = null;
        try {
        	
            // validate throws when isKeepAlive, period, callbackjs or keepAlivejs is empty, before
            // callbackJs is read, so such a request goes to handleError rather than the callback.
            this.validate(context, webView, hook);
            this.hostContext = context;
            this.webView = webView;

            final Map<String, String> map = this.getParams();
            callbackJs = map.get("callbackjs");
            hook.setMap(map);
            hook.setWebview(webView);
            
            String s1 = map.get(IS_KEEP_ALIVE_PARAM);
            s1 = s1.trim();
            // Only true (any case) or 1, after trimming, enables keep-alive; any other text such
            // as yes disables it and cancels a pending task.
            if ("true".equalsIgnoreCase(s1) || "1".equalsIgnoreCase(s1)) {
                keepAliveEnabled = true;
                running = true;
            } else {
                keepAliveEnabled = false;
                running = false;
            }
            
            if (keepAliveEnabled) {
                // period is whole seconds, e.g. 30 gives 30000 ms; a non-numeric value throws
                // NumberFormatException and the callback gets P003.
                Integer sec = Integer.valueOf(map.get(PERIOD_PARAM));
                periodMillis = sec * 1000;
                
                keepAliveJs = map.get(KEEP_ALIVE_JS_PARAM);

                if (null == keepAliveHandler) {
                    keepAliveHandler = new Handler(Looper.getMainLooper());
                }
                
                // The task object is reused across requests on this instance; removing its pending
                // post first leaves only one scheduled run.
                if (null == keepAliveTask) {
                	keepAliveTask = new KeepAliveTask(this, context);
                } else {
                	keepAliveHandler.removeCallbacks(keepAliveTask);
                }

                keepAliveHandler.postDelayed(keepAliveTask, periodMillis);
                
            } else {
                stopKeepAlive();
            }
            
            loadJs(webView, buildCallbackJs(callbackJs, "0000"));
            
        } catch (Exception e) {
            LOGGER.error("Fail to execute the hook:{}", e.getMessage());
            if (callbackJs == null) {
                handleError(webView);
            } else {
                loadJs(webView, buildCallbackJs(callbackJs, "P003"));
            }
        }
    }
    
    /**
     * KeepAliveTask clears running after each run, so setting it back to true is what lets the
     * next run post itself again.
     */
    public void setRunning(boolean running) {
    	this.running = running;
    }
    
    public boolean getRunning(){
    	return this.running;
    }

    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
        final Map<String, String> map = this.getParams();
        if (null == map) {
            throw new HookException();
        } else {
            String s1 = map.get(IS_KEEP_ALIVE_PARAM);
            if (StringUtils.isEmpty(s1)) {
                throw new HookException("request parameter missing: " + IS_KEEP_ALIVE_PARAM);
            }

            s1 = map.get(PERIOD_PARAM);
            if (StringUtils.isEmpty(s1)) {
                throw new HookException("request parameter missing: " + PERIOD_PARAM);
            }

            s1 = map.get("callbackjs");
            if (StringUtils.isEmpty(s1)) {
                throw new HookException("request parameter missing: callbackjs");
            }
            
            s1 = map.get(KEEP_ALIVE_JS_PARAM);
            if (StringUtils.isEmpty(s1)) {
                throw new HookException("request parameter missing: " + KEEP_ALIVE_JS_PARAM);
            }
        }
    }

    /**
     * @param keepAliveEnabled the keepAliveEnabled to set
     */
    public void setKeepAliveEnabled(boolean keepAliveEnabled) {
        this.keepAliveEnabled = keepAliveEnabled;
    }

    public boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }
    
    /**
     * Only cancels the pending post; running and keepAliveEnabled are left unchanged.
     */
    public void stopKeepAlive() {
        if (null != keepAliveHandler && null != keepAliveTask) {
            keepAliveHandler.removeCallbacks(keepAliveTask);
        }
    }

}
