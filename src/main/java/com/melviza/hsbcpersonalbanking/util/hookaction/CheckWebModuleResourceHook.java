/*
 * Tells a web page whether every function that belongs to a module or menu entry has been
 * downloaded for the current app version. It reads id and callbackjs and resolves id to a list of
 * functions. It then asks ResourcePrepareManager whether all of them are ready in the function
 * table for that version, and replies "0000" or "P003". The P003 reply carries the localised
 * unavailable-function page url when that url can be read from the personalLogon menu config.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.MenuConfig;
import com.melviza.hsbcpersonalbanking.json.PostLogonMenuItem;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckWebModuleResourceHook extends BaseHook {

    private static final Logger log = new ClassLogger(CheckWebModuleResourceHook.class);
    /**
     * Overwritten on every failed check, so it holds only the url from the most recent one.
     */
    private String unavailableErrorUrl = null;

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        try {
            // Step 1: check param
            HSBCMain app = ((HSBCActivity) context).app;
            String myAccVersion = app.getAppVersion();
            Map<String, String> parameter = getParams();
            if (parameter == null) {
                throw new HookException();
            }
            String id = parameter.get("id");
            String callbackjs = parameter.get("callbackjs");
            if (StringUtils.isEmpty(id) || StringUtils.isEmpty(callbackjs)) {
                throw new HookException("request parameter missing");
            } else {
                // Step 2: check if all functions in this
                // module are downloaded
                boolean isAllFunctionsReady = false;

                JSONObject menuPersonalLogonJsonObj = MenuConfig.getPersonalLogonJsonObj(app, "personalLogon");

                if (!(context instanceof HSBCActivity)) {
                    isAllFunctionsReady = false;
                } else {

                    ArrayList<String> functionlist = ResourcePrepareManager.getFunctionsByModule(app, id);
                    // No module has that id, so id is looked up as a post-logon menu item, and
                    // that item's mapping supplies the function list.
                    if (functionlist == null) {// module level
                        PostLogonMenuItem postLogonItem = MenuConfig.getMenuMap(menuPersonalLogonJsonObj).get(id);
                        functionlist = postLogonItem == null ? functionlist : postLogonItem.getMapping();
                        isAllFunctionsReady = ResourcePrepareManager.allFunctionsReady(functionlist,
                                ResourcePrepareManager.getFunctionTable().get(myAccVersion));
                    } else { // function level
                        isAllFunctionsReady = ResourcePrepareManager.allFunctionsReady(functionlist,
                                ResourcePrepareManager.getFunctionTable().get(myAccVersion));
                    }

                }

                // Step 3: give the callback when all
                // the functions are ready
                // give the error info when some of functions
                // is not ready
                if (isAllFunctionsReady) {
                    loadJs(webView, buildCallbackJs(callbackjs, JsonUtil.getRspCallbackJson("0000", null)));
                } else {
                    Map<String, String> errorMap = new HashMap<String, String>();
                    try {
                        JSONArray errorUrlArray = menuPersonalLogonJsonObj.optJSONArray("functionUnavailableErrorUrl");
                        String savedLocale = EntityLoader.getSavedLocale(context);
                        // A null or blank saved locale falls back to "en"; for example, a saved
                        // locale of "  " picks the "en" entry.
                        String lang = (savedLocale == null || "".equals(savedLocale.trim())) ? "en" : savedLocale;
                        // Only the first element of functionUnavailableErrorUrl is consulted, and
                        // it must have a key for the chosen language.
                        unavailableErrorUrl = errorUrlArray.getJSONObject(0).getString(lang);
                        errorMap.put("url", unavailableErrorUrl);
                    } catch (Exception e) {
                        log.error("Getting function unavailable error url failed", e);
                        // Any failure here, including a missing array or language key, still sends
                        // P003, just without the url data.
                        errorMap = null;
                    }
                    loadJs(webView, buildCallbackJs(callbackjs, JsonUtil.getRspCallbackJson("P003", errorMap)));
                }
            }
        } catch (Exception e) {
            // Parameter problems and errors from the resource lookup end here, so the page gets
            // the generic error instead of a callback.
            handleError(webView);
            log.error("Fail to execute the CheckWebModuleResource hook.", e);
        }

    }

}
