/*
 * Updates, downloads, processes and extracts the web resources listed for one package, and records
 * 'success', 'fail' or an empty string on the ResourceTransaction it returns. processResources
 * first passes the whole resource map to SandboxUtils.updateResources. Then, if the map lists
 * resources for the package code, it fills a SandboxDirs holder with the remote, storage and
 * folder paths that the three stages share.
 */
package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;
import android.os.Handler;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.json.WebRresources;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.webres.ResourceDownloader;
import com.melviza.hsbcpersonalbanking.webres.ResourceExtractor;
import com.melviza.hsbcpersonalbanking.webres.ResourceProcessor;
import com.melviza.hsbcpersonalbanking.webres.ResourceTransaction;
import com.melviza.hsbcpersonalbanking.webres.SandboxDirs;
import com.melviza.hsbcpersonalbanking.webres.SandboxUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WebResourceTask extends CallbackTask {

	private static final Logger log = new ClassLogger(WebResourceTask.class);

	private final Context context;
	private HashMap<String, ArrayList<WebRresources>> webResources;
	private final Handler handler;

	public WebResourceTask(final Context context, ActivityCallback taskOwner,
			HashMap<String, ArrayList<WebRresources>> webResources, int ref,
			Handler handler) {
		super(taskOwner, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
		this.handler = handler;
		this.webResources = webResources;
	}

	protected ResourceTransaction processResources(ResourceTransaction... args) {
		ResourceTransaction txnData = args[0];
		String taskId = txnData.getTaskId();
		String packageCode = txnData.getPackageCode();
		String result = "";
		SandboxUtils.updateResources(context, taskId, webResources);
		// A null map, or a package with no list, skips every stage and leaves the result empty.
		ArrayList<WebRresources> resourcesList = null;
		if (webResources != null) {
			resourcesList = webResources.get(packageCode);
		}
		if (resourcesList != null) {
			// prepare data for process
			String remoteSandbox = SandboxUtils.remoteSandboxPath(context, packageCode);
			String storageSandbox = SandboxUtils.storageSandboxPath(context, taskId, packageCode);
			SandboxDirs rootDirHolder = new SandboxDirs();
			String folderName = SandboxUtils.folderName(context, taskId, packageCode, rootDirHolder);
			rootDirHolder.setRemoteSandbox(remoteSandbox);
			rootDirHolder.setStorageSandbox(storageSandbox);
			rootDirHolder.setFolderName(folderName);
			// The folder name is also stored on the transaction, so the caller has it even when a
			// later stage fails.
			txnData.setFolderName(folderName);
			// process step: each step runs only when the previous one succeeded
			ResourceDownloader downloader = new ResourceDownloader(context, rootDirHolder);
			// The nested conditionals short-circuit. A false from download skips processing and
			// extraction, and a false from processing skips extraction. Any false yields 'fail'.
			try {
				result = downloader.download(context, resourcesList,
						handler, packageCode)
						? new ResourceProcessor(context, rootDirHolder).process(context,
								resourcesList, handler, taskId, packageCode)
								? new ResourceExtractor(context, rootDirHolder, taskId).extract() ? "success"
										: "fail"
								: "fail"
						: "fail";
			} catch (Exception e) {
				log.error("Process exception:", e);
				result = "fail";
			} catch (OutOfMemoryError e1) {
				log.error("OutOfMemoryError:", e1);
				result = "fail";
			}

		}
		// The transaction passed in is the one returned, now carrying the result.
		txnData.setResult(result);
		return txnData;

	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return processResources((ResourceTransaction[]) arg0);
	}

}
