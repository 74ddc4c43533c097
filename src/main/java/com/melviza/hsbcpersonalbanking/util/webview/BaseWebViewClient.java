package com.melviza.hsbcpersonalbanking.util.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookApiFactory;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

/**
 * The web view client of the screens whose pages call hooks: an "hsbc://" address runs its hook (from the
 * registry) with the screen's bridge; others load as BaseWebViewClient2 lets them.
 */
public class BaseWebViewClient extends BaseWebViewClient2 {

    protected Hook hook;

    public BaseWebViewClient(Activity activity, int progressDialogId, int errorDialogId, int notSupportedDialogId,
            Hook hook) {
        super(activity, progressDialogId, errorDialogId, notSupportedDialogId);
        this.hook = hook;
    }

    /**
     * @return the hook of the address, or null
     */
    public BaseHook resolveUrl(String url) {
        return HookApiFactory.getHook(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(HookApiFactory.SCHEME)) {
            BaseHook hookApi = resolveUrl(url);
            if (hookApi == null || activity == null) {
                BaseHook.loadJs(view, BaseHook.buildFailCallbackJs());
            } else {
                try {
                    if (hookApi instanceof BaseHook2) {
                        ((BaseHook2) hookApi).validate(activity, view, hook);
                    }
                    hookApi.execute(activity, view, hook);
                } catch (HookException e) {
                    hookApi.handleError(view);
                }
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void release() {
        super.release();
        hook = null;
    }
}
