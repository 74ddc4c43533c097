package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.FileUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hook for native file sharing via android viewer.
 * <ul>
 * <li>If the file is not to be copied to the public folder, launch the viewer
 * with a content Uri from the file provider ({@link #launchViewer(String)}).
 * Otherwise go with the following steps:
 * <li>Check the external storage has enough free space.
 * <li>Copy the source file to the specified path in public folder.
 * <li>If copy failed, then callback called with error code.
 * <li>If copy succeeded, then send the file Uri to viewer for preview.
 * <li>In case failed to launch the viewer, e.g, no viewer in current phone,
 * callback will called with appropriate code.
 * </ul>
 * 
 *
 */

public class FileShareHook extends BaseHook2 {

	private static final org.slf4j.Logger LOGGER = new ClassLogger(FileShareHook.class);

	private static final long MIN_FREE_SPACE = 300 * 1024; // 300 KB

	private Uri shareFileUri;
	private int showPreview = 0;
	private String saveFilePath = null;
	private int copyToPublicFolder = 0;
	private int packageSpecific = 0;
	private String filePath = "";
	private String publicFilePath = "";
	private String callbackJs = null;

	private void launchViewer(final String mimeType) throws HookException {
		if (null == shareFileUri) {
			throw new HookException("ShareFileUri is null");
		}

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(shareFileUri, mimeType);
		if (null != intent
				.resolveActivity(hostContext.getPackageManager())) {
			// An activity found that can handle viewing the file
			((Activity) hostContext).startActivityForResult(intent, 5);

		} else {
			// No app could open the file, callback return error
			if (StringUtils.isNotEmpty(callbackJs)) {
				loadJs(webView, buildCallbackJs(callbackJs, this.buildStatus("P007")));
				LOGGER.debug("===========callback P007");
			}
		}
	}

	private void parseParams(String data) throws JSONException {
		final JSONObject jsonData = new JSONObject(data);

		if (jsonData.has("filePath")) {
			saveFilePath = jsonData.getString("filePath");
		} else {
			LOGGER.error("ShareFile saveFilePath Parameter is invalid!");
		}

		if (jsonData.has("showPreview")) {
			showPreview = jsonData.getInt("showPreview");
		} 

		if (jsonData.has("copyToPublicFolder")) {
			copyToPublicFolder = jsonData.getInt("copyToPublicFolder");
		} else {
			LOGGER.error("ShareFile copyToPublicFolder Parameter is invalid!");
		}

		if (jsonData.has("package-specific")) {
			packageSpecific = jsonData.getInt("package-specific");
		} else {
			LOGGER.error("ShareFile packageSpecific Parameter is invalid!");
		}
	}

	@Override
	public void onActivityResult(final Context context, Handler handler, final int resultCode, final Intent rdata) {
		if(resultCode == Activity.RESULT_CANCELED) {
			if (StringUtils.isNotEmpty(callbackJs)) {
				loadJs(webView, buildCallbackJs(callbackJs, this.buildStatus("0000")));
				LOGGER.debug("===========callback success");
			}
		} else {
			if (StringUtils.isNotEmpty(callbackJs)) {
				loadJs(webView, buildCallbackJs(callbackJs, this.buildStatus("P003")));
			}
		}
	}
		
	@Override
	public void execute(Context context, WebView webView,
			Handler messageHandler, String jsonData,
			JSONObject routingParamJson) {
		try {
			this.parseParams(jsonData);
			callbackJs = routingParamJson.getString("callbackjs");

			if (null == saveFilePath) {
				throw new HookException("Missed the saveFilePath");
			}

			// Source path
			if (!saveFilePath.startsWith("cacheFile://")) {
				throw new HookException("Save file path format error");
			}

			saveFilePath = saveFilePath.substring("cacheFile://"
					.length());
			filePath = AppStartup.getCacheFolder(hostContext) + File.separator
					+ saveFilePath;
			if (!DownloadFileHook.isInsideDir(AppStartup.getCacheFolder(hostContext) + File.separator, filePath)) {
				throw new HookException("Save file path format error");
			}

			if (0 == copyToPublicFolder) {
				File file = new File(filePath);
				if (file.exists()) {
					// Use file provider to grant a temporary access
					shareFileUri = FileProvider.getUriForFile(hostContext,
							hostContext.getPackageName() + ".fileprovider",
							file);
					// Launch third party viewer
					launchViewer(hostContext.getContentResolver().getType(shareFileUri));

				} else {
					throw new HookException("No such file exists in: "
							+ filePath);
				}

			} else if (1 == copyToPublicFolder) {
				if (0 == packageSpecific) {
					publicFilePath = AppStartup.getPublicFolder(hostContext) + File.separator + saveFilePath;
				} else if (1 == packageSpecific) {
					publicFilePath = AppStartup.getPackageFolder(hostContext) + File.separator + saveFilePath;
				}

				// Check external storage has enough space or not
				File externalFilePath = Environment.getExternalStorageDirectory();
				LOGGER.debug("======external file path:{}",
						externalFilePath);
				StatFs externalStatFs = new StatFs(
						externalFilePath.getPath());
				long blockSize = externalStatFs.getBlockSize();
				long availableBlocks = externalStatFs.getAvailableBlocks();
				long externalFreeSize = blockSize * availableBlocks;
				LOGGER.debug("======external storage remain:{} bytes", externalFreeSize);
				File pdfFile = new File(filePath);
				LOGGER.debug("======pdf file size:{} bytes", pdfFile.length());

				if (externalFreeSize >= Math.max(MIN_FREE_SPACE, pdfFile.length())) {
					// Copy the pdf file to external storage
					boolean success = FileUtil.copyFile(filePath,
							publicFilePath);
					if (!success) {
						throw new HookException("Fail to copy pdf file");
					} else {
						// create file uri
						shareFileUri = Uri.fromFile(new File(publicFilePath));
						// Launch third party PDF viewer
						launchViewer("application/pdf");

					}
				} else {
					if (StringUtils.isNotEmpty(callbackJs)) {
						loadJs(webView, buildCallbackJs(callbackJs, this.buildStatus("P008")));
						LOGGER.debug("===========callback P008");
					}
				}
			}
		} catch (Exception e) {
			if (StringUtils.isNotEmpty(callbackJs)) {
				loadJs(webView, buildCallbackJs(callbackJs, this.buildStatus("P003")));
			} else {
				handleError(webView);
			}
			LOGGER.error("Fail to execute the hook:{}",
					e.getMessage());
		}
	}

}
