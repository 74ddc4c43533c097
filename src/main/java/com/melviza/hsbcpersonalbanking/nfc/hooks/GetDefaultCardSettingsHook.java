/*
 * Requests the default card settings from the NFC payment component by broadcasting
 * nfcGetDefaultCardSettings with five page-supplied script names, keyed callbackjs,
 * velocityCheckJs, highValuePaymentJs, counterResetWithPinJs and prepareNextTxJs. validate checks
 * the keys in that order and throws at the first one that is missing or empty, so its message
 * names only that key. execute copies all five into the bundle under the same keys. The
 * handler-based execute overload is empty.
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

public class GetDefaultCardSettingsHook extends BaseHook2 {
  protected final static Logger logger = new ClassLogger(GetDefaultCardSettingsHook.class);

  @Override
  public void execute(Context context, WebView webView, Hook hook) {
    logger.debug(getClass().getName() + " execute");

    // The five values are read again from the parameter map here. A key absent from the map would
    // be put into the bundle as null, because putString accepts null.
    String callbackjs = getParams().get("callbackjs");
    String velocityCheckJs = getParams().get("velocityCheckJs");
    String highValuePaymentJs = getParams().get("highValuePaymentJs");
    String counterResetWithPinJs = getParams().get("counterResetWithPinJs");
    String prepareNextTxJs = getParams().get("prepareNextTxJs");

    final Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    Bundle bundle = new Bundle();
    bundle.putString("HookAPI", "nfcGetDefaultCardSettings");
    bundle.putString("callbackjs", callbackjs);
    bundle.putString("velocityCheckJs", velocityCheckJs);
    bundle.putString("highValuePaymentJs", highValuePaymentJs);
    bundle.putString("counterResetWithPinJs", counterResetWithPinJs);
    bundle.putString("prepareNextTxJs", prepareNextTxJs);
    intent.putExtras(bundle);
    // The broadcast is sent and execute returns; the WebView is not touched here.
    context.sendBroadcast(intent);
  }

  @Override
  public void validate(Context context, WebView webView, Hook hook)
      throws HookException {
    Map<String, String> request = getParams();
    // A null map stops validation before any key is inspected.
    if (request == null) {
      throw new HookException();
    }

    // check the paramterr
    String param = request.get("callbackjs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: callbackjs");
    }
    logger.debug("callbackjs=" + param);

    param = request.get("velocityCheckJs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: velocityCheckJs");
    }
    logger.debug("velocityCheckJs=" + param);


    // For example, a request with callbackjs and velocityCheckJs set but highValuePaymentJs empty
    // passes the first two checks and fails here with "request parameter missing:
    // highValuePaymentJs". counterResetWithPinJs and prepareNextTxJs are then never inspected.
    param = request.get("highValuePaymentJs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: highValuePaymentJs");
    }
    logger.debug("highValuePaymentJs=" + param);

    param = request.get("counterResetWithPinJs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: counterResetWithPinJs");
    }
    logger.debug("counterResetWithPinJs=" + param);

    param = request.get("prepareNextTxJs");
    if (StringUtils.isEmpty(param)) {
      throw new HookException("request parameter missing: prepareNextTxJs");
    }
    logger.debug("prepareNextTxJs=" + param);
  }

  @Override
  public void execute(final Context context, final WebView webView, final Handler handler, String message, JSONObject result) {

  }
}
