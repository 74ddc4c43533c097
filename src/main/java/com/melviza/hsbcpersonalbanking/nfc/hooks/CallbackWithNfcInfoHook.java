/*
 * Answers a page's request for the payment passcode length by calling a JavaScript function named
 * by the page in the WebView, with that length as its argument. validate checks the callbackjs
 * parameter, and execute reads the same key again without checking it and builds a javascript: URL
 * from it. The handler-based execute overload has an empty body, so only the WebView path produces
 * a result.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

public class CallbackWithNfcInfoHook extends BaseHook2 {
  protected final static Logger logger = new ClassLogger(CallbackWithNfcInfoHook.class);

  @Override
  public void execute(Context context, WebView webView, Hook hook) {
    logger.debug(getClass().getName() + " execute");

    String callback = getParams().get("callbackjs");
    // For callbackjs "onLen" and a length of 6, this loads "javascript:onLen(6)". The value is not
    // quoted, so the page receives it as a bare script literal.
    webView.loadUrl("javascript:" + callback + "(" + NfcDeviceUtils.getPasscodeLength(context) + ")");
  }

  @Override
  public void validate(Context context, WebView webView, Hook hook)
      throws HookException {
    Map<String, String> request = getParams();
    // A null parameter map fails with a HookException that has no message, before any key is read.
    if (request == null) {
      throw new HookException();
    }

    String param = request.get("callbackjs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: callbackjs");
    }
    // Besides being non-empty, the name must fully match the inherited CALLBACK_NAME pattern,
    // because it is placed directly into script code at execute time.
    if (!CALLBACK_NAME.matcher(param).matches()) {
      throw new HookException("request parameter invalid: callbackjs");
    }

    logger.debug("callbackjs=" + param);
  }

  @Override
  public void execute(final Context context, final WebView webView, final Handler handler, String message, JSONObject result) {

  }
}
