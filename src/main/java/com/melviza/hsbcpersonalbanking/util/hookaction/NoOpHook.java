/*
 * Accepts any request and returns without loading a callback script or an error, so the calling
 * page receives no reply.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * A dummy implementation of Hook that does nothing.
 */
public class NoOpHook extends BaseHook {

    private static final Logger log = new ClassLogger(NoOpHook.class);

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
    }
}
