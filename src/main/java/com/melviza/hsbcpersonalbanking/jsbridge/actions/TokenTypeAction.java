/*
 * Sends the token type reported by the Hook argument to the page as the JSON field 'type', using
 * SoftTokenBridge.sendResult with the 'callbackjs' callback. The context is unused.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;

import java.util.Map;

/**
 * TokenTypeAction output softtoken token type
 *
 */
public class TokenTypeAction extends MapParamHook {

	@Override
	public void process(Context _dont_use_, WebView paramWebView,
						   Hook paramHook, Map<String, String> paramMap) {

        SoftTokenBridge.sendResult(paramWebView, paramMap.get("callbackjs"), SoftTokenBridge.toSingleJson("type", paramHook.getTokenType()));
	}

}
