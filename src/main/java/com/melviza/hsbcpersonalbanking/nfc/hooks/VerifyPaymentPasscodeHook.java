/*
 * Forwards a passcode check for payments to the NFC payment component as a broadcast limited to
 * this app's package, with HookAPI verifyPasscodeForPayment. validate rejects a null map, an empty
 * current_passcode or an empty callbackjs, in that order. execute then reads the same keys again
 * and packs them into the bundle unchanged. Any result for the page is produced outside this
 * class, since neither execute overload touches the WebView.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import org.slf4j.Logger;

import java.util.Map;

import org.json.JSONObject;

public class VerifyPaymentPasscodeHook extends BaseHook2 {
  protected final static Logger logger = new ClassLogger(VerifyPaymentPasscodeHook.class);

  @Override
  public void execute(Context context, WebView webView, Hook hook) {
    logger.debug(getClass().getName() + " execute");
    String passcode = getParams().get("current_passcode");
    String callback = getParams().get("callbackjs");

    Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
    // Limiting the intent to this app's package keeps the passcode from being broadcast to other
    // apps.
    intent.setPackage(context.getPackageName());
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    Bundle bundle = new Bundle();
    // HookAPI selects the payment passcode check among the operations that share this action
    // string.
    bundle.putString("HookAPI", "verifyPasscodeForPayment");
    bundle.putString("current_passcode", passcode);
    bundle.putString("callbackjs", callback);
    intent.putExtras(bundle);
    context.sendBroadcast(intent);
  }

  @Override
  public void validate(Context context, WebView webview, Hook hookLog)
      throws HookException {
    Map<String, String> request = getParams();
    if (request == null) {
      throw new HookException();
    }

    String param = request.get("current_passcode");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: current_passcode");
    }
    // The passcode is confirmed as present but is never written to the log.
    logger.debug("current_passcode received");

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
