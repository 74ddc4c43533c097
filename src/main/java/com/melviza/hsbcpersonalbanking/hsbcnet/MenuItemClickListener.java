/*
 * Handles taps on rows of the flat menu list, where the list position indexes menuData directly.
 * It records the item's function id and resolves its link. It then loads the page in the current
 * web view or sends it to the browser-confirmation hook. When the network is unavailable, it only
 * closes the menu.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;
import android.widget.AdapterView;

import com.melviza.hsbcpersonalbanking.menu.PostProcessManager;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.ConfirmOpenBrowserHook;

import java.util.HashMap;
import java.util.Map;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final HSBCNetMainBrowserActivity activity;
    
    MenuItemClickListener(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            HashMap<String, Object> item = (HashMap<String, Object>) activity.menuData.get(position);
            if (item != null) {
                // The returned type is discarded, so every row type is handled the same way.
                activity.menuAdapter.getItemType(position);
                String origUrl = (String) item.get("link");
                String id1 = (String) item.get("funcId");
                // Process URL
                final PostProcessManager postProcessManager = new PostProcessManager(activity);
                // The id is recorded before the network check, so it is saved even when no page is
                // loaded.
                if (!StringUtils.isEmpty(id1)) {
                    postProcessManager.saveToggleLanguageMenuId(id1);
                    postProcessManager.setPostProcessTargetMenuId(id1);
                }
                // Link resolution also happens before the network check; an empty URL skips both
                // the load and the menu close.
                String url = postProcessManager.processUrl(origUrl, activity.menuBasePath);
                
                boolean needToLoad = false; //indicate if there is a page to load
                if (!StringUtils.isEmpty(url)) {
                    // With no network, nothing is loaded and an open menu is toggled shut so the
                    // current page shows.
                    if (!EntityLoader.isNetworkAvailable(activity.getApplicationContext())) {
                        if (activity.menuOpen) {
                            activity.toggleMenu();
                        }
                    } else if (item.containsKey("openInBrowser") && (Boolean) item.get("openInBrowser")) {
                        final ConfirmOpenBrowserHook browserHook = new ConfirmOpenBrowserHook();
                        final Map<String, String> parameter = new HashMap<String, String>();
                        parameter.put("url", url);
                        browserHook.setParameters(parameter);
                        browserHook.execute(activity, null, activity.hook);
                    } else {
                        needToLoad = true;
                    }
                }
                if (needToLoad) {
                    // Loading happens only after the checks pass; the browser path and the offline
                    // path leave needToLoad false.
                    activity.loadUrlWithHeaders(activity.currentWebView, url);
                }
            }
        } catch (Exception e) {
            HSBCNetMainBrowserActivity.LOG.error("Click menu list error", e);
        }
    }
}
