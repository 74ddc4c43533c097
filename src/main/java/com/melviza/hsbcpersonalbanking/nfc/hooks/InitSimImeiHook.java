/*
 * Loads a value read from SIM storage slot 6 into NfcSimSeWrapper. Then, for each of three fixed
 * literals in turn, it writes the literal through ImeiUpdater and reloads slot 6 into the wrapper.
 * Any exception is logged and swallowed, which skips the remaining steps and sends the page no
 * error.
 */
package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.brivarex.nfc.sim.imei.ImeiUpdater;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook2;
import com.melviza.hsbcpersonalbanking.util.hookaction.HookException;

import java.util.Map;

import org.json.JSONObject;

import org.slf4j.Logger;

public class InitSimImeiHook extends BaseHook2 {
	protected static final Logger log = new ClassLogger(InitSimImeiHook.class);
	
	@Override
	public  void execute(Context context, WebView webView, Hook hook){
		log.debug(getClass().getName() + " execute");
		try {
			log.debug("initialize IMEI from SIM storage...");
			// The wrapper is loaded before any write, so it still holds the card's earlier value
			// if the first update throws.
			NfcSimSeWrapper.setImei(SimStorage.readFromCard(6, context));
			
			String imei1 = "ABCDE0000000001";
			ImeiUpdater.updateImei(imei1, context);
			NfcSimSeWrapper.setImei(SimStorage.readFromCard(6, context));
			
			String imei2 = "ABCDE0000000002";
			ImeiUpdater.updateImei(imei2, context);
			NfcSimSeWrapper.setImei(SimStorage.readFromCard(6, context));
			
			String imei3 = "ABCDE0000000003";
			ImeiUpdater.updateImei(imei3, context);
			
			// After this reload the wrapper holds whatever slot 6 now contains. The code never
			// compares what it reads back with what it wrote.
			log.debug("setting IMEI to dummy value...");
			NfcSimSeWrapper.setImei(SimStorage.readFromCard(6, context));
			
		} catch (Exception e) {
			
			// This catch covers every read and update above, so the wrapper keeps the last value
			// that was set successfully.
			log.error(e.getMessage(),e);
			
		}

	}
	
	@Override
	public void validate(Context context, WebView webView, Hook hook)
			throws HookException {

		// Only a non-null params map is required, because execute reads no parameters.
		Map<String, String> params = getParams();
        if (params == null) {
            throw new HookException();
        }
        
	}
	
	@Override
	public void execute(Context context, WebView webView, Handler handle, String action, JSONObject args) {
	}

}
