/*
 * Passes a logout request from the page to listeners inside this app through
 * LocalBroadcastManager, using the action nfcSimInitLogoutJs with a logout script name and a
 * callback name as extras. validate checks logoutJsName before callbackjs and stops at the first
 * missing one. execute builds and sends the intent inside one try block, so any exception is
 * reported to the WebView through handleError and logged rather than thrown.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

public class SimInitLogoutHook extends BaseHook2 {
  protected final static Logger logger = new ClassLogger(SimInitLogoutHook.class);

  @Override
  public void execute(Context context, WebView webView, Hook hook) {
    logger.debug(getClass().getName() + " execute");

    try {
      // Both values are read from the map again; keys absent from the map would be put into the
      // bundle as null.
      String callback = getParams().get("callbackjs");
      String logoutJsName = getParams().get("logoutJsName");

      //create the broadcast intent and send it through the local broadcast manager
      Intent simInitLogoutJs = new Intent("nfcSimInitLogoutJs");
      Bundle bundle  = new Bundle();
      bundle.putString("callbackjs", callback);
      bundle.putString("logoutJsName", logoutJsName);
      simInitLogoutJs.putExtras(bundle);
      // LocalBroadcastManager delivers only to receivers registered with it in this process. A
      // receiver registered through Context.registerReceiver for the same action does not get this
      // intent.
      LocalBroadcastManager.getInstance(context).sendBroadcast(simInitLogoutJs);
      logger.debug(getClass().getName() + " send the broadcast intent");
    } catch (Exception e) {
      // The page is told of the failure through handleError, and the exception message only
      // reaches the log.
      handleError(webView);
      logger.error("Fail to execute the hook:{}", e.getMessage());
    }
  }

  @Override
  public void validate(Context context, WebView webView, Hook hook)
      throws HookException {
    Map<String, String> request = getParams();
    if (request == null) {
      throw new HookException();
    }

    // check the paramterr
    String param = request.get("logoutJsName");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: logoutJsName");
    }

    logger.debug("logoutJsName=" + param);

    param = request.get("callbackjs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: callbackjs");
    }

    logger.debug("callbackjs=" + param);
  }

  @Override
  public void execute(final Context context, final WebView webView, final Handler handler, String message, JSONObject result) {

  }
}
