/*
 * Asks the NFC payment component to reset its counter by broadcasting the shared payment action
 * with HookAPI set to nfcCounterReset. No parameters are read, so validate accepts every request
 * and execute sends the same broadcast each time. Nothing is written back to the WebView from this
 * class.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.slf4j.Logger;

import org.json.JSONObject;

public class CounterResetHook extends BaseHook2 {
  protected final static Logger logger = new ClassLogger(CounterResetHook.class);

  @Override
  public void execute(Context context, WebView webView, Hook hook) {
    logger.debug(getClass().getName() + " execute");

      // Several payment hooks share this action string and differ only in the HookAPI extra. It
      // must stay identical to the action the receiving side listens for.
      Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      Bundle bundle = new Bundle();
      bundle.putString("HookAPI", "nfcCounterReset");
      intent.putExtras(bundle);
      context.sendBroadcast(intent);
  }

  @Override
  public void validate(Context context, WebView webView, Hook hook) {
    //No parameter required
  }

  @Override
  public void execute(final Context context, final WebView webView, final Handler handler, String message, JSONObject result) {

  }
}
