/*
 * Builds a page of offer banners in the background from a HelpItem that supplies the offer URL, a
 * package code, a language version and a Caption downloader. loadOfferInBackground reads the
 * cached offer JSON. When the device is online and that copy is missing, unparsable, blank or
 * older than refreshInterval, it downloads the JSON again, then passes the parsed BannerImageUrl
 * to buildBannerResult. That method fills index-keyed maps of images and link URLs. Each image
 * comes from the file cache while its recorded time is fresh and is downloaded otherwise, and the
 * per-image times are saved back. A refresh period in the JSON overrides refreshInterval for both
 * checks.
 */
package com.melviza.hsbcpersonalbanking.data.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.slf4j.Logger;

import com.google.gson.JsonSyntaxException;
import com.melviza.hsbcpersonalbanking.data.HelpItem;
import com.melviza.hsbcpersonalbanking.data.PageBundle;
import com.melviza.hsbcpersonalbanking.json.BannerImageInfo;
import com.melviza.hsbcpersonalbanking.json.BannerImageUrl;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.ShareOfferJsonInfo;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.BitmapStore;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OfferBannerTask extends CallbackTask {

	private static final Logger log = new ClassLogger(OfferBannerTask.class);
	private Context context;
	/**
	 * Milliseconds, one hour by default. It is replaced by the JSON refresh period in seconds
	 * times 1000, e.g. 600 gives 600000.
	 */
	private int refreshInterval = 3600000;
	private final String cacheDirName = "imageHttp";

	public OfferBannerTask(final Context context, ActivityCallback taskOwner, int ref) {
		super(taskOwner, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
	}
	
	/**
	 * Returns a decoded bitmap only when the file exists and its recorded time is less than
	 * refreshInterval old. A missing time or an expired file gives null, so the caller downloads
	 * the image again. Example: checked 3,000,000 ms ago against the one-hour default of 3,600,000
	 * still counts as fresh.
	 */
	private Bitmap loadCachedBitmap(String cacheDir, String cacheName, Map<String, Long> mapCheckTime) {
		String cachedBitmapPath = cacheDir + File.separator + cacheName;
		File file = new File(cachedBitmapPath);
		if (file.exists()) {
			Date date = new Date();
			long millisecond = date.getTime();
			Long checkTime = mapCheckTime.get(cacheName);
			if (checkTime != null && (millisecond - checkTime) < refreshInterval) {
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(file);
					return BitmapFactory
							.decodeStream(fileInputStream);
				} catch (FileNotFoundException e) {
					log.error("getBitmap:", e);
				} finally {
					IoUtils.closeQuietly(fileInputStream);
				}
			}
		}
		return null;
	}
	
	private PageBundle buildBannerResult(HelpItem helpItem, Context mContext, BannerImageUrl bannerImageUrl, boolean isDeviceOnLine) {
		PageBundle pageBundle = new PageBundle();
		
		String packageCode = helpItem.getDescription();
		String languageVersion = helpItem.getHint();
		Caption tmpCaption = helpItem.getCaption();
		
		TreeMap<Integer, String> listName = new TreeMap<Integer,String>();
    	TreeMap<Integer, Bitmap> images = new TreeMap<Integer, Bitmap>();
    	
    	String cacheDir = mContext.getFilesDir() + File.separator + cacheDirName;
		// Times loaded for this package and language; entries for re-downloaded images are
		// overwritten before the map is saved back.
		Map<String, Long> mapCheckTime = CacheKeys.loadCheckTimes(packageCode, mContext, languageVersion);
		List<Map<String, String>> listAdBanners = extractBanners(bannerImageUrl);
		
		if (listAdBanners != null) {
       	 	int adBannerSize = listAdBanners.size();
       	 	Map<String, Long> mapUpdatedCheckTime = new HashMap<String, Long>();
       	 	// Keys are the banner's list index, so the TreeMaps keep list order. A banner whose
       	 	// image is neither cached nor downloaded keeps its link but gets no image entry.
       	 	for (int i = 0; i < adBannerSize; i++) {
   	 		 	Map<String, String> map = listAdBanners.get(i);
   	     	 	String imgUrl = map.get("img");
	   	       	String springUrl = map.get("web_url");
	   	       	String cacheName = CacheKeys.cacheName(imgUrl, packageCode, languageVersion); 
	   	       	final Bitmap bitmap = loadCachedBitmap(cacheDir, cacheName, mapCheckTime);
	   	       	if (bitmap == null) {
	   	       		Bitmap offerImage = null;
	   	       		if (isDeviceOnLine) {
						offerImage = BitmapStore.downloadBitmap(imgUrl, tmpCaption);
					}
					if (offerImage != null) {
						images.put(i, offerImage);
						BitmapStore.saveBitmap(offerImage, cacheDir,
								cacheName);
						// Only images saved in this run get a new time. Cached images keep their
						// earlier time, so their expiry still counts from the original download.
						recordDownloadTime(mapUpdatedCheckTime, cacheName);
					}
	   	       	} else {
	   	       		images.put(i, bitmap);
	   	       	}
	   	       listName.put(i, springUrl);
       	 	}
       	 	mergeTimestamps(mapCheckTime, mapUpdatedCheckTime);
    	 	// The whole merged map is written back, including entries for banners that are no
    	 	// longer listed.
    	 	saveBannerInfo(mapCheckTime, packageCode, languageVersion, mContext);
    	 	pageBundle.setImages(images);
    	 	pageBundle.setLabels(listName);
			
       }
		return pageBundle;
	}
	
	/**
	 * Returns null for null input or malformed JSON; malformed JSON is logged, not thrown. A
	 * refresh period that is present replaces refreshInterval for the rest of this task.
	 */
	private BannerImageUrl parseBannerUrl(String offerJsonStr) {
		BannerImageUrl bannerImageUrl = null;
		if(offerJsonStr != null) {
    		try {
				bannerImageUrl = JsonUtil.getObjectFromJson(offerJsonStr, BannerImageUrl.class);
				Integer refreshTime = bannerImageUrl != null ? bannerImageUrl.getRefreshPeriod() : null;
	    		if (refreshTime != null) {
	    			refreshInterval = refreshTime * 1000;
	    		}
    		} catch (JsonSyntaxException e) {
    			log.error("BannerImage config has error:" + e);
    		}
    	}
		return bannerImageUrl;
	}
	
	/**
	 * Reads the cached holder under 'offerJson_<language>_<package>' and returns null when it is
	 * absent or unparsable.
	 */
	private ShareOfferJsonInfo loadOfferInfo(String packageCode, String languageVersion){
		ShareOfferJsonInfo shareOfferJsonInfo = null;
		final String shareOfferJsonInfoTag = "offerJson_" + languageVersion + "_"
    			+ packageCode;
		SharedPreferences preferences = context.getSharedPreferences(
    			"HSBCHybridSharedPrefs", Activity.MODE_PRIVATE);
    	String shareOfferJsonInfoJson = preferences.getString(
    				shareOfferJsonInfoTag, null);
    	if(shareOfferJsonInfoJson != null) {
    		try {
    			shareOfferJsonInfo = JsonUtil.getObjectFromJson(shareOfferJsonInfoJson, ShareOfferJsonInfo.class);
    		} catch (JsonSyntaxException e) {
    			log.error("getOfferJsonInfo:", e);
    		}
    	}
		return shareOfferJsonInfo;
	}
	
	/**
	 * Casts each entry to a string map. A null banner list throws NullPointerException, which
	 * loadOfferInBackground treats as a failure with status 1.
	 */
	private List<Map<String, String>> extractBanners(BannerImageUrl bannerImageUrl) {
		List<Map<String, ?>> listAdBanners = bannerImageUrl.getAdbanners();
		int adBannerSize = listAdBanners.size();
		List<Map<String, String>> listBanners = new ArrayList<Map<String, String>>();
		for (int i = 0; i < adBannerSize; i++) {
			listBanners.add((Map<String, String>) listAdBanners.get(i));
		}
		return listBanners;
	}
	
	private void saveOfferInfo(ShareOfferJsonInfo shareOfferJsonInfo, String packageCode, String languageVersion, Context mContext) {
		String offerJsonStr = JsonUtil
				.getJsonFromJavaObject(shareOfferJsonInfo);
		final String shareOfferJsonInfoTag = "offerJson_" + languageVersion + "_"
    			+ packageCode;
		CacheKeys.saveString(offerJsonStr, shareOfferJsonInfoTag, mContext);
	}
	
	private void recordDownloadTime(Map<String, Long> mapUpdatedCheckTime, String cacheName) {
		Date date = new Date();
		mapUpdatedCheckTime.put(cacheName, date.getTime());
	}
	
	private void saveBannerInfo(Map<String, Long> mapUpdatedCheckTime, String packageCode, String languageVersion, Context mContext) {
		BannerImageInfo bannerImageInfo = new BannerImageInfo();
		bannerImageInfo.setBannerImageMap(mapUpdatedCheckTime);
		
    	String tag = "offerBanner_" + languageVersion + "_" + packageCode;
		String jsonData = JsonUtil.getJsonFromJavaObject(bannerImageInfo);
		CacheKeys.saveString(jsonData, tag, mContext);
	}
	
	/**
	 * Copies every updated entry over the loaded map, so the newer time wins for any shared key.
	 */
	private void mergeTimestamps(Map<String, Long> mapCheckTime, Map<String, Long> mapUpdatedCheckTime) {
		Set<String> keys = mapUpdatedCheckTime.keySet();
		for (final String key : keys) {
			Long currentCheckTime = mapUpdatedCheckTime.get(key);
			mapCheckTime.put(key, currentCheckTime);
		}
	}
	
	protected PageBundle loadOfferInBackground(HelpItem... helpItems) {
		HelpItem helpItem = helpItems[0];
		try {
			String packageCode = helpItem.getDescription();
			Caption tmpCaption = helpItem.getCaption();
			String springUrl = helpItem.getCode();
			String languageVersion = helpItem.getHint();
    		ShareOfferJsonInfo shareOfferJsonInfo = loadOfferInfo(packageCode, languageVersion);
    		
    		// With no cached holder, it starts empty so that the null offer string forces a
    		// download when the device is online.
    		if(shareOfferJsonInfo == null) {
    			shareOfferJsonInfo = new ShareOfferJsonInfo();
    		}
    		Date date = new Date();
    		long currentTimmeStamp = date.getTime();
    		
    		/* shareOfferJsonInfo cache */
    		String offerJsonStr = shareOfferJsonInfo.getOfferJsonStr();
    		
    		BannerImageUrl bannerImageUrl = parseBannerUrl(offerJsonStr);
    		Long offerJsonTimeStamp = shareOfferJsonInfo.getOfferJsonTimeStamp();
    		boolean isDeviceOnline = com.melviza.hsbcpersonalbanking.data.EntityLoader.isNetworkAvailable(context); 
    		// A null stored timestamp on its own never counts as expired. Offline, whatever is
    		// cached is used as is. Example: saved 4,000,000 ms ago against one hour gives
    		// 4,000,000 > 3,600,000, so the JSON is fetched again.
    		if (isDeviceOnline && (offerJsonStr == null || bannerImageUrl == null || "".equals(offerJsonStr.trim())
    				|| (offerJsonTimeStamp != null && (currentTimmeStamp - offerJsonTimeStamp) > refreshInterval))) {//need check if new shareOfferJsonInfo exits
    			
				ByteArrayOutputStream byteArrayOutputStream = tmpCaption
						.downloadBytes(springUrl, null);
				if (byteArrayOutputStream != null) {
					offerJsonStr = tmpCaption.toText(byteArrayOutputStream);
					shareOfferJsonInfo.setOfferJsonStr(offerJsonStr);
					shareOfferJsonInfo.setOfferJsonTimeStamp(currentTimmeStamp);
					// Saved before parsing, so JSON that fails to parse is still cached with a
					// fresh time. On the next run it parses to null and triggers another download.
					saveOfferInfo(shareOfferJsonInfo, packageCode, languageVersion,
							context);
					bannerImageUrl = JsonUtil.getObjectFromJson(offerJsonStr,
							BannerImageUrl.class);
				} else {
					// A failed download keeps any earlier parsed data, so stale banners can still
					// be built below even though status is set to 1.
					setStatusAndMessage(1, "fail to download offer dataurl");
				}
			}
    		
    		// Null is returned with status 1 when no usable JSON exists, e.g. offline with an
    		// empty cache.
    		if(offerJsonStr != null && bannerImageUrl != null) {
    		  return buildBannerResult(helpItem, context, bannerImageUrl, isDeviceOnline);
    		} else {
    			setStatusAndMessage(1, "offerJsonStr is null");
				return null;
    		}
	 
		} catch (Exception e) {
			log.error("DownLoad offer config task", e);
			setStatusAndMessage(1, "offerJsonStr is null");
			return null;
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		// Only the first argument is used; it is cast to a HelpItem and passed as a one-element
		// varargs array.
		return loadOfferInBackground((HelpItem) arg0[0]);
	}

	
}
