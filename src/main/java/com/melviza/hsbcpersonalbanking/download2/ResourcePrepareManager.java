/*
 * Prepares the web resource zips of one web version before a module opens or the version is
 * reported ready. A singleton gathers bundled, global, local and checksum-list zips from the
 * regional config and can first run external config tasks that add more zips. It then downloads
 * every pending zip and unzips it, and at the end it opens the module, posts a result message or
 * shows an error flow. Async tasks report back through handleCallback with a type code, and two
 * counters are compared with the size of resourceZipList to tell when each phase is done. Each
 * start method sets the activity and calls initState before executePrepare, because initState
 * builds the lists and maps the other methods use.
 */
package com.melviza.hsbcpersonalbanking.download2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.ErrorActivity;
import com.melviza.hsbcpersonalbanking.activities.FuncErrorActivity;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.task.BundledResourceTask;
import com.melviza.hsbcpersonalbanking.data.task.ConfigDownloadTask;
import com.melviza.hsbcpersonalbanking.data.task.DownloadTask;
import com.melviza.hsbcpersonalbanking.data.task.GlobalConfigTask;
import com.melviza.hsbcpersonalbanking.data.task.UnzipTask;
import com.melviza.hsbcpersonalbanking.json.GlobalTemplate;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.json.SpecialAnnouncement;
import com.melviza.hsbcpersonalbanking.json.WebRresources;
import com.melviza.hsbcpersonalbanking.json.ZipInfo;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.startup.PathPolicy;
import com.melviza.hsbcpersonalbanking.util.ActivityHelper;
import com.melviza.hsbcpersonalbanking.util.CacheCleaner;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.SslPinningBroadcaster;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Tasks created here get this instance and a type code, so their results come back to
 * handleCallback, which picks the handler from that code.
 */
public class ResourcePrepareManager implements ActivityCallback {

	static final org.slf4j.Logger LOG = new ClassLogger(ResourcePrepareManager.class);

	/**
	 * Created lazily by getInstance, so the activity, flags and counters stay set from one
	 * preparation run to the next.
	 */
	private static ResourcePrepareManager instance;

	/**
	 * Static and keyed first by web version, which is the DownloadInfo path, then by mapping name.
	 * True means the zip of that optional function is ready and false means it failed or has no
	 * local copy yet. The table outlives each run until clearFunctionTable empties it.
	 */
	private static HashMap<String, HashMap<String, Boolean>> functionTable = new HashMap<String, HashMap<String, Boolean>>();
	/**
	 * Set by initState from EntityLoader. It is passed as the first part of every checksum key, so
	 * saved checksums are kept apart for each entity.
	 */
	private String sessionId = null;

	// divides the total download size into progress steps
	final int retryLimit = 20;

	/**
	 * Assigned in initState from the activity's application context. It holds the regional config
	 * and the set of versions already prepared (extraHosts).
	 */
	HSBCMain app = null;

	// if open module from click button
	boolean clickFlow = false;
	/**
	 * Only startFromBundle sets this to true. While it is true no dialog or activity is shown, and
	 * every outcome goes back to resultHandler as a message.
	 */
	boolean headless = false;
	/**
	 * Only startFromClick takes this from its caller. The other start methods set it to false, and
	 * it is passed on to ModuleLauncher.launch.
	 */
	private boolean allowCancel = false;
	private String moduleId = null;
	private String functionId = null;
	/**
	 * Receives either a message with what 41 and a result bundle from sendResultMessage, or an
	 * empty message with what 27 from notifyVersionReady and startWithVersion.
	 */
	private Handler resultHandler = null;

	/**
	 * Replaced by each start method. Dialogs, tasks, preferences and labels all use it, so it must
	 * be set before initState runs.
	 */
	HSBCActivity activity = null;

	/**
	 * Set by handleResourceFailure and cleared only by resetCounters. Callers read it through
	 * isResourceFailed after a run.
	 */
	private boolean resourceFailed = false;

	public String getWebVersion() {
		return webVersion;
	}

	/**
	 * Holds every resource registered by registerResource, bundled zip included. Its size is the
	 * target that both downloadCount and downloadTaskCount must reach. finishIfAllDone sets it to
	 * null, and initState must rebuild it before the next run.
	 */
	private ArrayList<DownloadInfo> resourceZipList = new ArrayList<DownloadInfo>();

	/**
	 * Holds optional zips with mappings whose download or unzip failed. startUnzipTasks removes
	 * them from resourceZipList so they are neither unzipped nor counted.
	 */
	private ArrayList<DownloadInfo> failedFuncList = new ArrayList<DownloadInfo>();

	/**
	 * Maps description to file name to ZipInfo for every zip listed in this run, including zips
	 * skipped as unchanged. clearUnusedCache passes it to clearUnmappedZipRecord and then sets it
	 * to null.
	 */
	private HashMap<String, HashMap<String, ZipInfo>> zipInfoMap = null;

	/**
	 * Target folder of global zips, both those from the regional config and those added by
	 * external config results.
	 */
	private String globalDir;

	/**
	 * First holds the version's base path, then the path created by createResourcePath. It is sent
	 * back as webResourcePath and passed to getEntryPoint.
	 */
	String resourcePath;

	private static String sizePlaceholder = "%size%";

	/**
	 * Static, so its value carries over between runs and instances. startDownloadTasks recomputes
	 * it only when downloadTotal is positive.
	 */
	private static int progressStep = 100000;

	private String webVersion;

	private ArrayList<GlobalConfigTask> globalConfigTasksList = null;

	/**
	 * Count of config tasks that have not yet reported back. When handleConfigResult brings it to
	 * zero, the downloads start.
	 */
	private int globalConfigTaskCount = 0;

	/**
	 * Expected bytes to download. ZipInfo sizes are multiplied by 1000 when added, so a size of
	 * 2500 adds 2,500,000.
	 */
	int downloadTotal = 0;
	/**
	 * Counts finished downloads and bundled tasks; handleTaskFinished compares it with the list
	 * size.
	 */
	int downloadCount = 0;
	/**
	 * Counts finished unzips plus bundled tasks. A bundled zip has no unzip step, so it is counted
	 * here once when its task finishes.
	 */
	int downloadTaskCount = 0;

	/**
	 * Cleared by any failure that is not an optional zip with mappings. It decides whether
	 * unzipping starts.
	 */
	private boolean downloadsOk = true;
	/**
	 * Cleared together with downloadsOk on a failure that stops the run. finishIfAllDone reads it
	 * to choose between success and DownloadException.
	 */
	private boolean unzipOk = true;

	/**
	 * Set by initState and read only to log the elapsed time when a run succeeds.
	 */
	Date checkStartDate = null;

	/**
	 * Labels loaded for the activity's language in initState. Wherever one is null or empty, the
	 * layout's default text stays in place.
	 */
	public String downloadDialogTitle = null;
	public String downloadDialogMessage = null;
	private String downloadDialogTitleNoCancel = null;
	private String resourcePrepareTitle = null;
	private String downloadDialogMessageNoCancel = null;
	public String downloadDialogConfirm = null;
	public String downloadDialogCancel = null;
	public String cancelLabel = null;
	public String downloadOverTime = null;
	public String downloadUpdateComplete = null;
	public String downloadErrorRetry = null;

	/**
	 * Time of the last accepted click, used by startFromClick to ignore clicks that come closer
	 * together than 3000 ms.
	 */
	private long lastClickTime = -1;
	/**
	 * Running total of the byte counts passed to updateProgress. resetCounters clears it,
	 * initState does not.
	 */
	private long downloadedBytes = 0;

	ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

	/**
	 * One of the MODE_ constants, and -1 until a start method runs. notifyVersionReady reads it to
	 * pick the message it sends.
	 */
	private int entryMode = -1;

	/**
	 * Runs one preparation for a version. It may return at once for a version already prepared, or
	 * build the download list and then either start the config tasks or go straight to
	 * prepareDownload. Any exception, including a null version, is routed to handleError.
	 */
	private void executePrepare(String webVersion) {
		try {
			if (webVersion != null) {
				// The version is stored on the application and here before anything else, because
				// later steps such as getSkipCountKey and finishIfAllDone read it.
				app.setAppVersion(webVersion);
				this.webVersion = webVersion;
			} else {
				throw new Exception("webVersion can not be null!");
			}

			// The base path is worked out first so that the early exit below can open the module
			// from it without creating a new path.
			resourcePath = com.melviza.hsbcpersonalbanking.startup.AppStartup.getBasePath(activity,
					sessionId, webVersion);

			// resources of this version are already prepared
			if (app.extraHosts.contains(webVersion)) {
				openModule(resourcePath);
				return;
			}
			// Clears the counters, totals and lists that the singleton kept from the previous run,
			// before new resources are registered.
			resetCounters();

			PathPolicy pathPolicy = new PathPolicy();
			// Replaces the base path. Every receipt built below carries this value as its url.
			resourcePath = com.melviza.hsbcpersonalbanking.startup.AppStartup.createResourcePath(activity, sessionId,
					webVersion, pathPolicy);

			LOG.debug("==new path created:{}", resourcePath);

			// prepare for resources

			RegionalConfig config = this.app.getRegionalConfig();

			// refresh period
			int refreshPeriod = config.getRefreshPeriod();

			// all web resources
			HashMap<String, ArrayList<WebRresources>> webResourcesMap = RegionalConfigUtil
					.getWebResources(config);

			// specific web resources

			ArrayList<WebRresources> webRresourceslist = RegionalConfigUtil
					.getWebResourcesByVersion(config, webVersion);

			// Receives the resources of all versions, not only the one being prepared.
			com.melviza.hsbcpersonalbanking.webres.SandboxUtils.updateResources(activity, sessionId, webResourcesMap);

			globalDir = com.melviza.hsbcpersonalbanking.startup.AppStartup.getGlobalDir(activity, webVersion);

			// Only the first entry of the version's list is used. An absent or empty list means
			// there is nothing to prepare, so the version is reported ready at once.
			if (webRresourceslist != null && webRresourceslist.size() > 0) {

				WebRresources webRresources = webRresourceslist.get(0);

				int expectedTime = webRresources.getExpectedTime();
				// Replaces the default of 180 seconds only when positive. Nothing resets
				// timeoutSeconds afterwards, so the value stays for later runs.
				if (expectedTime > 0) {
					this.timeoutSeconds = expectedTime;
				}

				// build download request according to resource and add to list
				processResources(webRresources, webVersion);

				// Stays empty when the announcement list is missing or empty, because any
				// exception from the lookup is swallowed.
				String spacialAnnouncementURL = "";
				try {
					spacialAnnouncementURL = this.app.getRegionalConfig().getSpecialAnnouncement()
							.get(0).getSpecialAnnouncementURL();
				} catch (Exception e) {
				}

				ArrayList<HashMap<String, String>> configURLs = new ArrayList<HashMap<String, String>>();

				ArrayList<HashMap<String, String>> globaltemplateurlList = webRresources
						.getGlobaltemplateurl();

				if (null != globaltemplateurlList) {
					configURLs.addAll(globaltemplateurlList);
				}

				if (StringUtils.isNotEmpty(spacialAnnouncementURL)) {
					HashMap<String, String> urls = new HashMap<String, String>();
					urls.put("spacialAnnouncementURL", spacialAnnouncementURL);
					// The announcement URL goes first, so its config task is started before the
					// template URLs.
					configURLs.add(0, urls);
				}

				// execute external config file
				if (null != configURLs && configURLs.size() > 0) {
					// Set before any task starts, so that handleConfigResult can count it down as
					// each result arrives.
					globalConfigTaskCount = configURLs.size();
					for (HashMap<String, String> configURL : configURLs) {

						GlobalConfigTask globalConfigTask = new GlobalConfigTask(
								activity, this, TYPE_CONFIG, sessionId,
								refreshPeriod);
						globalConfigTask.execute(configURL);
						globalConfigTasksList.add(globalConfigTask);
					}
				} else {
					// no config, only download zip
					prepareDownload();
				}
			} else {
				LOG.debug("=====3");
				notifyVersionReady();
			}
		} catch (Exception e) {
			LOG.error("executeResourcePrepareTask version:" + webVersion,
					e);
			handleError(e);
		}
	}

	/**
	 * Handles one external config result. It counts the task as done and removes it from the
	 * pending list. Code 0 adds the returned zips to the download list and code 1 cancels the rest
	 * and fails. Only the last task to report merges the announcement config and calls
	 * prepareDownload.
	 */
	private void handleConfigResult(GlobalConfigTask task) throws DownloadException {
		globalConfigTaskCount--;
		globalConfigTasksList.remove(task);
		if (task.getResultCode() == 0) {
			GlobalTemplate value = (GlobalTemplate) task.getResult();

			if (null != value && null != value.getGlobaltemplate()) {

				ArrayList<ZipInfo> globaltemplate = value.getGlobaltemplate();
				ArrayList<ZipInfo> checksumlist = value.getChecksumlist();

				// Both lists from an external config go to globalDir, unlike the regional checksum
				// list, which processResources sends to the local folder.
				processZipList(globaltemplate, sessionId, webVersion, resourcePath,
						globalDir, "global");
				processZipList(checksumlist, sessionId, webVersion, resourcePath,
						globalDir, "checksumlist");
			}
		} else if (1 == task.getResultCode()) {
			// if one failed stop all
			firstRun = false;
			cancelConfigTasks();
			throw new DownloadException("download external config fail");
		}

		// Reached on every result that is not a failure, but only the task that brings the count
		// to zero proceeds to the download step.
		if (globalConfigTaskCount <= 0) {
			// add special announcement
			String value = ConfigDownloadTask.getSpecialAnnouncementConfig(activity, sessionId);

			RegionalConfig config = this.app.getRegionalConfig();
			if (StringUtils.isNotEmpty(value)) {
				SpecialAnnouncement config1 = JsonUtil.getObjectFromJson(
						value, SpecialAnnouncement.class);

				if (config1 != null) {
					// Each field is copied onto the first entry of the live announcement list. An
					// empty list throws here, and the exception reaches handleError through
					// handleCallback's generic catch.
					config.getSpecialAnnouncement()
							.get(0)
							.setSpecialAnnouncement(
									config1.getSpecialAnnouncement());
					config.getSpecialAnnouncement()
							.get(0)
							.setSpecialAnnouncementMessage(
									config1.getSpecialAnnouncementMessage());
					config.getSpecialAnnouncement()
							.get(0)
							.setSpecialAnnouncementTitle(
									config1.getSpecialAnnouncementTitle());
					config.getSpecialAnnouncement()
							.get(0)
							.setSpecialAnnouncementVersion(
									config1.getSpecialAnnouncementVersion());
					config.getSpecialAnnouncement()
							.get(0)
							.setShowSpecialAnnouncementDate(
									config1.getShowSpecialAnnouncementDate());
					config.getSpecialAnnouncement()
							.get(0)
							.setShowSpecialAnnouncementOnAppVersion(
									config1.getShowSpecialAnnouncementOnAppVersion());
					config.getSpecialAnnouncement()
							.get(0)
							.setShowSpecialAnnouncementOnOSVersion(
									config1.getShowSpecialAnnouncementOnOSVersion());

					this.app.setRegionalConfig(config);
				}
			}
			prepareDownload();
		}
	}

	/**
	 * Every result is counted, but only codes 0 and 1 move the flow on, each through
	 * handleTaskFinished.
	 */
	private void handleDownloadResult(DownloadTask task) throws DownloadException {
		downloadCount++;
		int status = task.getResultCode();
		if (status == 0) {
			DownloadInfo info = (DownloadInfo) task.getResult();
			onDownloadSuccess(info);

		} else if (1 == status) {

			DownloadInfo info = (DownloadInfo) task.getResult();
			handleResourceFailure(info, true);
		}

	}

	/**
	 * Increments both counters, since a bundled zip has no later unzip step that could count it.
	 */
	private void handleBundledResult(BundledResourceTask task) throws DownloadException {
		downloadCount++;
		downloadTaskCount++;
		int status = task.getResultCode();
		if (status == 0) {
			LOG.debug("==handleBundledResourceCallback success");
			DownloadInfo info = (DownloadInfo) task.getResult();

			onDownloadSuccess(info);

		} else if (1 == status) {
			LOG.debug("==handleBundledResourceCallback success");
			DownloadInfo info = (DownloadInfo) task.getResult();

			handleResourceFailure(info, true);
		}

	}

	/**
	 * Counts toward the unzip target only. The success and failure paths both end in
	 * finishIfAllDone.
	 */
	private void handleUnzipResult(UnzipTask task) throws DownloadException {
		downloadTaskCount++;
		int status = task.getResultCode();
		if (status == 0) {
			DownloadInfo info = (DownloadInfo) task.getResult();
			handleUnzipSuccess(info);

		} else if (1 == status) {

			DownloadInfo info = (DownloadInfo) task.getResult();
			handleResourceFailure(info, false);
		}

	}

	/**
	 * set function state
	 *
	 * @param info
	 * @param state
	 *            true:download success
	 */
	private void markOptionalMappings(DownloadInfo info, Boolean state) {
		// Only optional zips that have mappings change the table. Required zips and bundled
		// receipts, which have no ZipInfo, are ignored.
		String path = info.getPath();
		ZipInfo zipInfo = info.getZipInfo();
		if (zipInfo != null && zipInfo.isOptional()) {
			ArrayList<String> mapping = zipInfo.getMapping();
			if (mapping != null) {
				for (String mapstr : mapping) {
					setFunctionState(path, mapstr, state);
				}
			}
		}
	}

	/**
	 * The inner map is created the first time a version key is used, and a repeated mapping name
	 * overwrites the earlier state.
	 */
	private void setFunctionState(String path, String mapping, Boolean state) {
		HashMap<String, Boolean> functionTableItem = functionTable.get(path);
		if (functionTableItem == null) {
			functionTableItem = new HashMap<String, Boolean>();
			functionTable.put(path, functionTableItem);
		}
		functionTableItem.put(mapping, state);
	}

	/**
	 * Decides which error data showErrorFlow passes to ErrorActivity. initState resets it to true,
	 * and only failures of bundled zips or of required zips with no saved checksum clear it.
	 */
	private boolean hasUnzipRecord = true;

	/**
	 * if optional advance function download failed use old resource run
	 * function if not optional advance function download failed error page
	 * show.
	 * 
	 * @param info
	 * @param isDownload
	 *            true:download
	 * @throws DownloadException
	 */
	private void handleResourceFailure(DownloadInfo info, boolean isDownload)
			throws DownloadException {
		LOG.debug("==execute resourceFailCallback");
		resourceFailed = true;

		// A null receipt or a failed bundled zip stops the whole run and rules out falling back to
		// an earlier unzip.
		if (info == null || "bundled".equals(info.getDescription())) {
			downloadsOk = false;
			unzipOk = false;
			hasUnzipRecord = false;
		} else {
			String path = info.getPath();
			ZipInfo zipInfo = info.getZipInfo();
			// An optional zip with mappings fails on its own: its functions are marked unavailable
			// and the run goes on. An optional zip without mappings is treated like a required
			// one.
			if (zipInfo.isOptional()) {

				ArrayList<String> mapping = zipInfo.getMapping();
				if (mapping != null) {
					for (String mapstr : mapping) {
						setFunctionState(path, mapstr, false);
					}
					failedFuncList.add(info);
				} else {
					downloadsOk = false;
					unzipOk = false;
				}
			} else {
				downloadsOk = false;
				unzipOk = false;

				// hasUnzipRecord
				if (!hasSavedChecksum(new PrefsHelper(activity),
						sessionId, path, info.getDescription(),
						info.getHash())) {
					hasUnzipRecord = false;
				}
			}
		}

		// Download failures count toward the download target and unzip failures toward the final
		// target, so each phase can still finish.
		if (isDownload) {
			handleTaskFinished(info);
		} else {
			finishIfAllDone(info);// finish
		}
	}

	/**
	 * Registers resources in a fixed order: the bundled zip, then global, local and checksum-list
	 * zips. Global zips unpack into globalDir, and local and checksum-list zips into the version's
	 * local folder.
	 */
	private void processResources(WebRresources webRresources,
			String webVersion) {

		String localdir = com.melviza.hsbcpersonalbanking.startup.AppStartup.getLocalDir(activity, sessionId,
				webVersion);

		ArrayList<ZipInfo> globaltemplate = webRresources.getGlobaltemplate();
		ArrayList<ZipInfo> localtemplate = webRresources.getLocaltemplate();
		ArrayList<ZipInfo> checksumlist = webRresources.getChecksumlist();

		// process bundle zip
		addBundledResource(sessionId, webVersion, resourcePath, globalDir);
		// global zip
		processZipList(globaltemplate, sessionId, webVersion, resourcePath,
				globalDir, "global");
		// local zip
		processZipList(localtemplate, sessionId, webVersion, resourcePath,
				localdir, "local");

		// checksum zip
		processZipList(checksumlist, sessionId, webVersion, resourcePath,
				localdir, "checksumlist");

	}

	/**
	 * build download requests for the zips of a list, skipping the ones
	 * whose saved checksum is unchanged.
	 */
	private void processZipList(ArrayList<ZipInfo> zipList, String sessionId,
			String webVersion, String resourcePath, String localdir,
			String description) {
		// A null or empty list registers nothing and adds no zipInfoMap entry for its description.
		if (zipList != null && zipList.size() > 0) {
			if (zipInfoMap.get(description) == null) {
				zipInfoMap.put(description, new HashMap<String, ZipInfo>());
			}
			PrefsHelper pre = new PrefsHelper(activity);
			for (ZipInfo zipInfo : zipList) {
				String hashcode = zipInfo.getHashcode();
				String fileName = com.melviza.hsbcpersonalbanking.startup.AppStartup
						.getFileName(zipInfo.getZipurl());
				// Keyed by the file name taken from the zip URL, so two entries with the same name
				// under one description keep only the later ZipInfo.
				zipInfoMap.get(description).put(fileName, zipInfo);

				DownloadInfo receipt = new DownloadInfo();
				receipt.setName(sessionId);
				receipt.setPath(webVersion);
				receipt.setUrl(resourcePath);
				receipt.setDescription(description);
				// The DownloadInfo fields hold other values than their names say: name is the
				// session, path the web version, url the resource path, checksum the target folder
				// and hash the zip's file name.
				receipt.setChecksum(localdir);
				receipt.setHash(fileName);
				receipt.setZipInfo(zipInfo);

				// A zip is skipped when it is not always-unzip and its saved checksum matches the
				// cloud hash, ignoring case. A saved value of "ab12" matches "AB12", for example.
				if (!zipInfo.isAlwaysunzip()
						&& !needsRedownload(pre, sessionId, webVersion,
								description, fileName, hashcode)) {
					markOptionalMappings(receipt, true);
					continue;
				}

				// A zip with no saved checksum at all has no fallback copy. Its optional functions
				// stay unavailable until it unzips, and a required one clears firstRun.
				if (!hasSavedChecksum(pre, sessionId, webVersion, description,
						fileName)) {
					if (zipInfo.isOptional()) {
						markOptionalMappings(receipt, false);
					} else {
						firstRun = false;
					}
				}
				registerResource(receipt);
			}
		}
	}

	/** Opens the module when nothing needs downloading, otherwise starts the downloads. */
	private void prepareDownload() {
		// With nothing pending, the version is treated as ready: the onboarding version is saved,
		// the cache is trimmed, the version is marked prepared and the module opens.
		if (resourceZipList.size() == 0) {
			LOG.debug("====no download case");

			// the local resource is already ready, update local
			// version
			String version = RegionalConfigUtil
					.getWhatsnewVersion(activity);

			if (StringUtils.isNotEmpty(version)) {
				new PrefsHelper(activity).putString(
						"onboarding_clientpack_version", version);
			}

			// Must run before anything else needs zipInfoMap, because it sets the map to null.
			clearUnusedCache();

			app.extraHosts.add(webVersion);

			openModule(resourcePath);

		} else {
			int reachableState = ActivityHelper.getNetworkType(activity);
			// For the network types -1 and 0 the downloads start without asking; for any other
			// type the confirm dialog comes first.
			if (reachableState != -1 && reachableState != 0) {
				showDownloadConfirm();
			} else {
				startDownloadTasks();
			}
		}
	}

	/**
	 * Asks the user before downloading, but only when a message label exists and at least 1000
	 * bytes are expected. Otherwise, or when headless, the downloads start at once.
	 */
	private void showDownloadConfirm() {
		if (headless) {
			startDownloadTasks();
		} else {
			RelativeLayout layout = (RelativeLayout) activity
					.findViewById(R.id.layout_loading);
			// While the splash loading layout is visible the dialog uses the non-dimming style, so
			// the splash stays visible behind it.
			int theme = layout != null && layout.getVisibility() != View.INVISIBLE ? R.style.dialog_not_dim
					: R.style.FullHeightDialog;
			Dialog dialog = new Dialog(activity, theme);
			if (downloadDialogMessage != null && downloadTotal >= 1000) {
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				dialog.setContentView(R.layout.download_confirm_dialog);
				TextView title = (TextView) dialog.findViewById(R.id.tv_title);
				TextView message = (TextView) dialog.findViewById(R.id.tv_message);
				Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
				// When cancelling is not allowed the cancel button is hidden and the labels
				// without a cancel option are used.
				if (!isCancelAllowed()) {
					cancel.setVisibility(View.GONE);
					if (!StringUtils.isEmpty(downloadDialogTitleNoCancel)) {
						title.setText(downloadDialogTitleNoCancel);
					}
					if (!StringUtils.isEmpty(downloadDialogMessageNoCancel)) {
						// The size is shown in MB: 2,500,000 bytes becomes 2.5, which
						// formatSizeMessage renders as 2.50.
						message.setText(formatSizeMessage(downloadDialogMessageNoCancel, downloadTotal / 1E06F));
					}
				} else {
					cancel.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(downloadDialogCancel)) {
						cancel.setText(downloadDialogCancel);
					}
					if (!StringUtils.isEmpty(downloadDialogTitle)) {
						title.setText(downloadDialogTitle);
					}
					if (!StringUtils.isEmpty(downloadDialogMessage)) {
						message.setText(formatSizeMessage(downloadDialogMessage, downloadTotal / 1E06F));
					}
				}
				if (activity.app.isRightToLeft()) {
					message.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
				cancel.setOnClickListener(new RetryClickListener(this, dialog));
				Button confirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
				confirm.setOnClickListener(new DismissClickListener(this, dialog));
				if (!StringUtils.isEmpty(downloadDialogConfirm)) {
					confirm.setText(downloadDialogConfirm);
				}
			} else {
				startDownloadTasks();
			}
		}
	}

	/**
	 * Shows the progress dialog, arms the timeout and then starts one task per registered
	 * resource. Bundled zips use BundledResourceTask and all others DownloadTask; only the
	 * download tasks are kept in downloadTasks.
	 */
	final void startDownloadTasks() {

		showDownloadProgress();

		LOG.debug("start count down time out for {}s", timeoutSeconds);
		// The runnable is removed in handleTaskFinished once every download is counted, and again
		// in finishIfAllDone.
		timeoutHandler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);

		// init progress read step based on file size.
		if (this.downloadTotal > 0) {
			// With 4,000,000 expected bytes and a limit of 20 the step is 200,000. When nothing is
			// expected, the previous static value stays.
			progressStep = this.downloadTotal / this.retryLimit;
		}

		for (DownloadInfo info : resourceZipList) {
			// if download bundles zip
			if ("bundled".equals(info.getDescription())) {

				BundledResourceTask task = new BundledResourceTask(activity, this, TYPE_BUNDLED);
				activity.addTask(task);
				task.execute(info);

			} else {
				DownloadTask task = new DownloadTask(activity, this, TYPE_DOWNLOAD, this.timeoutHandler);
				activity.addTask(task);
				task.execute(info);
				downloadTasks.add(task);
			}
		}

	}

	/**
	 * Called from handleConfigResult after the failing task has been taken off the list, so only
	 * the tasks still pending are cancelled.
	 */
	private void cancelConfigTasks() {
		for (GlobalConfigTask task : globalConfigTasksList) {
			if (task != null && !task.isCancelled()) {
				task.cancel(false);
			}
		}
	}

	/**
	 * The field is set to null after dismissal, so the next showDownloadProgress builds a new
	 * dialog. Errors from dismiss are only logged.
	 */
	final void dismissProgressDialog() {

		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			LOG.debug("Dismiss Progress Bar Error", e);
		}

	}

	/**
	 * The count is stored as a string under the version's skip key and is 0 when absent. A stored
	 * value that is not a number makes parseInt throw.
	 */
	private int getSkipCount() {
		PrefsHelper pre = new PrefsHelper(activity);

		if (!StringUtils.isEmpty(pre.getString(getSkipCountKey()))) {
			return Integer.parseInt(pre.getString(getSkipCountKey()));
		}
		return 0;
	}

	/**
	 * Writes 0 only when a count has already been stored, so no key is created for a version that
	 * never stored one.
	 */
	private void resetSkipCount() {
		PrefsHelper pre = new PrefsHelper(activity);

		if (!StringUtils.isEmpty(pre.getString(getSkipCountKey()))) {
			pre.putString(getSkipCountKey(), String.valueOf(0));
		}
	}

	public static int getProgressStep() {
		return progressStep;
	}

	/**
	 * Replaces the placeholder with the size to two decimals, so "Get %size% MB" with 2.5 becomes
	 * "Get 2.50 MB". DecimalFormat uses the default locale's decimal separator.
	 */
	private String formatSizeMessage(String downloadDialogMessageNoCancel,
			float size) {
		if (downloadDialogMessageNoCancel.contains(sizePlaceholder)) {
			DecimalFormat df = new DecimalFormat("#0.00");
			String sizeStr = df.format(size);
			downloadDialogMessageNoCancel = downloadDialogMessageNoCancel
					.replace(sizePlaceholder, sizeStr);
		}
		return downloadDialogMessageNoCancel;
	}

	/**
	 * Timeout of the download phase, posted in startDownloadTasks as timeoutSeconds * 1000 ms.
	 */
	private int timeoutSeconds = 180;
	/**
	 * Several methods below repeat these values as literals (3000 in startFromClick, 41 in
	 * sendResultMessage, 3000000 and 0.7 in updateProgress), so changing a constant here leaves
	 * them as they are.
	 */
	public static final int MIN_CLICK_INTERVAL = 3000;
	public static final int MODE_VERSION = 1;
	public static final int MODE_CLICK = 2;
	public static final int MODE_RETRY = 3;
	public static final int MODE_BUNDLE = 4;
	public static final int HTTP_MOVED_PERM = 301;
	public static final int HTTP_MOVED_TEMP = 302;
	public static final int MSG_RESOURCE_RESULT = 41;
	public static final int ERROR_DATA_HAS_RECORD = 1;
	public static final int ERROR_DATA_NO_RECORD = 2;
	public static final String KEY_WEB_VERSION = "webVersion";
	public static final String KEY_ERROR_DATA = "errorData";
	public static final int REQUEST_CODE_DOWNLOAD = 1001;
	public static final int DEFAULT_DOWNLOAD_SIZE = 3000000;
	public static final float BYTES_PER_MB = 1E06F;
	public static final int BYTES_PER_KB = 1000;
	public static final double DOWNLOAD_PROGRESS_RATIO = 0.7;
	public static final double UNZIP_PROGRESS_RATIO = 0.3;

	/**
	 * Joins the values in the order webVersion, path, description, fileName, which differs from
	 * the parameter order. ("S1", "2.0", "a.zip", "global") gives "S1_2.0_global_a.zip", and
	 * callers here pass the session id as webVersion.
	 */
	public static String buildCacheKey(String webVersion, String path,
			String fileName, String descriprion) {
		StringBuffer sb = new StringBuffer();
		sb.append(webVersion).append("_").append(path).append("_").append(descriprion)
				.append("_").append(fileName);

		return sb.toString();
	}

	/**
	 * Reads "version" from the first map only, and returns null for a null or empty list.
	 */
	public static String extractVersion(
			ArrayList<HashMap<String, String>> recordarray) {
		String version = null;
		if (null != recordarray && recordarray.size() > 0) {
			HashMap<String, String> map = recordarray.get(0);
			version = map.get("version");
		}

		return version;
	}

	/**
	 * get function by module key.
	 * 
	 * @param app
	 * @param moduleId
	 * @return
	 */
	public static ArrayList<String> getFunctionsByModule(HSBCMain app,
			String moduleId) {

		// Returns the module's "mapping" list, or null when the module is not found or any
		// exception occurs during the lookup.
		ArrayList<String> functionsLists;
		try {
			Map<String, Object> receivedConfig = CacheKeys.getModule(moduleId,
					app.getRegionalConfig());

			if (null == receivedConfig) {
				functionsLists = null;
			} else {
				functionsLists = (ArrayList<String>) receivedConfig
						.get("mapping");
			}

		} catch (Exception e) {
			LOG.error("Getting functions by module Id failed", e);
			functionsLists = null;
		}
		return functionsLists;
	}

	/**
	 * Also empties extraHosts, so every version goes through preparation again on its next start.
	 */
	public static void clearFunctionTable(HSBCMain app) {
		if (functionTable != null) {
			functionTable.clear();
		}
		app.extraHosts.clear();
	}

	/**
	 * @param functionsLists
	 * @param functionTableItem
	 * @return
	 */
	public static boolean allFunctionsReady(
			ArrayList<String> functionsLists,
			HashMap<String, Boolean> functionTableItem) {

		// Null inputs give false. An empty function list gives true, since no mapping has to be
		// checked.
		if (null == functionsLists || null == functionTableItem) {
			return false;
		}

		for (String mappingName : functionsLists) {
			Boolean isReady = functionTableItem.get(mappingName);
			// A mapping that is missing counts the same as one marked false.
			if (null == isReady || (!isReady)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the live static map, so changes made by callers affect the readiness checks in
	 * openModule.
	 */
	public static HashMap<String, HashMap<String, Boolean>> getFunctionTable() {
		return functionTable;
	}

	/**
	 * download task callback.
	 * 
	 * @param info
	 *            downloaded resource
	 */
	private void onDownloadSuccess(DownloadInfo info) throws DownloadException {
		LOG.debug("==execute downloadTaskSuccess");
		handleTaskFinished(info);

	}

	/**
	 * when all downloads are handled, start unzipping or leave the flow.
	 */
	public void handleTaskFinished(DownloadInfo info) throws DownloadException {
		// Acts only when downloadCount reaches the number of registered resources; earlier calls
		// only log.
		LOG.debug("==execute task hanlde:{}/{}", downloadCount, resourceZipList.size());
		if (downloadCount == resourceZipList.size()) {
			LOG.debug("remove count down time out");
			timeoutHandler.removeCallbacks(timeoutRunnable);
			// cancelButton and titleText come from createProgressDialog, so this needs
			// startDownloadTasks to have shown the progress dialog first.
			if (cancelButton.getVisibility() == View.VISIBLE) {
				cancelButton.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isEmpty(downloadUnzip)) {
				titleText.setText(downloadUnzip);
			}
			if (downloadsOk) {
				startUnzipTasks(info);
			} else {
				// After a download failure the run is stopped with an exception, unless the user
				// cancelled, in which case the flow goes on with the resources already on the
				// device.
				if (!userCanceled) {
					LOG.debug("===have download error===");
					throw new DownloadException("resource prepare fail");
				}
				LOG.debug("==go to next page when user canceled download");
				if (clickFlow) {
					openModule(resourcePath);
				} else {
					LOG.debug("=====5");
					notifyVersionReady();
				}
			}
		}
	}

	public static final int TYPE_DOWNLOAD = 7;

	private void handleUnzipSuccess(DownloadInfo info)
			throws DownloadException {

		// Marks the zip's optional functions ready, replacing the false that processZipList set
		// for zips with no earlier copy.
		markOptionalMappings(info, true);
		finishIfAllDone(info);
	}

	/**
	 * Only startFromBundle assigns this, and the caller's bundle is reused as the data of the
	 * result message.
	 */
	private Bundle resultBundle = null;

	private void sendResultMessage(String result) {
		// initState runs first and resets flags, counters, lists and labels, ready for the next
		// start. It reads the activity, so the activity must still be set.
		initState();
		Message msg = Message.obtain();
		msg.what = 41;

		// When no resource path is known, the result is forced to "fail" whatever was passed in.
		if (!StringUtils.isEmpty(resourcePath)) {
			LOG.debug("sendSSO message:{}", resourcePath);
			resultBundle.putString("webResourcePath", resourcePath);
			resultBundle.putString("result", result);
			msg.setData(resultBundle);
		} else {
			resultBundle.putString("result", "fail");
			msg.setData(resultBundle);
		}

		resultHandler.sendMessage(msg);

	}

	public static final int TYPE_BUNDLED = 8;

	public static final int TYPE_CONFIG = 9;

	/**
	 * Unzip tasks are created with TYPE_UNZIP and handleCallback dispatches on TYPE_UNZIP_ALT.
	 * Both are 10, so they match.
	 */
	public static final int TYPE_UNZIP = 10;
	public static final int TYPE_UNZIP_ALT = 10;

	public static ResourcePrepareManager getInstance() {
		// Uses the class lock, so callers on different threads still share one instance.
		synchronized (ResourcePrepareManager.class) {
			if (instance == null) {
				instance = new ResourcePrepareManager();
			}
			return instance;
		}
	}

	/**
	 * Used when a module's functions are not all ready. The progress dialog is closed before the
	 * error screen starts.
	 */
	private void openFuncError() {
		dismissProgressDialog();
		Intent intent = new Intent(activity, FuncErrorActivity.class);
		activity.startActivity(intent);
		activity.playRightLeftTransition();
	}

	public static boolean needsRedownload(PrefsHelper pre, String webVersion,
			String path, String description, String hash, String cloudChecksum) {
		// The answer is true unless the cloud checksum is non-empty and equals the saved one,
		// ignoring case. Any exception while reading or comparing also leaves it true.
		boolean download = true;
		try {
			String localChecksumKey = buildCacheKey(webVersion, path, hash,
					description);

			String localChecksum = pre.getString(localChecksumKey);

			if (!StringUtils.isEmpty(cloudChecksum)
					&& localChecksum.equalsIgnoreCase(cloudChecksum)) {
				download = false;

			}
		} catch (Exception e) {

		}

		return download;
	}

	public static boolean hasSavedChecksum(PrefsHelper pre, String webVersion,
			String path, String description, String fileName) {
		// True when a non-empty checksum is stored under the key. The key has the same parts as
		// the one in needsRedownload, with fileName in the hash position.
		boolean flag = false;
		try {
			String localChecksumKey = buildCacheKey(webVersion, path,
					fileName, description);

			String localChecksum = pre.getString(localChecksumKey);

			LOG.debug(localChecksumKey + " savedCheckSum " + localChecksum);

			if (!StringUtils.isEmpty(localChecksum)) {
				flag = true;
			}
		} catch (Exception e) {

		}

		return flag;
	}

	/**
	 * Writes under the same key layout that needsRedownload and hasSavedChecksum read.
	 */
	public static void saveChecksum(PrefsHelper pre, String webVersion,
			String path, String fileName, String description, String value) {
		String key = buildCacheKey(webVersion, path, fileName,
				description);

		pre.putString(key, value);
	}

	/**
	 * Reset by initState and resetCounters. When set, handleTaskFinished continues after a failed
	 * download instead of failing the run.
	 */
	boolean userCanceled = false;

	/**
	 * Opens the module from a prepared path. Headless runs report success instead, and a module
	 * whose mapped functions are not all ready in functionTable for this version gets the function
	 * error screen. A null entry point ends as notifyVersionReady.
	 */
	private void openModule(String resourcePath) {

		hideLoadingDialog();

		if (headless) {
			sendResultMessage("success");
			return;
		}

		String entryPoint;
		LOG.debug("moduleId" + moduleId);
		LOG.debug("funcTable:{}", functionTable);
		// A null list means the module declares no mappings, and the readiness check is skipped.
		ArrayList<String> functionsLists = getFunctionsByModule(app, moduleId);
		if (functionsLists != null) {
			// check if all functions of the module are ready
			if (functionTable != null
					&& allFunctionsReady(functionsLists,
							functionTable.get(webVersion))) {
				// ok
			} else {
				// show error page
				openFuncError();
				return;
			}

		}

		entryPoint = com.melviza.hsbcpersonalbanking.startup.AppStartup.getEntryPoint(functionId,
				resourcePath);

		if (entryPoint != null) {
			// NFC modules bypass ModuleLauncher and need the activity to be a HomeActivity, since
			// it is cast directly.
			if ("nfc_android".equalsIgnoreCase(moduleId)) {
				LOG.debug("@@ clicked {}", "nfc_android");
				NfcNavigator.startNfcFlow((HomeActivity) activity);
			} else if (moduleId.indexOf("nfc_") >= 0) {
				NfcNavigator.openActivityForKey((HomeActivity) activity, functionId);

			} else {
				ModuleLauncher.launch(activity, entryPoint, allowCancel,
						moduleId);
			}
		} else {
			LOG.debug("=====4");
			notifyVersionReady();
		}
	}

	/**
	 * Registers the bundled zip only while no record exists under its record key for this version;
	 * a stored record means it was unpacked already. The receipt has no ZipInfo or hash, so other
	 * code checks for "bundled" before reading those.
	 */
	private void addBundledResource(String sessionId, String webVersion,
			String resourcePath, String localdir) {

		String rec_bundled = new PrefsHelper(activity).getString(BundledResourceTask
				.getRecordKey(activity, webVersion));

		if (StringUtils.isEmpty(rec_bundled)) {
			DownloadInfo receipt = new DownloadInfo();
			receipt.setName(sessionId);
			receipt.setDescription("bundled");
			receipt.setPath(webVersion);
			receipt.setChecksum(localdir);
			receipt.setUrl(resourcePath);

			registerResource(receipt);

		} else {
			LOG.debug("====bundled zip already unziped====");
		}
	}

	@Override
	public void handleCallback(CallbackTask task, int type) {
		try {
			LOG.debug("== task callback");

			// Result code 3 from any task is turned into the SSL pinning path. There the catch
			// below broadcasts the exception and does not call handleError.
			if (task.getResultCode() == 3) {
				throw new Exception("SSL pining Exception");
			}

			// Unknown type codes are ignored without any counter being changed.
			switch (type) {
			case TYPE_BUNDLED: {
				handleBundledResult((BundledResourceTask) task);
				break;
			}
			case TYPE_DOWNLOAD: {
				LOG.debug("==download task callback");
				handleDownloadResult((DownloadTask) task);
				break;
			}
			case TYPE_UNZIP_ALT: {
				handleUnzipResult((UnzipTask) task);
				break;
			}
			case TYPE_CONFIG: {
				handleConfigResult((GlobalConfigTask) task);
				break;
			}
			default:
				break;

			}

		} catch (DownloadException e) {
			LOG.error("handle callback error", e);
			handleError(e);
		} catch (Exception e) {
			if ("SSL pining Exception".equals(e.getMessage())) {
				SslPinningBroadcaster.broadcastSslException(activity);
			} else {
				LOG.error("handle callback error", e);
				handleError(e);
			}
		}
	}

	/**
	 * Private, so instances only come from getInstance. The timeout handler is built once here and
	 * shared with the download and unzip tasks.
	 */
	private ResourcePrepareManager() {

		timeoutHandler = new ProgressMessageHandler(this);

	}

	/**
	 * Acts only when downloadTaskCount reaches the size of the list, which may have shrunk by the
	 * failed optional zips. On success it cleans the cache, marks the version prepared and opens
	 * the module, reports a result or signals readiness.
	 */
	private void finishIfAllDone(DownloadInfo info) throws DownloadException {
		if (downloadTaskCount == this.resourceZipList.size()) {
			// Checksum-list receipts are gathered before the list is dropped, so that CacheCleaner
			// can check them.
			ArrayList<DownloadInfo> checksumlist = new ArrayList<>();
			for(DownloadInfo task:this.resourceZipList){
				if(task.getDescription() == "checksumlist"){
					checksumlist.add(task);
				}
			}
			this.resourceZipList.clear();
			// The list and failedFuncList become null here, so registering or finishing again
			// needs initState first.
			this.resourceZipList = null;

			failedFuncList.clear();
			failedFuncList = null;

			LOG.debug("remove count down time out");
			timeoutHandler.removeCallbacks(timeoutRunnable);

			if (unzipOk) {
				resetSkipCount();

				CacheCleaner.checkAndCleanCache(activity, checksumlist);

				// The receipt's path holds the web version, so this marks the version as prepared
				// for the early exit in executePrepare.
				app.extraHosts.add(info.getPath());

				dismissProgressDialog();

				LOG.debug(
						"========= download external config process time:{}",
						new Date().getTime() - checkStartDate.getTime());

				String url = info.getUrl();

				if (clickFlow) {
					openModule(url);
				} else {
					if (headless) {
						sendResultMessage("success");
						return;
					} else {
						LOG.debug("=====6");
						notifyVersionReady();
						LOG.debug("==download and unzip successful");

						// download complete update local version
						String version = RegionalConfigUtil
								.getWhatsnewVersion(activity);
						if (StringUtils.isNotEmpty(version)) {
							new PrefsHelper(activity).putString(
									"onboarding_clientpack_version", version);
						}
					}
				}

				// Not reached in the headless branch, which returns first, so zipInfoMap is not
				// cleared there.
				clearUnusedCache();

			} else {
				throw new DownloadException("resource prepare fail");
			}

		}
	}

	/**
	 * Resets run flags and counters, builds new lists and maps, and loads every dialog label for
	 * the activity's language. It does not reset downloadTotal or downloadedBytes; resetCounters
	 * does.
	 */
	private void initState() {
		LOG.debug("==========start preparedTask");
		checkStartDate = new Date();

		downloadsOk = true;
		unzipOk = true;
		downloadCount = 0;
		downloadTaskCount = 0;

		userCanceled = false;
		hasUnzipRecord = true;

		app = (HSBCMain) activity.getApplicationContext();

		sessionId = EntityLoader.getEntityId(activity);

		resourceZipList = new ArrayList<DownloadInfo>();
		zipInfoMap = new HashMap<String, HashMap<String, ZipInfo>>();
		failedFuncList = new ArrayList<DownloadInfo>();
		globalConfigTasksList = new ArrayList<GlobalConfigTask>();

		// Set to true at each start. Config failures and required zips with no saved checksum
		// clear it, which takes away the skip and cancel options.
		this.firstRun = true;

		String language = activity.getLanguage();
		// get text for error dialog
		downloadDialogTitle = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadDialogTitle",
				language);
		downloadDialogMessage = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadDialogMessage",
				language);
		downloadDialogTitleNoCancel = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null,
				"downloadDialogTitleWithoutCancelOption", language);
		downloadDialogMessageNoCancel = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null,
				"downloadDialogMessageWithoutCancelOption", language);
		resourcePrepareTitle = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "resourcePrepareTitle",
				language);
		downloadDialogConfirm = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadDialogConfirm",
				language);
		downloadDialogCancel = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadDialogCancel",
				language);
		cancelLabel = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "cancel", language);
		downloadOverTime = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadOverTime", language);
		downloadUpdateComplete = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadUpdateComplete",
				language);
		downloadErrorRetry = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadErrorRetry", language);
		downloadUnzip = RegionalConfigUtil.getLabel(activity,
				activity.localisedString, null, "downloadUnzip", language);
	}

	/**
	 * Label shown as the progress title once all downloads are counted and unzipping begins.
	 */
	private String downloadUnzip = null;

	/**
	 * Starts one unzip task for each non-bundled receipt that is left. With [bundled, g1, l1]
	 * where optional l1 failed, only g1 is unzipped: bundled already counted 1, and g1's unzip
	 * brings the count to 2, the new list size.
	 */
	private void startUnzipTasks(DownloadInfo info) throws DownloadException {

		resourceZipList.removeAll(failedFuncList);
		boolean hasUnziped = false;
		for (DownloadInfo receipt : resourceZipList) {
			// bundled zip do not need unzip
			if ("bundled".equals(receipt.getDescription())) {
				continue;
			}

			hasUnziped = true;

			// Every receipt apart from the bundled one must have a ZipInfo and a file name;
			// otherwise the run fails as a config error.
			if (receipt.getZipInfo() == null || receipt.getHash() == null) {
				throw new DownloadException("resource config error");
			}

			UnzipTask unzipTask = new UnzipTask(activity, this, TYPE_UNZIP, this.timeoutHandler);
			activity.addTask(unzipTask);
			unzipTask.execute(receipt);

		}

		// When only the bundled zip remains, no unzip callback will come, so the finish check runs
		// here.
		if (!hasUnziped) {
			finishIfAllDone(info);
		}
	}

	private void registerResource(DownloadInfo info) {
		// The receipt is always added first, so a global zip that matches on disk is still
		// downloaded and unzipped; the check below only keeps its size out of downloadTotal.
		resourceZipList.add(info);

		if ("global".equals(info.getDescription())) {

			// The SHA-512 digest of the file in the target folder is compared with the config
			// hashcode, ignoring case.
			String digest = EntityLoader.computeFileDigest(
					info.getChecksum() + File.separator + info.getHash(),
					"SHA-512");
			if (null != digest
					&& digest.equalsIgnoreCase(info.getZipInfo().getHashcode())) {
				return;
			}
		}

		if (!"bundled".equals(info.getDescription())) {

			LOG.debug("===need download zip file size:{}K", info.getZipInfo()
					.getSize());

			// An always-unzip zip adds to the expected size only when its saved checksum differs
			// from the cloud one. Any other non-bundled zip always adds its size.
			if(info.getZipInfo().isAlwaysunzip()){

				if(needsRedownload(new PrefsHelper(activity), sessionId, info.getPath(), info.getDescription(), info.getHash(), info.getZipInfo().getHashcode())){
					this.downloadTotal += info.getZipInfo().getSize() * 1000;
				}

			}else{
				this.downloadTotal += info.getZipInfo().getSize() * 1000;
			}

		}

	}

	/**
	 * Public and read by the skip and cancel checks. initState sets it to true.
	 */
	public boolean firstRun = true;

	/**
	 * Clears the counters, byte totals, flags and current lists in place. failedFuncList and
	 * functionTable are left as they are.
	 */
	public void resetCounters() {
		downloadsOk = true;
		unzipOk = true;
		downloadTotal = 0;
		downloadedBytes = 0;
		downloadCount = 0;
		downloadTaskCount = 0;

		userCanceled = false;

		if (resourceZipList != null) {
			resourceZipList.clear();
		}

		if(zipInfoMap != null){
			zipInfoMap.clear();
		}
		resourceFailed = false;

		LOG.debug("===reset data");

	}

	/**
	 * Passes the zips of this run to clearUnmappedZipRecord and then sets zipInfoMap to null.
	 * Errors are only logged.
	 */
	public void clearUnusedCache() {
		try {
			PrefsHelper pre = new PrefsHelper(activity);

			pre.clearUnmappedZipRecord(sessionId,
					webVersion, zipInfoMap);

			zipInfoMap.clear();
			zipInfoMap = null;

		} catch (Exception e) {
			LOG.error("clearNoUseCachedRecord error", e);
		}

	}

	/**
	 * Reuses the web version of the previous run and leaves entryMode, clickFlow and headless as
	 * they were.
	 */
	public void startWithCurrentVersion(HSBCActivity activity, Handler handler) {
		this.activity = activity;
		this.resultHandler = handler;
		// enter via version number
		initState();
		executePrepare(webVersion);
	}

	/**
	 * Headless entry for a version given in a bundle. A missing or empty version returns without
	 * any message. extraHosts is cleared, so the version is always prepared again, and the bundle
	 * is reused as the reply payload.
	 */
	public void startFromBundle(HSBCActivity activity,
			Handler resultHandler, Bundle bundles) {
		this.entryMode = MODE_BUNDLE;
		this.webVersion = null;
		if (bundles != null) {
			this.webVersion = bundles.getString("webVersion");
		}

		if (StringUtils.isEmpty(webVersion)) {
			return;
		}

		// enter via version number
		if (activity != null) {
			this.activity = activity;
		} else {
			throw new IllegalArgumentException(
					"owner must not be null");
		}

		this.resultHandler = resultHandler;
		this.allowCancel = false;
		this.moduleId = null;
		this.functionId = null;

		this.clickFlow = false;
		this.headless = true;

		resultBundle = bundles;

		initState();
		app.extraHosts.clear();

		executePrepare(webVersion);
	}

	/**
	 * An empty version is answered at once with what 27, the same message that notifyVersionReady
	 * sends in this mode.
	 */
	public void startWithVersion(HSBCActivity activity,
			Handler resultHandler, String mobileVersion) {
		this.entryMode = MODE_VERSION;
		if (StringUtils.isEmpty(mobileVersion)) {
			if (resultHandler != null) {
				LOG.debug("=====1");
				resultHandler.sendEmptyMessage(27);
			}
			return;
		}
		// enter via version number
		if (activity != null) {
			this.activity = activity;
		} else {
			throw new IllegalArgumentException(
					"owner must not be null");
		}

		this.resultHandler = resultHandler;
		this.allowCancel = false;
		this.moduleId = null;
		this.functionId = null;

		this.clickFlow = false;
		this.headless = false;

		initState();
		executePrepare(mobileVersion);
	}

	/**
	 * The activity is checked before the debounce. An ignored click changes no state, and
	 * lastClickTime is updated only on accepted clicks.
	 */
	public void startFromClick(HSBCActivity activity,
			Handler resultHandler, String mobileVersion, boolean allowCancel,
			String moduldID, String action) {
		this.entryMode = MODE_CLICK;

		if(activity == null){
			throw new IllegalArgumentException(
					"owner must not be null");
		}

		long newClick = new Date().getTime();

		// If the last accepted click was at 8,500 ms, a click at 10,000 ms (1,500 ms later) is
		// ignored and one at 11,600 ms is accepted.
		if (newClick - lastClickTime < 3000) {
			LOG.debug("===dont click so fast===");
		} else {

			lastClickTime = newClick;
			this.activity = activity;

			this.resultHandler = resultHandler;

			this.allowCancel = allowCancel;
			this.moduleId = moduldID;
			this.functionId = action;
			this.clickFlow =true;
			this.headless = false;

			initState();
			executePrepare(mobileVersion);
		}

	}

	/**
	 * Sets the retry mode and reruns the last version. notifyVersionReady sends nothing in this
	 * mode.
	 */
	public void startFromRetry(HSBCActivity activity,
			Handler resultHandler) {
		this.entryMode = MODE_RETRY;
		this.startWithCurrentVersion(activity, resultHandler);
	}

	public void reopenModule() {
		openModule(resourcePath);
	}

	public boolean isResourceListEmpty() {
		return resourceZipList== null || resourceZipList.size() == 0;
	}

	/**
	 * Shows the activity's dialog with id 0 unless headless. Failures are only logged.
	 */
	public void showLoadingDialog() {
		synchronized (this) {
			try {
				if (!headless) {
					activity.showDialog(0);
				}
			} catch (Exception e) {
				LOG.error("showProgressDialog error");
			}
		}
	}

	public void hideLoadingDialog() {
		synchronized (this) {

			try {
				if (!headless) {
					activity.dismissDialog(0);
				}
			} catch (Exception e) {
				LOG.error("hideProgressDialog error");
			}
		}
	}

	private Handler timeoutHandler = null;

	/**
	 * Posted with the timeout in startDownloadTasks and removed once the downloads or the whole
	 * run have finished.
	 */
	private Runnable timeoutRunnable = new ProgressTitleUpdater(this);

	Dialog progressDialog = null;

	private ProgressBar progressBar = null;

	private TextView percentText = null;

	private TextView titleText = null;

	/**
	 * Headless runs get a "fail" message. Otherwise ErrorActivity opens when the retry label
	 * exists, and the activity's dialog with id 5 appears when it does not.
	 */
	private void handleError(Exception e) {
		dismissProgressDialog();
		if (headless) {
			sendResultMessage("fail");
		} else {
			if (downloadErrorRetry != null) {
				showErrorFlow();

			} else {
				activity.showDialog(5);
			}
		}
	}

	private synchronized void showErrorFlow() {
		// dismiss progress Dialog
		dismissProgressDialog();
		if (headless) {
			sendResultMessage("fail");
		} else {
			Intent intent = null;

			// check zip in local
			intent = new Intent(activity, ErrorActivity.class);
			// Tells ErrorActivity whether an earlier unpacked copy can still be used.
			if (hasUnzipRecord) {
				LOG.debug("go error flow has unzip record");
				intent.putExtra(ResourcePrepareManager.KEY_ERROR_DATA, ERROR_DATA_HAS_RECORD);
			} else {
				LOG.debug("go error flow no unzip record");
				intent.putExtra(ResourcePrepareManager.KEY_ERROR_DATA, ERROR_DATA_NO_RECORD);
			}
			// Request code 10 identifies this screen's result to the activity.
			activity.startActivityForResult(intent, 10);

			activity.playRightLeftTransition();
		}

	}

	/**
	 * download progress callback
	 * 
	 * @param bytes
	 */
	protected void updateProgress(long bytes) {
		try {
			downloadedBytes += bytes;
			if (downloadTotal == 0) {
				// An expected size of zero is replaced by 3,000,000, which also avoids dividing by
				// zero. The replacement stays for the rest of the run.
				downloadTotal = 3000000;
			}
			int lastPercentageY = (int) ((downloadedBytes * 100 / downloadTotal) * 0.7);

			int progress;
			// Capped at 100 for when more bytes arrive than expected.
			if (lastPercentageY <= 100) {
				progress = lastPercentageY;
			} else {
				progress = 100;
			}

			progressBar.setProgress(progress);
			if (downloadUpdateComplete == null) {
				percentText.setText(progress + "%");
			} else {
				percentText.setText(progress + "% " + downloadUpdateComplete);
			}

		} catch (Exception e) {
			LOG.error("updateDownloadProgressRate error", e);

		}
	}

	protected void showDownloadProgress() {

		dismissProgressDialog();

		RelativeLayout layout = (RelativeLayout) activity
				.findViewById(R.id.layout_loading);

		// before resource prepare the Spinner must set invisible!
		if (layout != null) {
			// Assumes the loading layout contains the spinner view; a missing one would throw
			// here.
			View load = layout.findViewById(R.id.splashloadingSpinner);
			load.setVisibility(View.INVISIBLE);
		}

		// check to create the dialog
		if (progressDialog != null) {

			if (progressDialog.isShowing()) {
				progressDialog.show();
			}

			// do'nt create again
		} else {
			createProgressDialog();

			progressDialog.show();
		}
	}

	/**
	 * Download Set the progress dialog.
	 */
	protected void createProgressDialog() {

		RelativeLayout layout = (RelativeLayout) activity
				.findViewById(R.id.layout_loading);

		if (layout == null || layout.getVisibility() == View.INVISIBLE) {

			progressDialog = new Dialog(activity, R.style.FullHeightDialog);
			progressDialog.setContentView(R.layout.download_progress_dialog);
		} else {
			progressDialog = new Dialog(activity, R.style.dialog_not_dim);
			progressDialog
					.setContentView(R.layout.splash_download_progress_dialog);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);

		titleText = (TextView) progressDialog
				.findViewById(R.id.progressBarTitle);
		progressBar = (ProgressBar) progressDialog
				.findViewById(R.id.progressBar);
		percentText = (TextView) progressDialog
				.findViewById(R.id.progressPercent);

		cancelButton = (Button) progressDialog.findViewById(R.id.btnCancel);
		progressDialog.show();

		cancelButton.setOnClickListener(new CancelDownloadClickListener(this));
		if (canSkipDownload()) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setEnabled(true);

			if (!hasSkipCount()) {
				// click not use DownloadCancel text.
				if (!StringUtils.isEmpty(cancelLabel)) {
					cancelButton.setText(cancelLabel);
				}
			} else {
				if (!StringUtils.isEmpty(downloadDialogCancel)) {
					cancelButton.setText(downloadDialogCancel);
				}
			}

			if (!StringUtils.isEmpty(resourcePrepareTitle)) {
				titleText.setText(resourcePrepareTitle);
			}

		} else {

			cancelButton.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(downloadDialogTitleNoCancel)) {
				titleText.setText(downloadDialogTitleNoCancel);
			}
		}

		if (downloadUpdateComplete == null) {

			percentText.setText("0%");
		} else {

			percentText.setText("0% " + downloadUpdateComplete);
		}

		// A maximum of 100 matches the percentages that updateProgress passes to setProgress.
		progressBar.setMax(100);
	}

	Button cancelButton;

	/**
	 * True only when a skip limit is set, this is the first run and fewer skips than the limit are
	 * stored: with a limit of 3, a stored "2" allows a skip and "3" does not.
	 */
	public boolean canSkipDownload() {
		Boolean canSkip = false;
		RegionalConfig config = app.getRegionalConfig();

		if (hasSkipCount()) {
			if (firstRun && this.getSkipCount() < config.getSkipCount()) {
				canSkip = true;
			}
		}

		return canSkip;
	}

	public boolean hasSkipCount() {
		RegionalConfig config = app.getRegionalConfig();
		if (config != null && config.getSkipCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Without a skip limit only firstRun decides. With a limit, the stored count must also be
	 * below it.
	 */
	public boolean isCancelAllowed() {
		Boolean canCancel = false;
		RegionalConfig config = app.getRegionalConfig();

		if (hasSkipCount()) {
			if (firstRun && this.getSkipCount() < config.getSkipCount()) {
				canCancel = true;
			}
		} else {
			if (firstRun) {
				canCancel = true;
			}
		}

		return canCancel;
	}

	/**
	 * Follows isCancelAllowed, except that with no skip limit and firstRun cleared, the answer is
	 * false only when the entity map has exactly one entry.
	 */
	public boolean canSkipPrepare() {

		Boolean canSkipPrepare = false;
		RegionalConfig config = app.getRegionalConfig();
		if (hasSkipCount()) {
			if (firstRun && this.getSkipCount() < config.getSkipCount()) {
				canSkipPrepare = true;
			}
		} else {
			if (firstRun) {
				canSkipPrepare = true;
			} else {
				if (app.getEntityMap() != null
						&& app.getEntityMap().size() == 1) {
					canSkipPrepare = false;
				} else {
					canSkipPrepare = true;
				}
			}

		}
		return canSkipPrepare;
	}

	/**
	 * Stores "1" when no count exists yet, otherwise the parsed count plus one.
	 */
	public void incrementSkipCount() {
		PrefsHelper pre = new PrefsHelper(activity);
		if (!StringUtils.isEmpty(pre.getString(getSkipCountKey()))) {

			int count = Integer.parseInt(pre.getString(getSkipCountKey()));
			count++;
			pre.putString(getSkipCountKey(),
					String.valueOf(count));
		} else {
			pre.putString(getSkipCountKey(), String.valueOf(1));
		}

	}

	/**
	 * The key is "<webVersion>_skipCount", so skip counts are kept for each version; a null
	 * version gives "null_skipCount".
	 */
	public String getSkipCountKey() {

		return getWebVersion() + "_skipCount";
	}

	public boolean isResourceFailed() {
		return resourceFailed;
	}

	/**
	 * Version mode gets what 27 and bundle mode a "success" result message. Click and retry modes
	 * get nothing here.
	 */
	public void notifyVersionReady() {
		if (MODE_VERSION == entryMode) {
			resultHandler.sendEmptyMessage(27);
		} else if (MODE_BUNDLE == entryMode) {
			sendResultMessage("success");
		}

	}

	public boolean isFromButton() {

		return clickFlow;
	}

}
