package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.widget.ExpandableListView;

import com.melviza.hsbcpersonalbanking.menu.PostProcessManager;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.ConfirmOpenBrowserHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.OnboardingHook;

import java.util.HashMap;
import java.util.Map;

/**
 * A menu item under a section opens its page in the current web view (or asks to open it in the browser, or
 * shows the "what's new" pages).
 */
class MenuChildClickListener implements ExpandableListView.OnChildClickListener {

    final MainBrowserActivity activity;

    MenuChildClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        int position = activity.menuAdapter.toFlatPosition(groupPosition, childPosition, activity.menuAdapter);
        activity.menuAdapter.setSelectedItem(groupPosition, childPosition);
        open(activity, position);
        return true;
    }

    /**
     * Opens the menu item at the position of the menu's list.
     */
    static void open(MainBrowserActivity activity, int position) {
        HashMap<String, Object> item = activity.menuItems.get(position);
        String url = (String) item.get("link");
        String funcId = (String) item.get("funcId");
        PostProcessManager postProcessManager = new PostProcessManager(activity);
        if (!StringUtils.isEmpty(funcId)) {
            postProcessManager.saveToggleLanguageMenuId(funcId);
            postProcessManager.setPostProcessTargetMenuId(funcId);
        }
        if (Boolean.TRUE.equals(item.get("openOnboarding"))) {
            OnboardingHook.openWhatsNew(activity);
            return;
        }
        url = postProcessManager.processUrl(url, funcId);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (Boolean.TRUE.equals(item.get("openInBrowser"))) {
            ConfirmOpenBrowserHook browserHook = new ConfirmOpenBrowserHook();
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("url", url);
            browserHook.setParameters(parameter);
            browserHook.execute(activity, null, activity.webHook);
        } else {
            activity.loadUrlWithHook(activity.currentWebView, url);
            activity.closeMenuIfOpen();
        }
    }
}
