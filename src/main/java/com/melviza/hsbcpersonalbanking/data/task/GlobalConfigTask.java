/*
 * Loads a GlobalTemplate configuration in the background and caches the raw JSON in a named
 * SharedPreferences file, keyed by its URL, with a save time stored beside it. fetchGlobalTemplate
 * reads the first argument map. If the map holds a special announcement URL, that text is
 * downloaded and stored instead, and null is returned. Otherwise the cached JSON for the map's url
 * is parsed when the device is offline or the cache is fresh, and a new download is parsed and
 * saved when it is not. Failures set a status only when the map marks the config as required,
 * except out-of-memory, which always sets status 2.
 */
package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.GlobalTemplate;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class GlobalConfigTask extends CallbackTask {

	private static final Logger log = new ClassLogger(GlobalConfigTask.class);
	private final Context context;
	private long refreshTimeDuration = 900000;
	private boolean isCheckgableUrl = true;
	private String sharedPreferencesName;

	public GlobalConfigTask(final Context context, ActivityCallback taskOwner,
			int ref, String sharedPreferencesName, int exterDownloadReTime) {
		super(taskOwner, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
		this.sharedPreferencesName = sharedPreferencesName;
		// The cache lifetime is 15 minutes unless this argument is positive, in which case it is
		// read as seconds, e.g. 300 gives 300000 ms.
		if (exterDownloadReTime > 0) {
			this.refreshTimeDuration = exterDownloadReTime * 1000;
		}

	}
	
	/**
	 * Adds the isCheckgableUrl flag, which the other constructor leaves at true.
	 */
	public GlobalConfigTask(final Context context, ActivityCallback taskOwner,
			int ref, String sharedPreferencesName, int exterDownloadReTime, boolean isCheckgableUrl) {
		super(taskOwner, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
		this.sharedPreferencesName = sharedPreferencesName;
		if (exterDownloadReTime > 0) {
			this.refreshTimeDuration = exterDownloadReTime * 1000;
		}
		this.isCheckgableUrl = isCheckgableUrl;

	}

	/**
	 * Overwrites the single 'specialAnnouncement' entry and commits synchronously.
	 */
	private void saveSpecialAnnouncement(String jsonAnnouncement, Context mContext,
			String sharedPreferencesName) {
		SharedPreferences preferences = PreferenceStore.getPreferences(
				mContext, sharedPreferencesName);
		Editor shareEditor = preferences.edit();
		String keyName = "specialAnnouncement";
		shareEditor.putString(keyName, jsonAnnouncement);
		shareEditor.commit();
	}

	private void fetchSpecialAnnouncement(String offlineUrl) {
		// Any exception raised here reaches fetchGlobalTemplate, which only logs it and leaves the
		// status unchanged.
		if (!StringUtils.isEmpty(offlineUrl)) {
			StringBuffer stringBuffer = readAnnouncement(offlineUrl);
			saveSpecialAnnouncement(stringBuffer.toString(), context,
					sharedPreferencesName);
		}
	}

	private StringBuffer readAnnouncement(String announcementUrl) {
		Caption caption = new Caption(context);
		return caption.fetchText(announcementUrl);
	}

	protected GlobalTemplate fetchGlobalTemplate(
			HashMap<String, String>... args) {
		/* data sturcture eg: keys: 
		 * a.isRequired b.url */
		HashMap<String, String> hashMapData = args[0];
		GlobalTemplate globalTemplate = null;
		String externalJsonData = null;
		// A null map fails at once with status 1, whether or not the config is required.
		if(hashMapData == null){
			setStatus(1);
			return null;
		}
		// "1" marks the config as required
		String isRequired = null;
		//Used for special Anouncement
		String spacialAnnouncementURL = hashMapData.get("spacialAnnouncementURL");
		// The two branches are exclusive: a map that carries both keys only updates the
		// announcement and returns null.
		if (StringUtils.isNotEmpty(spacialAnnouncementURL)) {
			try {
				fetchSpecialAnnouncement(spacialAnnouncementURL);
			} catch (Exception e) {
				log.error("Download spacialannouncement failed");
			}
		} else {
			//used for main template 
			String url = hashMapData.get("url");
			isRequired = hashMapData.get("isRequired");
			try {
				if (!StringUtils.isEmpty(url)) {
					externalJsonData = readCachedConfig(url);
					if (!EntityLoader.isNetworkAvailable(context)) {
						// Offline with no cached copy throws here; the generic catch then sets
						// status 1 if the config is required.
						if (StringUtils.isEmpty(externalJsonData)) {
							throw new Exception("device not on line");
						}
						log.debug(
								"==get subconfig from cache");
						globalTemplate = JsonUtil.getObjectFromJson(
								externalJsonData, GlobalTemplate.class);
					} else if (!StringUtils.isEmpty(externalJsonData) && !isConfigStale(url)) {
						log.debug(
								"==get subconfig from cache");
						globalTemplate = JsonUtil.getObjectFromJson(
								externalJsonData, GlobalTemplate.class);
					}else{
						log.debug(
						"==download subconfig");
						// download external configuration
						externalJsonData = new Caption(context).fetchText(
								url).toString();

						// Parsing comes before saving, so if it throws, saveConfig is skipped and
						// the old cache stays. An empty download leaves the result null.
						if (!StringUtils.isEmpty(externalJsonData)) {
							// parse json to globtemplate
							globalTemplate = JsonUtil.getObjectFromJsonThrowError(
								externalJsonData, GlobalTemplate.class);
							// save shared preference
							saveConfig(url, externalJsonData);

						}
					}
				}
			} catch (ClientProtocolException e) {
				log.error(
						"Download external config error ", e);
				// Protocol errors give status 1 only for required configs.
				if("1".equals(isRequired)){
					setStatus(1);
				}
			} catch (IOException e) {
				log.error(
						"Read downloaded global template config IOException ", e);
				if("1".equals(isRequired)){
					// An exception message equal to 'SSL pining Exception' selects status 3
					// instead of 1.
					if("SSL pining Exception".equals(e.getMessage())){
						setStatus(3);
					}else{
						setStatus(1);
					}
				}
			} catch (Exception e) {
				log.error(
						"Download external config Exception ", e);
				if("1".equals(isRequired)){
					if("SSL pining Exception".equals(e.getMessage())){
						setStatus(3);
					}else{
						setStatus(1);
					}
				}
			} catch (OutOfMemoryError e) {
				setStatus(2);
				log.error("Download external config OOM error",
						e);
			}
		}
		return globalTemplate;
	}

	/**
	 * Returns null when this URL was never saved.
	 */
	public String readCachedConfig(String sourceURL) {
		SharedPreferences preferences = PreferenceStore.getPreferences(context,
				sharedPreferencesName);
		return preferences.getString(sourceURL, null);
	}

	/**
	 * Stores the JSON under the URL and the current time under the prefixed key in one commit;
	 * isConfigStale later reads that time.
	 */
	public void saveConfig(String sourceURL, String json) {
		SharedPreferences preferences = PreferenceStore.getPreferences(context, sharedPreferencesName);
		Date date = new Date();
		long currentTimmeStamp = date.getTime();
		Editor shareEditor = preferences.edit();
		shareEditor.putString(sourceURL, json);
		shareEditor.putLong(
				configCheckTimeStampTag + sourceURL, currentTimmeStamp);
		shareEditor.commit();
	}

	/**
	 * The config is stale when now is earlier than the saved time or more than refreshTimeDuration
	 * past it. A missing time reads as -1, so it always counts as stale. Example: saved at
	 * 1,000,000, now 1,900,001, default 900000 gives an age of 900001, which exceeds the limit, so
	 * the config is stale.
	 */
	public boolean isConfigStale(String sourceURL) {
		Date date = new Date();
		long currentTimmeStamp = date.getTime();
		SharedPreferences preferences = PreferenceStore.getPreferences(
				context, sharedPreferencesName);
		long configLastCheckTime = preferences.getLong(configCheckTimeStampTag
				+ sourceURL, -1);
		return currentTimmeStamp < configLastCheckTime
				|| currentTimmeStamp - configLastCheckTime > refreshTimeDuration;
	}

	private static final String configCheckTimeStampTag = "config_checking_time_stamp_";

	@Override
	protected Object doInBackground(Object[] arg0) {
		return fetchGlobalTemplate((HashMap[])arg0);
	}

}
