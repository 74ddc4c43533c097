/*
 * Starts a countdown through TimerManager and registers a local CountdownReceiver that runs the
 * page's timeoutjs through a Hook when the CountdownFinish broadcast arrives. execute first
 * validates id, interval and timeoutjs, then starts the timer with the whole parameter map and
 * registers the receiver on the application context. Finally it calls callbackjs with an empty
 * argument if one is given. The Hook is kept only when the context is MainBrowserActivity,
 * MainBrowserActivity_New or HomeActivity; otherwise the receiver gets whatever Hook this instance
 * held before, which may be null.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity;
import com.melviza.hsbcpersonalbanking.activities.MainBrowserActivity_New;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.TimerManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: Hook that starts a countdown timer and runs the timeout
 * javascript when the countdown finishes.
 * 
 */
public class TimerHook extends BaseHook2 {

    static final org.slf4j.Logger LOGGER = new ClassLogger(TimerHook.class);

    public static final String ID_PARAM = "id";
    
    public static final String INTERVAL_PARAM = "interval";
    
    public static final String TIMEOUT_JS_PARAM = "timeoutjs";
    
    private Hook hook;
    
    /**
     * At most one receiver per instance: registerReceiver unregisters the previous one first, and
     * unregisterReceiver nulls the field so a second call does nothing.
     */
    protected CountdownReceiver receiver;
    
    private String timerId;
    
    /**
     * @return the timerId
     */
    public String getTimerId() {
        return timerId;
    }
    
    protected void unregisterReceiver(Context context) {
        if (null != receiver) {
            LOGGER.debug(getClass().getName() + " Un-registering broadcast receiver");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }
    

    @Override
    public void execute(Context context, WebView webView, Handler messageHandler,
            String jsonData, JSONObject routingParamJson) {
    }
    
    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        LOGGER.debug(getClass().getName() + " execute");

        // Cleared first so getTimerId returns null when validation fails before the id is read.
        timerId = null;
        
        try {
            this.validate(context, webView, hook);
            // Both TimerManager and the receiver registration use the application context rather
            // than the context passed in.
            final Context appContext = context.getApplicationContext();
            
            if (context instanceof MainBrowserActivity || context instanceof MainBrowserActivity_New
            		|| context instanceof HomeActivity) {
                this.hook = hook;
                LOGGER.debug(getClass().getName() + " :{}" + this.hook);
            }
            
            final Map<String, String> map = this.getParams();
            hook.setMap(map);
            
            timerId = map.get(ID_PARAM);
            // validate has already confirmed this parses as an int, so parseInt does not throw
            // here.
            final int interval = Integer.parseInt(map.get(INTERVAL_PARAM));

            String callbackJs = map.get("callbackjs");
            
            // The receiver is registered only after the timer starts; if startTimer throws, no
            // receiver is registered and the page gets handleError.
            TimerManager.getInstance().startTimer(map, interval, appContext);
            // register receiver
            this.registerReceiver(appContext, this.hook);
            
            if (!StringUtils.isEmpty(callbackJs)) {
                loadJs(webView, buildCallbackJs(callbackJs, ""));
            }
        } catch (Exception e) {
        	handleError(webView);
            LOGGER.error("Fail to execute the hook:{}", e.getMessage());
        }
    }
    
    protected void registerReceiver(Context context, Hook hook) {
        this.unregisterReceiver(context);
        
        LOGGER.debug(getClass().getName() + " Registering broadcast receiver");
        receiver = new CountdownReceiver(this, hook);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("CountdownFinish"));
    }

    @Override
    public void validate(Context context, WebView webView, Hook hook) throws HookException {
        // Checks id, then interval, then that interval parses as an int, then timeoutjs, throwing
        // a HookException that names the first problem found; e.g. an interval of 1.5 fails the
        // parse check.
        final Map<String, String> map = this.getParams();
        if (null == map) {
            throw new HookException();
        } else {
            String timerId = map.get(ID_PARAM);
            if (StringUtils.isEmpty(timerId)) {
                throw new HookException("request parameter missing: id");
            }
            
            LOGGER.debug(getClass().getName() + " the Timer ID = " + map.get(ID_PARAM));
            
            if (StringUtils.isEmpty(map.get(INTERVAL_PARAM))) {
                throw new HookException("request parameter missing: interval");
            }
            
            try {
                Integer.parseInt(map.get(INTERVAL_PARAM));
            } catch (Exception e) {
                throw new HookException("invalid parameter data type: interval should be integer only");
            }
            
            LOGGER.debug(getClass().getName() + " the Countdown Interval = " + map.get(INTERVAL_PARAM));

            String timeoutJs = map.get(TIMEOUT_JS_PARAM);
            if (StringUtils.isEmpty(timeoutJs)) {
                throw new HookException("request parameter missing: timeoutjs");
            }
            
            LOGGER.debug(getClass().getName() + " the timeoutJs = " + timeoutJs);
        
        }
    }

}
