/*
 * Starts single sign-on into another entity's module and reports the outcome to the page. The
 * three-argument execute goes straight to the superclass flow when ssoConfirm is false; otherwise
 * it first shows a confirm dialog whose OK button does the same. The five-argument execute reads
 * the callback, the function and a data JSON, finds the target entity by ssoid, and starts
 * SSOLoadingActivity for result with request code 4. onActivityResult sends a callback status
 * through the Handler and, for request code 111 with a url, resets the modules, finishes this
 * activity and launches the returned module.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.SSOLoadingActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.slf4j.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoHookAction extends BaseHook2 {

    private static final Logger LOG = new ClassLogger(SsoHookAction.class);

    public static final int RESULT_OK = -1;
    /**
     * Key names used across this class. Some name fields in the page's data JSON, some name Intent
     * extras sent to SSOLoadingActivity or read from the result Intent, and ssoConfirm names a
     * request parameter.
     */
    public static final String KEY_LOGOFF_URL = "logoffURL";
    public static final String KEY_SSO_ID = "ssoid";
    public static final String KEY_TARGET_MODULE = "targetModule";
    public static final String KEY_SSO_CONFIRM = "ssoConfirm";
    public static final String KEY_MODULE_ID = "moduleId";
    public static final String KEY_ENTITY_ID = "entityId";
    public static final String KEY_SSO = "SSO";

    @Override
    public void onActivityResult(Context context, Handler callback, int requestCode, Intent data) {
        Activity activity = (Activity) context;
        String callbackjs = data.getStringExtra("callbackjs");
        if (requestCode == RESULT_OK) {
            String errorType = data.getStringExtra("errorType");
            sendCallback(callback, callbackjs, (StringUtils.isEmpty(errorType)) ? "P003" : errorType);
        } else if (requestCode == 111) {
            String newWebResourcePath = data.getStringExtra("url");
            String moduleId = data.getStringExtra(KEY_MODULE_ID);
            boolean isLogonfunc = data.getBooleanExtra("isLogonFunc", false);
            sendCallback(callback, callbackjs, "0000");
            if (newWebResourcePath != null && !"".equals(newWebResourcePath)) {
                ModuleLauncher.resetModules((HSBCMain) activity.getApplication());
                activity.finish();
                ModuleLauncher.launch(activity, newWebResourcePath, isLogonfunc, moduleId);
            }
        }
    }

    /**
     * Queues the callback js on the given Handler through the static Hook.sendStringMsg. This
     * works from onActivityResult, where no Hook instance is passed in.
     */
    private void sendCallback(Handler callback, String callbackjs, String resultCode) {
        String callBackJ = BaseHook.buildCallbackJs(callbackjs, String.valueOf(resultCode));
        LOG.debug("SSO callback js:{}", callBackJ);
        Hook.sendStringMsg(callback, callBackJ);
    }

    @Override
    public void execute(Context context, WebView webview, Handler callback, String data, JSONObject json)
            throws HookException, JSONException {
        // getString throws JSONException when a key is missing. This holds here and for the three
        // data fields, so the emptiness check below only has to catch empty values.
        String callbackjs = json.getString("callbackjs");
        String function = json.getString("function");
        Activity activity = (Activity) context;
        // The data string must itself be a JSON object that holds logoffURL, ssoid and
        // targetModule.
        JSONObject dataJson = new JSONObject(data);
        String logOffUrl = dataJson.getString(KEY_LOGOFF_URL);
        String ssoid = dataJson.getString(KEY_SSO_ID);
        String targetModule = dataJson.getString(KEY_TARGET_MODULE);
        HSBCMain app = (HSBCMain) activity.getApplication();
        // Matches ssoid against the entities' short names. If nothing matches, P003 is sent below
        // and no activity is started.
        LocaleSettings targetEntity = EntityLoader.findEntityByShortName(ssoid, app.getEntityMap());

        if (StringUtils.isEmpty(logOffUrl) || StringUtils.isEmpty(ssoid) || StringUtils.isEmpty(targetModule)) {
            throw new HookException("logoffURL,ssoId,targetModule can not be null");
        }

        if (targetEntity == null) {
            LOG.debug("Target Entity not found");
            sendCallback(callback, callbackjs, "P003");
        } else {
            // callbackjs and moduleId go out under the same keys that onActivityResult reads back
            // from the result Intent.
            Intent intent = new Intent(context, SSOLoadingActivity.class);
            intent.putExtra(KEY_SSO, true);
            intent.putExtra(KEY_LOGOFF_URL, logOffUrl);
            intent.putExtra(KEY_MODULE_ID, targetModule);
            intent.putExtra(KEY_ENTITY_ID, targetEntity.getTitle());
            intent.putExtra("function", function);
            intent.putExtra("callbackjs", callbackjs);
            activity.startActivityForResult(intent, 4);
        }
    }

    /**
     * Title and message come from the ssoTitle and ssoMessage labels in the saved locale. OK runs
     * the superclass three-argument execute with the captured activity, webview and hook. Cancel
     * runs nothing beyond the dialog closing. Touching outside the dialog does not close it.
     */
    public Dialog createConfirmDialog(final HSBCActivity activity, final WebView webview, final Hook hook) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String localeName = EntityLoader.getSavedLocale(activity);
        String title = RegionalConfigUtil.getLabel(activity, activity.localisedString, null, "ssoTitle", localeName);
        String message = RegionalConfigUtil.getLabel(activity, activity.localisedString, null, "ssoMessage", localeName);

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(activity.okText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SsoHookAction.super.execute(activity, webview, hook);
            }
        });

        builder.setNegativeButton(activity.cancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void execute(Context context, WebView webview, Hook hook) {
        try {
            // Only an explicit false, in any letter case, skips confirmation; a missing or any
            // other value shows the dialog. If getParams returns null, the NullPointerException
            // here goes to the fail callback.
            String ssoConfirm = (String) getParams().get(KEY_SSO_CONFIRM);
            if (ssoConfirm != null && "false".equalsIgnoreCase(ssoConfirm)) {
                super.execute(context, webview, hook);
            } else {
                // The cast requires that activity type. Any other context fails into the catch,
                // which calls the Hook's fail callback.
                HSBCActivity activity = (HSBCActivity) context;
                Dialog dialog = createConfirmDialog(activity, webview, hook);
                dialog.show();
            }
        } catch (Exception e) {
            hook.executeHookAPIFailCallJs();
            LOG.error("Fail to execute the hook:{}", e.getMessage());
        }
    }
}
