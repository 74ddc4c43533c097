/*
 * Handles taps on child rows of the expandable menu. The tapped row's map is looked up in the
 * activity's flat menu data. Its function id is recorded and its link is post-processed. The item
 * then opens the what's-new onboarding, goes to an external browser after confirmation, opens a
 * functional onboarding page, or loads in the current web view. Any exception is logged and the
 * tap is ignored.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;
import android.widget.ExpandableListView;

import com.melviza.hsbcpersonalbanking.menu.PostProcessManager;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.ConfirmOpenBrowserHook;
import com.melviza.hsbcpersonalbanking.util.hookaction.OnboardingHook;

import java.util.HashMap;
import java.util.Map;

class MenuChildClickListener implements ExpandableListView.OnChildClickListener {
    final HSBCNetMainBrowserActivity activity;
    
    MenuChildClickListener(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        try {
            // The adapter turns the group and child pair into an index into menuData, which holds
            // one map per visible row.
            int pos = activity.menuAdapter.flatPosition(groupPosition, childPosition, activity.menuAdapter);
            HashMap<String, Object> item = (HashMap<String, Object>) activity.menuData.get(pos);
            if (item != null) {
                String url = (String) item.get("link");
                String id1 = (String) item.get("funcId");
                // Process URL
                final PostProcessManager postProcessManager = new PostProcessManager(activity);
                // An empty funcId skips both records, so the post-processing and the
                // language-toggle menu id keep their earlier values.
                if (!StringUtils.isEmpty(id1)) {
                    postProcessManager.saveToggleLanguageMenuId(id1);
                    postProcessManager.setPostProcessTargetMenuId(id1);
                }
                // openOnboarding takes precedence over everything else, and in that case the row
                // is not even marked as selected.
                if (item.containsKey("openOnboarding") && (Boolean) item.get("openOnboarding")) {
                    OnboardingHook.openWhatsNew(activity);
                } else {
                    activity.menuAdapter.setSelectedPosition(groupPosition, childPosition);
                    // The link is resolved against the activity's menu base path; an empty result
                    // means nothing is opened.
                    String postProcessedUrl = postProcessManager.processUrl(url, activity.menuBasePath);
                    if (!StringUtils.isEmpty(postProcessedUrl)) {
                        // Browser links go through ConfirmOpenBrowserHook with a single url
                        // parameter, and the web view is not touched.
                        if (item.containsKey("openInBrowser") && (Boolean) item.get("openInBrowser")) {
                            final ConfirmOpenBrowserHook browserHook = new ConfirmOpenBrowserHook();
                            final Map<String, String> parameter = new HashMap<String, String>();
                            parameter.put("url", postProcessedUrl);
                            browserHook.setParameters(parameter);
                            browserHook.execute(activity, null, activity.hook);
                        } else if (item.get("onboarding") != null) {
                            HashMap<String, Object> obParam = (HashMap<String, Object>) item.get("onboarding");
                            final String version = OnboardingHook.getFeatureVersion(activity, id1);
                            // The onboarding page opens only when enabled is exactly 1.0 and the
                            // stored feature version is missing or differs, ignoring case, from
                            // the configured one. For example, stored "2.0" against configured
                            // "2.0" loads the page directly, while stored null opens onboarding. A
                            // missing or non-Double enabled value throws and is logged by the
                            // catch.
                            if ((1.0 == (Double) obParam.get("enabled"))
                                    && ((version == null) || (!version.equalsIgnoreCase((String) obParam.get("version"))))) {
                                // The function id and the resolved URL are added to the onboarding
                                // map itself, so the item's map in menuData is changed as well.
                                obParam.put("id", id1);
                                obParam.put("funtionUrl", postProcessedUrl);
                                OnboardingHook.openFunctionalPage(activity, obParam, activity.locale);
                            } else {
                                activity.loadUrlWithHeaders(activity.currentWebView, postProcessedUrl);
                            }
                        } else {
                            activity.loadUrlWithHeaders(activity.currentWebView, postProcessedUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            HSBCNetMainBrowserActivity.LOG.error("Click menu list error", e);
        }
        // Returning false reports the click as not consumed, so the list goes on with its default
        // child-click handling.
        return false;
    }
}
