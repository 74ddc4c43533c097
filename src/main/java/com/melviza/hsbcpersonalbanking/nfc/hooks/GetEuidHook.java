/*
 * Reads the stored euid value for the current NFC application identifier from the preference store
 * and hands it to a page-named JavaScript callback as a quoted string. validate requires
 * callbackjs to be non-empty and to match CALLBACK_NAME. execute does the lookup and the WebView
 * call inside one try block, so any exception leads to handleError on the WebView and an error log
 * instead of a callback.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

public class GetEuidHook extends BaseHook2 {
  protected final static Logger logger = new ClassLogger(GetEuidHook.class);

  @Override
  public void execute(Context context, WebView webView, Hook hook) {
    logger.debug(getClass().getName() + " execute");

    try {
      String callback = getParams().get("callbackjs");

      // The preference is keyed by the AID returned from NfcDeviceUtils.getAid, so a different AID
      // reads a different stored euid.
      String euid = PreferenceStore.readPreference(context, NfcDeviceUtils.getAid(context),
          "euid");
      // A missing value is sent as an empty string. With callbackjs "onEuid", the page gets
      // "javascript:onEuid('')" rather than the text null inside the quotes.
      if (euid == null)
        euid = "";
      logger.debug("javascript:" + callback + "('" + euid + "')");
      webView.loadUrl("javascript:" + callback + "('" + euid + "')");
    } catch (Exception e) {
      // handleError receives only the WebView, so the page is notified without the exception
      // detail, which goes to the log instead.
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

    // check the parameter
    String param = request.get("callbackjs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: callbackjs");
    }
    // The callback name is inserted directly into script code, so it must fully match the
    // inherited CALLBACK_NAME pattern as well as being non-empty.
    if (!CALLBACK_NAME.matcher(param).matches()) {
      throw new HookException("request parameter invalid: callbackjs");
    }
    logger.debug("callbackjs=" + param);
  }

  @Override
  public void execute(final Context context, final WebView webView, final Handler handler, String message, JSONObject result) {

  }
}
