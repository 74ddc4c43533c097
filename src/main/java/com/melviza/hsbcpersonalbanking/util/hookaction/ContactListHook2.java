/*
 * Serves the page a contact list, optionally filtered by a keyword, as JSON of recipient lists
 * grouped by initial. execute pulls the keyword from the JSON parameter, and searchContacts
 * answers from a weakly held cache or loads contacts through the content resolver. The result goes
 * back through the callback script. The first search registers a content observer for contact
 * changes, and while cacheStale is set the next search reloads the cache. onActivityResult handles
 * a recipient returned by another activity and sends its callback through a Handler rather than
 * the WebView.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.P2pRecipient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.p2p.P2pContentObserver;
import com.melviza.hsbcpersonalbanking.p2p.P2pObserverRegistry;

/**
 * Hook to get Contact List
 * 
 */
public class ContactListHook2 extends BaseHook2 {
	private static final Logger log = new ClassLogger(ContactListHook2.class);

	private static final String keyName = "key";

	/**
	 * When true, the next searchContacts call reloads all contacts before answering and then
	 * resets it to false.
	 */
	boolean cacheStale = false;

	/**
	 * Held weakly, so the grouped map can be reclaimed at any time; a null reference and a cleared
	 * one both lead searchContacts back to a full reload.
	 */
	private WeakReference<Map<String, List<P2pRecipient>>> recipientCache = null;

	/**
	 * Given to the content observer created in searchContacts.
	 */
	private Handler handler = new ContactChangeHandler(this);

	/**
	 * Returns the trimmed value of key from a JSON object string, or null when the key is absent
	 * or the text is not valid JSON; for {"key":" ann "} it returns ann.
	 */
	private String extractKey(String keyword) {
		String result = null;
		try {
			JSONObject jobj = new JSONObject(keyword);
			if (jobj.has(keyName)) {
				result = jobj.getString(keyName).trim();
			}
		} catch (JSONException e) {
			log.error("p2p json error");
		}
		return result;
	}

	/**
	 * Only unaccented ASCII letters count, so a name starting with a digit or with an accented or
	 * non-Latin letter ends up under #.
	 */
	private boolean isAsciiLetter(char letter) {
		return (letter >= 'A' && letter <= 'Z') || (letter >= 'a' && letter <= 'z');
	}

	private String searchContacts(Context ctx, String keyword) {

		P2pContentObserver contentObserver = null;

		// The observer is created only once per instance and is registered both with the registry
		// and for Contacts.CONTENT_URI without descendants.
		if (this.contactObserver == null) {
			contentObserver = new P2pContentObserver(this.handler, ctx);
			P2pObserverRegistry.registerObserver(ctx, contentObserver);
			ctx.getContentResolver().registerContentObserver(Contacts.CONTENT_URI, false, contentObserver);

			this.contactObserver = contentObserver;
		}

		if (cacheStale) {

			Map<String, List<P2pRecipient>> newRecipCache = loadContacts(ctx, null);
			recipientCache.clear();
			recipientCache = new WeakReference<Map<String, List<P2pRecipient>>>(newRecipCache);

			cacheStale = false;
		}

		if (recipientCache != null) {
			Map<String, List<P2pRecipient>> recipMap = recipientCache.get();
			if (recipMap != null) {
				log.debug("p2p hit cache");
				long statusTime = SystemClock.currentThreadTimeMillis();
				if (keyword != null && !keyword.isEmpty()) {
					
					statusTime=SystemClock.currentThreadTimeMillis()-statusTime;
					
					log.debug("p2p duration2: "+statusTime);
					
					statusTime = SystemClock.currentThreadTimeMillis();
					// Matching ignores case because both sides are upper-cased. A contact matches
					// when any space-separated word of its name contains the keyword, so an
					// becomes AN and matches Ann Lee through ANN. Each group keeps its initial as
					// its key, and groups with no match are left out.
					keyword = keyword.toUpperCase();
					log.debug("p2p key:" + keyword);

					List<P2pRecipient> recipList;
					Map<String, List<P2pRecipient>> targetMap = new HashMap<String, List<P2pRecipient>>(27);
					for (String key : recipMap.keySet()) {
						recipList = recipMap.get(key);
						List<P2pRecipient> targetRecipList = new ArrayList<P2pRecipient>();
						for (P2pRecipient recip : recipList) {
							String str = recip.getName().toUpperCase();
							log.debug("p2p name:" + str);
							String[] splitStrArr = str.split(" ");
							for (String splitStr : splitStrArr) {
								log.debug("p2p str:" + splitStr);
								if (splitStr.contains(keyword)) {
									targetRecipList.add(recip);
									break;
								}
							}
						}
						if (!targetRecipList.isEmpty()) {
							targetMap.put(key, targetRecipList);
						}
					}
					log.debug("p2p contact:" + JsonUtil.getGsonInstance().toJson(targetMap) + "\ncount:"
							+ targetMap.size());
					return JsonUtil.getGsonInstance().toJson(targetMap);
				} else {
					// A null or empty keyword returns the whole cached map.
					return JsonUtil.getGsonInstance().toJson(recipMap);
				}
			}
		}
		// On a cache miss, everything is loaded and cached; if there is a keyword, this method
		// calls itself again so the filter runs against the freshly cached map.
		Map<String, List<P2pRecipient>> targetMap = loadContacts(ctx, null);
		String allContacts = cacheContacts(targetMap);
		if (keyword != null && !keyword.isEmpty()) {
			return searchContacts(ctx, keyword);
		}
		return allContacts;
	}

	private String cacheContacts(Map<String, List<P2pRecipient>> targetMap) {
		recipientCache = new WeakReference<Map<String, List<P2pRecipient>>>(targetMap);
		return JsonUtil.getGsonInstance().toJson(targetMap);
	}

	/**
	 * Queries contacts in visible groups, sorted case-insensitively by display name, then runs one
	 * phone query and one email query for each contact id. Names starting with an ASCII letter are
	 * grouped by initial, and the rest are added last under #.
	 */
	public Map<String, List<P2pRecipient>> loadContacts(Context ctx, String keyword) {

		ContentResolver resolver = ctx.getContentResolver();
		Cursor cursor = resolver.query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.DISPLAY_NAME_SOURCE },
				String.format("%s=?", Contacts.IN_VISIBLE_GROUP), new String[] { "1" },
				String.format(" %s COLLATE NOCASE ASC ", Contacts.DISPLAY_NAME));

		List<P2pRecipient> innerList = new ArrayList<P2pRecipient>();
		List<P2pRecipient> outerList = new ArrayList<P2pRecipient>();

		Map<String, List<P2pRecipient>> result = new LinkedHashMap<String, List<P2pRecipient>>(27);
		String id;
		Cursor temp = null;
		Cursor temp2 = null;
		try {
		while (cursor.moveToNext()) {
			P2pRecipient p = new P2pRecipient();
			p.setName(cursor.getString(1));
			id = cursor.getString(0);
			log.debug("p2p id:" + id);

			temp = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.CONTACT_ID
					+ "=" + id, null, null);

			ArrayList<String> telList = new ArrayList<String>(3);
			while (temp.moveToNext()) {
				telList.add(temp.getString(0));
			}
			temp.close();
			p.setTelList(telList);

			temp2 = resolver.query(Email.CONTENT_URI, new String[] { Email.DATA }, Email.CONTACT_ID
					+ "=" + id, null, null);
			ArrayList<String> emailList = new ArrayList<String>(3);
			while (temp2.moveToNext()) {
				emailList.add(temp2.getString(0));
			}
			temp2.close();
			p.setEmailList(emailList);
			if (p == null) {
				continue;
			}
			
			if (p.getName() == null) {
				continue;
			}
			// Contacts without a display name are skipped before this point, since the group comes
			// from the first character.
			String initial = p.getName().substring(0, 1).toUpperCase();
			if (isAsciiLetter(initial.charAt(0))) {
				innerList.add(p);
			} else {
				outerList.add(p);
			}
		}
		} finally {
		// Closes the main cursor, plus any per-contact cursor still open, if a query or a read
		// throws partway through the loop.
		if (cursor != null) {
			cursor.close();
		}
		if (temp != null) {
			temp.close();
		}
		if (temp2 != null) {
			temp2.close();
		}
		}

		// groupContactsByInitial relies on the query's sort order, and the LinkedHashMap keeps the
		// letter groups in that order with # after them.
		result = groupContactsByInitial(result, innerList);
		if (outerList != null && !outerList.isEmpty()) {
			result.put("#", outerList);
		}
		return result;
	}

	/**
	 * Walks a list sorted by name and starts a new group whenever the first character changes,
	 * ignoring case; each group is keyed by the upper-cased initial. For Amy, alan, Bob: Amy opens
	 * A, alan joins it, then Bob stores A again and opens B, giving A=[Amy, alan] and B=[Bob]. If
	 * equal initials are not adjacent, a later run replaces the earlier one under the same key.
	 * The input list is cleared afterwards, and a null list returns null.
	 */
	public Map<String, List<P2pRecipient>> groupContactsByInitial(Map<String, List<P2pRecipient>> resultMap,
			List<P2pRecipient> list) {
		if (list == null) {
			return null;
		}
		int size = list.size();
		List<P2pRecipient> tempList = null;
		for (int i = 0; i < size; i++) {
			P2pRecipient p = list.get(i);
			String initial = p.getName().substring(0, 1);
			if (i >= 1) {
				P2pRecipient preP = list.get(i - 1);
				String preInitial = preP.getName().substring(0, 1);
				if (initial.equalsIgnoreCase(preInitial)) {
					tempList.add(p);
					if (i == size - 1) {
						resultMap.put(initial.toUpperCase(), tempList);
					}
				} else {
					resultMap.put(preInitial.toUpperCase(), tempList);
					tempList = new ArrayList<P2pRecipient>();
					tempList.add(p);
					if (i == size - 1) {
						resultMap.put(initial.toUpperCase(), tempList);
					}
				}
			} else {
				tempList = new ArrayList<P2pRecipient>();
				tempList.add(p);
				resultMap.put(initial.toUpperCase(), tempList);
			}
		}
		list.clear();
		return resultMap;
	}
	/**
	 * Set on the first search and kept for the life of this instance.
	 */
	private P2pContentObserver contactObserver;



	/**
	 * Only RESULT_OK is handled. The recipient info from the returned intent is wrapped as JSON
	 * under recipientInfo, and the callback, whose name also comes from the intent, is posted to
	 * the handler.
	 */
	@Override
	public void onActivityResult(Context ctx, Handler handler, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String recipientInfo = data.getStringExtra("recipientInfo");
			String callbackJs = data.getStringExtra("callbackjs");

			Map<String, String> resValueMap = new HashMap<String, String>();
			resValueMap.put("recipientInfo", recipientInfo);
			String jsonStr = JsonUtil.getJsonFromJavaObject(resValueMap);
			callbackJs = buildCallbackJs(callbackJs, jsonStr);
			log.debug("Contactlist action callback js:{}", callbackJs);
			Hook.sendStringMsg(handler, callbackJs);
		}
	}

	@Override
	public void execute(Context ctx, WebView webview, Handler handler, String parameter, JSONObject jObj) {
		try {
			// 1. get parameter
			Map<String, String> paramMap = getParams();
			String function, callbackJs;
			if (paramMap != null) {
				function = paramMap.get("function");
				callbackJs = paramMap.get("callbackjs");
			} else {
				throw new HookException();
			}

			String resValue;
			// A null keyword, from a missing key or an unparseable parameter, makes searchContacts
			// return every contact.
			String keyword = extractKey(parameter);

			log.debug("p2p keyWord: " + keyword);
			long startTime = SystemClock.currentThreadTimeMillis();
			resValue = searchContacts(ctx, keyword);
			
			
			startTime = SystemClock.currentThreadTimeMillis() - startTime;
			log.debug("p2p duration1: "+startTime);

			// 2. append callback js and execute webview
			callbackJs = buildCallbackJs(callbackJs, resValue);
			loadJs(webview, callbackJs);
		} catch (Exception e) {
			handleError(webview);
			log.error("Fail to execute the hook:{}", e.getMessage());
		}
	}
}
