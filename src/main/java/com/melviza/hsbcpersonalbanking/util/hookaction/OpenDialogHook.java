/*
 * Shows a native alert built from the page's JSON (title, message and two button labels) and
 * reports the choice to the callbackjs function. The positive listener passes true and the
 * negative one false. Tapping outside the dialog does not dismiss it.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.OpenDialogJson;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;

public class OpenDialogHook extends BaseHook2 {
	static final Logger log = new ClassLogger(OpenDialogHook.class);
	
	@Override
	public void execute(Context context, WebView webViewUI,
			Handler handlerUI, String data, JSONObject jsonSrc)
			throws JSONException {
		
		// getString throws JSONException when callbackjs is absent, so no dialog appears without
		// it.
		String callbackJs = jsonSrc.getString("callbackjs");
		
		OpenDialogJson openDialogJson = JsonUtil.getObjectFromJson(data, OpenDialogJson.class);
		
		String titleStr = openDialogJson.getTitle();
		String messageStr = openDialogJson.getMessage();
		String okLabelStr = openDialogJson.getPositiveButtonLabel();
		String cancelLabelStr = openDialogJson.getNegativeButtonLabel();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
		// title is optional
		if(!StringUtils.isEmpty(titleStr)) {
			builder.setTitle(titleStr);
		}
		
		// An empty label becomes null, and AlertDialog shows no button for a null label; an empty
		// negative label therefore gives a one-button dialog.
		if(StringUtils.isEmpty(okLabelStr)) {
			okLabelStr = null;
		}
		
		builder.setMessage(messageStr);
		builder.setPositiveButton(okLabelStr,
				new OpenDialogPositiveListener(this, callbackJs, webViewUI));
		
		if(StringUtils.isEmpty(cancelLabelStr)) {
			cancelLabelStr = null;
		}
		
		builder.setNegativeButton(cancelLabelStr, 
				new OpenDialogNegativeListener(this, callbackJs, webViewUI));
		builder.show().setCanceledOnTouchOutside(false);
	}

}
