/*
 * Application object that holds the app's process-wide state and hands itself out as a static
 * singleton. onCreate reads build flags from resources (SSL allowance, pinning, signatures), loads
 * the public key and CA lists, wipes cached entity files and regional config when the app version
 * changes, and records the entity list paths in shared preferences. Activities register in the
 * activities map. Each call to checkRunInBackground moves the app between background and
 * foreground and passes the change on to them. On return to foreground it starts an SSO loading
 * task, whose completion reaches HSBCMainCallback, which clears updatingSso. Most other members
 * are getters and setters for configuration, session and UI data that other code fills in.
 */
package com.melviza.hsbcpersonalbanking.application;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.lannelor.mobilewalletapp.core.manager.SeManager;
import com.lannelor.mobilewalletapp.service.SeService;
import com.lannelor.mobilewalletapp.service.SeServiceException;
import com.brivarex.nfc.se.SecureElementType;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.BaseActivity;
import com.melviza.hsbcpersonalbanking.activities.PageStateCallback;
import com.melviza.hsbcpersonalbanking.data.AppHelper;
import com.melviza.hsbcpersonalbanking.data.BranchSearch;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.LanguageConfig;
import com.melviza.hsbcpersonalbanking.data.LanguageEntry;
import com.melviza.hsbcpersonalbanking.data.SsoResponse;
import com.melviza.hsbcpersonalbanking.data.task.SsoLoadingTask;
import com.melviza.hsbcpersonalbanking.json.CA;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.json.ZipInfo;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.notification.push.PushManager;
import com.melviza.hsbcpersonalbanking.util.FileUtil;
import com.melviza.hsbcpersonalbanking.util.InitUtil;
import com.melviza.hsbcpersonalbanking.util.RsaKeyUtil;
import com.melviza.hsbcpersonalbanking.util.SetupUtil;
import com.melviza.hsbcpersonalbanking.util.UserInfoReader;
import com.webtrends.mobile.analytics.cb;
import com.webtrends.mobile.android.WebtrendsApplication;

import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One instance per process; other code reaches it through getInstance, so fields here are shared
 * by every screen.
 */
public class HSBCMain extends WebtrendsApplication {
	
    /**
     * Shared preference keys and preference files whose names start with this prefix are deleted
     * by updateVersion when the app version changes.
     */
    private static final String REGIONAL_CONFIG_PREFIX = "configuration";

    /**
     * Assigned in onCreate and again by ensureInitialized; getInstance returns null until one of
     * them has run.
     */
    protected static HSBCMain instance;
    
	private static final org.slf4j.Logger LOG = new ClassLogger(HSBCMain.class);
	private boolean activityShowing = false;
	private LinkedHashMap<String, SsoResponse> ssoResponses;
	private List<BranchInfo> countries;
	/**
	 * Wall-clock milliseconds of the last move to background, read by hasBeenInBackground; stays 0
	 * until the first move.
	 */
	private long backgroundTime = 0;
	private boolean responsive = false;
	private String deviceType = "tablet";// phone or tablet
	/**
	 * Flipped by every call to checkRunInBackground, so that method must be called once per real
	 * transition, or the state inverts.
	 */
	public boolean runInBackground = false;
	private boolean allowSsl = false;
	/**
	 * Replacing it through setRegionalConfig also clears zipInfos, so they are loaded again for
	 * the new config.
	 */
	private RegionalConfig regionalConfig;
	private String extra = null;
	private LanguageConfig languageConfig;
	private String sessionToken;
	private Bitmap bitmap;
	private String imageEncodedString;
	private String typeFace;
	private String deviceId;
	private ArrayList<ZipInfo> zipInfos;
	private Map<String, String> userInfo;
	private PublicKey publicKey;
	public int status;

    /**
     * File names under getFilesDir() for the main and backup entity list; onCreate stores their
     * full paths, and updateVersion deletes both files on upgrade.
     */
    private final String entityFile1 = "entity1";
    private final String entityFile2 = "entity2";
    private static final String SHARED_PREFS_DIR = "shared_prefs";
    private static final int ACTION_LOADING = 1;
	private boolean started = false;
	private boolean pinStrict = false;
	/**
	 * isReady treats a non-empty upload map as the condition for readiness while SSL pinning is
	 * on.
	 */
	private Map<String, ArrayList<String>> uploadMap = new HashMap<String, ArrayList<String>>();
	private Map<String, ArrayList<Map<String, Object>>> formMap = new HashMap<String, ArrayList<Map<String, Object>>>();
	// Root CA list loaded from resources
	private ArrayList<String> rootCaList = new ArrayList<String>();
	// Bundled CA list loaded from resources
	private ArrayList<String> bundledCaList = new ArrayList<String>();
	private boolean sslPinEnabled = false;
	public ArrayList<String> names = new ArrayList<String>();
	/**
	 * Overwritten from the is_signature resource on every isSignatured call.
	 */
	public boolean signatured = false;
	
	/**
	 * Registered in onCreate and unregistered in onTerminate.
	 */
	private BroadcastReceiver localeReceiver = new LocaleChangeReceiver(this);

	/**
	 * Iterated in insertion order when moving to background or foreground, when cleaning up and
	 * when checking statuses; null values are skipped with a debug log.
	 */
	public LinkedHashMap<String, BaseActivity> activities = new LinkedHashMap<String, BaseActivity>();

	// Screens that are no BaseActivity (the branch locator's map screen), by hash code
	public Map<String, PageStateCallback> cacheActivities = new LinkedHashMap<String, PageStateCallback>();

	private boolean active = false;

	// Hosts (web versions) whose resources are ready in this session
	public List<String> extraHosts = new ArrayList<String>();

	// The entity list: entities by id, and the global settings
	private LinkedHashMap<String, LocaleSettings> entityMap;
	private BranchSearch localeConfig;

	// Whether the running download must be signed
	private boolean signatureRequired = false;

	// The web application version of the current module and the cookie policy of the regional config
	private String appVersion;
	private String buildTag;

	// The menu banner: its image, click address and analytics data; the header image of the menu
	private Bitmap bannerBitmap;
	private String bannerClickUrl;
	private String bannerData;
	private String appHeaderPath;

	// Set while an SSO refresh is running, cleared by its callback
	boolean updatingSso = false;

	public HSBCMain() {
		super();
	}

	/**
	 * For singleton
	 * 
	 * @return instance of HSBCMain
	 */
	public static HSBCMain getInstance() {
		LOG.debug("get HSBCMain instance");
		return instance;
	}

	private void loadSslFlag() {
		// Reads the allow_ssl flag from resources
		final String flag1 = "1";
		String allow = this.getString(R.string.allow_ssl);
		// Only the exact string "1" enables it; any other value, including an empty resource,
		// leaves allowSsl false.
		if(flag1.equals(allow)){
			allowSsl = true;
		}else{
			allowSsl = false;
		}
	}
	
	private void configureLogging(){
		// The flag is clear in non-debuggable builds, and only then is the logger level set to 0;
		// debuggable builds keep the default level.
		if((getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE)==0){
			ClassLogger.setLevel(0);
		}
	}

	private void registerLocaleReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(localeReceiver, filter);
	}

	/*
	 * Called when the app goes to background: clears cached zip info and
	 * notifies the registered activities.
	 */
	private void onAppBackground() {
		LOG.debug("app run in background");
		// Zip info is dropped on each move to background, so it has to be set again after the app
		// returns.
		zipInfos = null;
		
		for (String key : activities.keySet()) {
	        BaseActivity activity = activities.get(key);
	        if (activity != null) {
	        	activity.onAppBackground();
	        } else {
	        	 LOG.debug("activity is null");
	        }
	    }
	}

	/*
	 * Called when the app comes back to foreground: notifies the registered
	 * activities and refreshes the SSO session.
	 */
	private void onAppForeground() {
		LOG.debug("app back to fontground");
		for (String key : activities.keySet()) {
	        BaseActivity activity = activities.get(key);
	        if (activity != null) {
	        	activity.onAppForeground();
	        } else {
	        	 LOG.debug("activity is null");
	        }
	    }
		
		// Activities are notified first, then AppHelper updates, and the SSO refresh starts last.
		new AppHelper(this).update();
		refreshSso();
	}

	private void refreshSso(){
		// Starts an SSO loading task unless one is already running
		if(!updatingSso) {
			 updatingSso = true;
			 // The result is used at once without a null check, so a current SSO response must
			 // exist whenever the app returns to foreground.
			 SsoResponse ssoResp = AppHelper.getCurrentSsoResponse(this, ssoResponses);
			 
			 String entityId = ssoResp.getEntityId();
			 String url = ssoResp.getUrl();
			 
			 // Action 1 here is the case that HSBCMainCallback handles to clear updatingSso.
			 SsoLoadingTask loadingTask = new SsoLoadingTask(HSBCMain.this, new HSBCMainCallback(HSBCMain.this), 1,
					 entityId, url, false);
				
			 loadingTask.execute();
			 
		}
	}
	
	private void initAnalytics() {
		cb.a(this);
	}

	private void loadRootCa() {
		String string_root = getResources()
				.getString(R.string.root_ca);
		// A missing or empty resource leaves the list unchanged; otherwise the JSON is parsed into
		// a CA object and its entries are appended, so a second call would add them again.
		if (string_root != null && !"".equals(string_root)) {
			CA ca_root = JsonUtil.getObjectFromJson(string_root, CA.class);
			rootCaList.addAll(ca_root.getCa());
		}
	}
	
	
	private void loadBundledCa() {
		String string_bundle = getResources().getString(R.string.bundled_ca);
		
		if (string_bundle != null && !"".equals(string_bundle)) {
			CA ca_bundle = JsonUtil.getObjectFromJson(string_bundle, CA.class);
			bundledCaList.addAll(ca_bundle.getCa());
		}
	}
	
	private void loadPublicKey(){
		try {
			// Any failure opening or parsing the asset is caught below and only logged, which
			// leaves publicKey null.
			InputStream reader = getApplicationContext().getAssets().open("public_key.der");
			if (reader == null)
				throw new Exception("public key is error");
			PublicKey pub_key = RsaKeyUtil.readCertificatePublicKey(reader, "");
			// Stored through the singleton, which is this object because onCreate sets instance
			// before calling here.
			getInstance().setPublicKey(pub_key);
		} catch(Exception e){
			LOG.error("loadPublicKey fail!", e);
		}
	}

	/**
	 * Three cases: no stored version means first install, so the version and new_app_install=true
	 * are stored. A different stored version means an upgrade, for example stored "2.1" against
	 * current "2.2": both entity files, the prefixed keys and the prefixed preference files are
	 * removed, then the new version and new_app_install=false are stored. An equal version changes
	 * nothing.
	 */
	private void updateVersion(Context appContext, String version) {
		try {
			SharedPreferences pref = appContext.getSharedPreferences(
					"HSBCHybridSharedPrefs", MODE_PRIVATE);
			//first install. 
			if (!pref.contains("version")) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("version", version);
				
			    //new app install flag
				editor.putBoolean("new_app_install", true);
				editor.commit();	
			} else {
				//app upgrade
				if (!version.equals(pref.getString("version", null))) {
					LOG.debug("===app upgraded==");
					//delete entity list
					String entityListPath1 = getFilesDir() + File.separator
							+ entityFile1;
					String entityListPath2 = getFilesDir() + File.separator
							+ entityFile2;
					LOG.debug("==delete old entitylist:{} and {}", entityListPath1,
							entityListPath2);
					FileUtil.delete(entityListPath1);
					FileUtil.delete(entityListPath2);
					// delete regional config
					SharedPreferences.Editor editor = pref.edit();
					// Removals are only queued on the editor; they are applied by the same commit
					// that writes the new version.
					Set<String> keySet = pref.getAll().keySet();

					Iterator<String> it = keySet.iterator();
					while (it.hasNext()) {
						String key = it.next();
						if (key.startsWith(REGIONAL_CONFIG_PREFIX)) {
							LOG.debug("==delete old regional config:{}", key);
							editor.remove(key);
						}

					}

					// remove regional config preference files
					String privateFolderPath = getApplicationInfo().dataDir
							+ File.separator + SHARED_PREFS_DIR;

					// Regional configs can also live in separate preference files, so deleting
					// keys alone would leave those files behind.
					File privateFolder = new File(privateFolderPath);
					if (privateFolder.isDirectory()) {
						File files[] = privateFolder.listFiles();
						for (File file : files) {
							String name = file.getName();
							if (name.startsWith(REGIONAL_CONFIG_PREFIX)) {
								LOG.debug("==delete old regional config:{}",
										file.getName());
								file.delete();
							}
						}
					}

					// set new version and flag
					editor.putString("version", version);
					editor.putBoolean("new_app_install", false);
					editor.commit();
				}
			}
		} catch (Exception e) {
			// Any exception before the final commit leaves the old version stored, so the upgrade
			// cleanup is tried again on the next launch; the exception itself is not logged.
			LOG.error("updateVersion error");
		}
	}

	public List<BranchInfo> getCountries() {
		return countries;
	}

	/**
	 * @return the languages of the saved entity, a row each as the entity list gives them
	 */
	public List<BranchInfo> getBranchInfos() {
		List<BranchInfo> languages = new ArrayList<BranchInfo>();
		LocaleSettings entity = getEntityInfo();
		if (entity != null) {
			// EntityLoader fills the list from the entity's title and settings; with no saved
			// entity the method returns an empty list, never null.
			new EntityLoader(this).collectEntityItems(entity.getTitle(), entity, languages);
		}
		return languages;
	}

	public RegionalConfig getRegionalConfig() {
		return regionalConfig;
	}

	public LinkedHashMap<String, SsoResponse> getSsoResponses() {
		return ssoResponses;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getImageEncodedString() {
		return imageEncodedString;
	}

	public String getTypeFace() {
		return typeFace;
	}

	public ArrayList<ZipInfo> getZipInfos() {
		return zipInfos;
	}

	/**
	 * Joins the bank names of every country whose language equals the app language, found by
	 * country code in languageConfig. For example, two matching countries whose entries name X and
	 * Y give "X / Y". With no match it returns null. countries and languageConfig must be set
	 * before calling.
	 */
	public String getBankName() {
		String language = AppHelper.getLanguage(this);
		String bankNameString = null;
		for (int index = 0; index < countries.size(); index++) {
			String countryConfigString = countries.get(index).getLanguage();
			if (language.equals(countryConfigString)) {
				String countryId = countries.get(index).getCode();
				
				if(bankNameString == null){
					bankNameString = ((LanguageEntry)languageConfig.getEntries().get(countryId)).getBankName();
				}else{
					bankNameString = bankNameString + " / " + ((LanguageEntry)languageConfig.getEntries().get(countryId)).getBankName();
				}
			}
		}
		return bankNameString;
	}

	public boolean isReady() {
		// With pinning off this is always true; with pinning on it becomes true only once the
		// upload map holds at least one entry.
		return !isSslPinEnabled() || getUploadMap().size()>0;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setLanguageConfig(LanguageConfig languageConfig) {
		this.languageConfig = languageConfig;
	}

	public void setRegionalConfig(RegionalConfig config) {
		regionalConfig = config;
		// Also runs for null from resetApplication, so a reset clears zip info as well.
		zipInfos = null;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setPublicKey(PublicKey pk){
		publicKey = pk;
	}
	
	public void setRootCaList(ArrayList<String> entities) {
		this.rootCaList = entities;
	}
	
	public void setActivities(LinkedHashMap<String, BaseActivity> activitys) {
		activities = activitys;
	}
	

	public void setCountries(List<BranchInfo> countryList) {
		countries = countryList;
	}

	public void setUploadMap(Map<String, ArrayList<String>> uploadMap) {
		this.uploadMap = uploadMap;
	}

	public void setActivityShowing(boolean activityShowing) {
		this.activityShowing = activityShowing;
	}

	public boolean isActivityShowing() {
		return activityShowing;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setBundledCaList(ArrayList<String> entities) {
		this.bundledCaList = entities;
	}
	
	public void setSsoResponses(LinkedHashMap<String, SsoResponse> mSsoResps) {
		ssoResponses = mSsoResps;
	}

	public void setFormMap(Map<String, ArrayList<Map<String, Object>>> formMap) {
		this.formMap = formMap;
	}

	public void setSslPinEnabled(boolean enablePin) {
		sslPinEnabled = enablePin;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	
	public void setZipInfos(ArrayList<ZipInfo> zipInfos) {
		this.zipInfos = zipInfos;
	}

	public void setPinStrict(boolean enable) {
		pinStrict = enable;
	}

	public boolean isSslPinEnabled() {
		return sslPinEnabled;
	}

	public void setExtra(String extra){
		this.extra = extra;
	}
	public void setResponsive(boolean _m) {
		responsive = _m;
	}

	public boolean isPinStrict() {

		// The stored strict flag counts only while pinning is enabled; it is kept and applies
		// again if pinning is turned on later.
		return isSslPinEnabled() ? pinStrict : false;
	}

	public SsoResponse getCurrentSsoResponse() {
		return AppHelper.getCurrentSsoResponse(this, ssoResponses);
	}

	public void setImageEncodedString(String imageEncodedString) {
		this.imageEncodedString = imageEncodedString;
	}


	public String getAppDeviceId() {
		return deviceId;
	}

	public void setTypeFace(String typeFace) {
		this.typeFace = typeFace;
	}
			

	public String getSessionToken() {
		return sessionToken;
	}

	public boolean isAllowSsl() {
		return allowSsl;
	}
	public void loadSslPinFlag(){
		boolean isPinEnabled=false;
		try{
			// If the sslPinEnabled resource cannot be read, pinning falls back to disabled.
			isPinEnabled=getResources().getBoolean(R.bool.sslPinEnabled);
			setSslPinEnabled(isPinEnabled);
		}
		catch(Exception e){	
			setSslPinEnabled(isPinEnabled);			
			LOG.error("get Signatured resource error");
		}
	}
	
	public boolean isSignatured(){

		try{
			// Re-read on every call; if reading fails, the value from the last successful read
			// (false at first) is returned.
			signatured=getResources().getBoolean(R.bool.is_signature);
		}
		catch(Exception e){			
			LOG.error("get Signatured resource error");
		}
		return signatured;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}
	
	public ArrayList<String> getRootCaList() {
		return rootCaList;
	}
	
	public ArrayList<String> getBundledCaList() {
		return bundledCaList;
	}

	public Map<String, ArrayList<String>> getUploadMap() {
		return uploadMap;
	}

	public Map<String, ArrayList<Map<String, Object>>> getFormMap() {
		return formMap;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		// Runs before super.onCreate() and before instance is set, so getInstance still returns
		// null during this call.
		initAnalytics();

		super.onCreate();

		LOG.debug("==application create!");
		// From here on getInstance returns this object.
		instance = this;
		
		// Read eagerly here; getUserInfo reads it again only if it is still null.
		userInfo = new UserInfoReader().read(this);
        
		// listen for locale changes
		registerLocaleReceiver();
		
		String version = AppHelper.getAppVersion(this);
		
		//get if SSL certificate enable
		loadSslFlag();
		//get if SSL pin enable
		loadSslPinFlag();
		configureLogging();
		
		try{
			// isSignatured also refreshes the public signatured field as a side effect of this
			// check.
			if(isSignatured()){
				loadPublicKey();
			}
		} catch(Exception e){
			LOG.error("Load public key failed");
		}

		// load bundled and root CA lists
		loadBundledCa();
		loadRootCa();
		
		// Without a version the upgrade check and its cleanup are skipped entirely.
		if (version != null) {
			updateVersion(this, version);
		}

		SharedPreferences preferences = this.getSharedPreferences(
				"HSBCHybridSharedPrefs", android.content.Context.MODE_PRIVATE);

		String entityPath = preferences.getString("entity_path",
				null);
		String backupEntityPath = preferences.getString(
				"backup_entity_path", null);

		// Both paths are written together when either one is missing; paths that are already
		// stored are otherwise left alone.
		if (entityPath == null || backupEntityPath == null) {
			String entityListPath1 = getFilesDir() + File.separator + entityFile1;
			String entityListPath2 = getFilesDir() + File.separator + entityFile2;

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("entity_path", entityListPath1);
			editor.putString("backup_entity_path",
					entityListPath2);
			editor.commit();
		}
		
		// These three init calls run last, after version cleanup and entity path setup are done.
		PushManager.init(this);
		InitUtil.init(this);
		SetupUtil.init(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LOG.warn("System is low memory!!");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterReceiver(localeReceiver);
	}

	public void cleanActivities() {
		// Each activity is cleaned inside its own try, so one failure is logged and the rest are
		// still cleaned.
		for (String key : activities.keySet()) {
			try {
				BaseActivity activity = activities.get(key);
				if (activity != null) {
					activity.cleanUp();
				} else {
					LOG.debug("activity is null");
				}
			} catch (Exception ex) {
				LOG.error("cleanActivity error");
			}
		}	
	}
	
	
	public void exitApp() {
		// The secure element service is shut down first because killProcess at the end ends the
		// process and nothing after it runs.
		shutdownSeService();
		String packageName = getPackageName();
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(packageName);

		manager.killBackgroundProcesses(packageName);

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	protected void shutdownSeService() {
		try {
			// shutting down the SIM secure element service
			EligibilityStatus status = EligibilityTask.getEligibilityStatus();
			// All three must hold: the eligibility check finished as eligible, the form factor
			// name equals SIM_SE, and a service instance exists.
			if (status == EligibilityStatus.FINISH_DEVICE_ELIGIBLE
					&& SecureElementType.SIM_SE.name().equals(EligibilityTask.getFormFactor())
					&& SeService.getInstance() != null) {
				LOG.debug("shutting down SE service...");
				try {
					// A failure to close the session is logged and the shutdown still goes ahead.
					SeManager.getInstance().getSession().close();
				} catch (SeServiceException e) {
					LOG.error(e.getMessage(), e);
				}
				SeService.getInstance().shutdown();
				// Clearing the static instance makes a later call to this method skip the block.
				SeService.setInstance(null);
				LOG.debug("done shutdown SE service");
			}
		} catch (IllegalStateException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/*
	 * Toggles the background state: goes to background unless an activity
	 * reports status 1 or 2, otherwise returns to foreground.
	 */
	public boolean checkRunInBackground() {
		try {
			if (!runInBackground) {
				for (String key : activities.keySet()) {
					BaseActivity activity = activities.get(key);
					if (activity != null) {
						int status = activity.getStatus();
						if (status == 1 || status == 2) {
							runInBackground = false;
							return false;
						}
					} else {
						LOG.debug("activity is null");
					}
				}
				runInBackground = true;
				// The timestamp is set before the fan-out, so hasBeenInBackground sees it during
				// the activity callbacks.
				backgroundTime = System.currentTimeMillis();
				onAppBackground();
				return true;
			} else {
				runInBackground = false;
				onAppForeground();
				return false;
			}
		} catch (Exception e) {
			LOG.error("isRunInBackground error");
		}
		return false;

	}

	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	public boolean isRunInBackground() {
		return runInBackground;
	}

	public boolean hasBeenInBackground() {
		// Within one second of going to background this reports false
		long now = System.currentTimeMillis();
		long period = now - backgroundTime;
		// Example: backgroundTime 10000 and now 10400 give period 400, so the method reports false
		// even though runInBackground is true; at now 11000 the period is 1000 and the flag is
		// returned. A zero or negative period also falls through to the flag.
		if (0 < period && period < 1000)
			return false;
		return runInBackground;
	}

	public HashMap<String, BaseActivity> getActivities() {
		// Returns the live map that activities register in, typed as its HashMap supertype.
		return activities;
	}

	public Map<String, PageStateCallback> getActivityMap() {
		return cacheActivities;
	}

	// true while a message that holds back the modules (alert apply) is due
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public LanguageConfig getLanguageConfig() {
		return languageConfig;
	}

	public String getExtra() {
		return extra;
	}

	public Map<String, String> getUserInfo() {
		// A lazy second read in case the value is null.
		if (userInfo == null) {
			userInfo = new UserInfoReader().read(this);
		}
		return userInfo;
	}

	public LinkedHashMap<String, LocaleSettings> getEntityMap() {
		return entityMap;
	}

	public void setEntityMap(LinkedHashMap<String, LocaleSettings> entityMap) {
		this.entityMap = entityMap;
	}

	public BranchSearch getLocaleConfig() {
		return localeConfig;
	}

	public void setLocaleConfig(BranchSearch localeConfig) {
		this.localeConfig = localeConfig;
	}

	/**
	 * @return the settings of the saved entity, or null
	 */
	public LocaleSettings getEntityInfo() {
		if (entityMap == null) {
			return null;
		}
		String entityId = EntityLoader.getEntityId(this);
		// Null when no entity id is saved or the saved id is not in the map.
		return entityId == null ? null : entityMap.get(entityId);
	}

	/**
	 * @return the name of the saved entity in the saved language
	 */
	public String getRegionTitle() {
		LocaleSettings entity = getEntityInfo();
		if (entity == null) {
			return null;
		}
		// The parsed saved locale is passed on as it is; isRightToLeft shows that parsing can give
		// null.
		return entity.labelFor(EntityLoader.parseLocale(EntityLoader.getSavedLocale(this)));
	}

	/**
	 * @return true when the app holds no entity list yet
	 */
	public boolean canLoadEntities() {
		// True both before the first load and after resetApplication.
		return entityMap == null;
	}

	/**
	 * Makes sure the singleton is this object once an activity starts.
	 */
	public void ensureInitialized() {
		// Only the first call sets instance and logs; started is never cleared, so later calls do
		// nothing.
		if (!started) {
			started = true;
			instance = this;
			LOG.debug("application initialized");
		}
	}

	/**
	 * Forgets what was loaded, so that the start screen loads it again.
	 */
	public void resetApplication() {
		entityMap = null;
		localeConfig = null;
		countries = null;
		// Going through the setter also clears zipInfos; extraHosts is emptied so web resources
		// must be made ready again.
		setRegionalConfig(null);
		extraHosts.clear();
	}

	/**
	 * Ends the signed-on session: its token and the web cookies.
	 */
	public void clearSession() {
		sessionToken = null;
		// No callback is passed, so callers are not told when cookie removal completes.
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
	}

	/**
	 * Forgets the single sign-on state.
	 */
	public void resetSession() {
		ssoResponses = null;
		// Clearing updatingSso lets the next return to foreground start a new SSO task, even if an
		// earlier one has not called back.
		updatingSso = false;
		zipInfos = null;
	}

	public void setSignatureRequired(boolean required) {
		signatureRequired = required;
	}

	/**
	 * @return true when signatures are on in this build and the running download must be signed
	 */
	public boolean loadSignatureEnabled() {
		// Both the build resource and the flag for the running download must be true; the resource
		// is re-read on each call.
		return isSignatured() && signatureRequired;
	}

	/**
	 * @return true when the saved language is written right to left
	 */
	public boolean isRightToLeft() {
		Locale locale = EntityLoader.parseLocale(EntityLoader.getSavedLocale(this));
		if (locale == null) {
			// If the saved locale cannot be parsed, the device's default locale decides the
			// direction.
			locale = Locale.getDefault();
		}
		return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getBuildTag() {
		return buildTag;
	}

	public void setBuildTag(String buildTag) {
		this.buildTag = buildTag;
	}

	public void setBannerBitmap(Bitmap bannerBitmap) {
		this.bannerBitmap = bannerBitmap;
	}

	public String getBannerClickUrl() {
		return bannerClickUrl;
	}

	public void setBannerClickUrl(String bannerClickUrl) {
		this.bannerClickUrl = bannerClickUrl;
	}

	public String getBannerData() {
		return bannerData;
	}

	public void setBannerData(String bannerData) {
		this.bannerData = bannerData;
	}

	public String getAppHeaderPath() {
		return appHeaderPath;
	}

	public void setAppHeaderPath(String appHeaderPath) {
		this.appHeaderPath = appHeaderPath;
	}

	public boolean isResponsive() {
		// The display language is used, or the default locale's language when it is null or blank.
		String lan = AppHelper.getDisplayLanguage(this);
		if (lan == null || "".equals(lan.trim())) {
			lan = Locale.getDefault().getLanguage();
		}

		// With no matching language entry, the last stored value is returned: false at first, or
		// whatever setResponsive or an earlier call set.
		if (languageConfig == null || languageConfig.getEntries() == null || languageConfig.getEntries().get(lan) == null) {

		} else {
			String responsiveValue = ((LanguageEntry) languageConfig.getEntries().get(lan)).getResponsive();
			if (responsiveValue != null) {
				// Boolean.valueOf is true only for "true" in any case, so "TRUE" gives true and
				// "yes" gives false, and the result is kept for later calls.
				responsive = Boolean.valueOf(responsiveValue);
			}
		}
		return responsive;
	}
}
