/*
 * Handles an NFC reset request by opening the system update settings through NfcDeviceUtils with
 * the given Context. It reads no parameters, and its validate accepts every request. Neither
 * execute overload reports anything back to the page.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;

import org.slf4j.Logger;

import org.json.JSONObject;

public class NfcResetHook extends BaseHook2 {

  protected final static Logger logger = new ClassLogger(NfcResetHook.class);

  @Override
  public void execute(Context context, WebView webView, Hook hook) {
    logger.debug(getClass().getName() + " execute");

    NfcDeviceUtils.openSystemUpdateSettings(context);
  }

  @Override
  public void validate(Context context, WebView webView, Hook hook) {}

  @Override
  public void execute(final Context context, final WebView webView, final Handler handler, String message, JSONObject result) {

  }
}
