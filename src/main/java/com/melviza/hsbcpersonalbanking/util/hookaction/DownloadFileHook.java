/*
 * Downloads one file named by a web page into the app's cache folder and reports the outcome to
 * the page's callback. execute parses the first entry of the files array into fields and a
 * Receipt. It then checks that url, filePath and callbackjs are present and that the network is
 * available, and startDownload confines the target path to the cache folder and runs a
 * PackageDownloadTask. Results arrive either through handleCallback, which dispatches on the
 * task's result code, or through DownloadMessageHandler, which reports P005.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.Receipt;
import com.melviza.hsbcpersonalbanking.data.task.PackageDownloadTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileHook extends BaseHook2 implements ActivityCallback {

    private static final Logger log = new ClassLogger(DownloadFileHook.class);

    private String url = null;
    private String method = null;
    private JSONObject params = null;
    private String filePath = null;
    private String fullFilePath = "";
    /**
     * Used only when the request omits expectedTime; the Receipt count is set only when
     * expectedTime is given.
     */
    private int expectedTime = 60;

    /**
     * Identifies this hook's task; handleCallback acts only on the matching callback id 1216.
     */
    private final int taskId = 1216;
    private String callbackJs = null;

    PackageDownloadTask downloadTask = null;
    private Receipt downloadRequest;

    private Handler handler = null;

    /**
     * Result code 0 means success and 1 means failure, each carrying a String result. Any other
     * code is ignored, and no callback is sent.
     */
    private void dispatchTaskResult(PackageDownloadTask downloadTask) {
        int returnValue = downloadTask.getResultCode();
        if(returnValue == 0) {
            onDownloadSuccess((String)downloadTask.getResult());
        } else if (1 == returnValue) {
            onDownloadFailure((String)downloadTask.getResult());
        }
    }

    private void parseParams(String jsonParam) throws JSONException {
        JSONObject param = new JSONObject(jsonParam);
        JSONArray fileArray = param.getJSONArray("files");
        // Only the first file is read; further entries in the array are ignored.
        JSONObject file = fileArray.getJSONObject(0);

        downloadRequest = new Receipt();
        if (file.has("url")) {
            url = file.getString("url");
            downloadRequest.setTitle(url);
        } else {
            log.error("DownloadFile url Parameter is invalid!");
        }

        if (file.has("method")) {
            method = file.getString("method");
            downloadRequest.setSubtitle(method);
        }

        if (file.has("params")) {
            params = file.getJSONObject("params");
            // The whole file object, not just its params, becomes the Receipt extras.
            downloadRequest.setExtras(file);
        }

        if (file.has("filePath")) {
            filePath = file.getString("filePath");
        } else {
            log.error("DownloadFile saveFilePath Parameter is invalid!");
        }


        if (file.has("expectedTime")) {
            expectedTime = file.getInt("expectedTime");
            downloadRequest.setCount(expectedTime);
        }
    }

    private void onDownloadSuccess( String paramString) {
        // A success result other than "0000" sends no callback at all.
        if(paramString.equals("0000") &&
                StringUtils.isNotEmpty(callbackJs)) {
            loadJs(webView, buildCallbackJs(callbackJs, buildStatus("0000")));
        }
        log.debug("==execute downloadTaskSuccess");
    }

    final void onDownloadFailure( String paramString) {
        if (StringUtils.isNotEmpty(callbackJs)) {
            loadJs(webView, buildCallbackJs(callbackJs, buildStatus(paramString)));
        }
        log.debug("==execute downloadTaskFail:{}", paramString);
    }

    public void startDownload() throws HookException {
        if(!this.filePath.startsWith("cacheFile://"))
            throw new HookException("Save file path format error");

        this.filePath = this.filePath.substring("cacheFile://".length());
        String cacheDir = AppStartup.getCacheFolder(this.context) + File.separator;
        this.fullFilePath = cacheDir + this.filePath;
        // Rejects any path that resolves outside the cache folder.
        if (!isInsideDir(cacheDir, this.fullFilePath))
            throw new HookException("Save file path format error");
        downloadRequest.setFooter(fullFilePath);
        this.downloadTask = new PackageDownloadTask(context, this, taskId, handler);
        this.downloadTask.execute(new Receipt[]{downloadRequest});
    }

    /**
     * Resolves both paths canonically, so ".." and symbolic links are resolved first, then
     * requires the target to sit strictly below the base. For example, base "/c" with path
     * "/c/../x" gives "/x", which fails, and a path equal to "/c/" fails the length check. An
     * IOException counts as outside.
     */
    static boolean isInsideDir(String baseDir, String path) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void execute(Context context, WebView webView,
            Handler mHandler, String jsonParam,
            JSONObject completeRequest) {        
        try {
            parseParams(jsonParam);
            callbackJs = completeRequest.getString("callbackjs");
            // Created before startDownload, which hands it to the task.
            handler = new DownloadMessageHandler(this);

            if (url != null && filePath != null && callbackJs != null) {
                if(!EntityLoader.isNetworkAvailable(context)) {
                    // Thrown with the code as its message so the catch below can tell an offline
                    // failure from the others.
                    throw new Exception("P004");
                }
                startDownload();
            } else {
                if (url == null) throw new HookException("Missed the url");
                if (filePath == null) throw new HookException("Missed the saveFilePath");
                if (callbackJs == null) throw new HookException("Missed the callbackJs");
            }
        } catch (Exception e) {
            if(StringUtils.isNotEmpty(callbackJs)) {
                // Offline gives P004; every other failure, including missing parameters or a
                // rejected path, gives P003.
                if(e.getMessage().equals("P004")) {
                    loadJs(webView, buildCallbackJs(callbackJs, buildStatus("P004")));
                } else {
                    loadJs(webView, buildCallbackJs(callbackJs, buildStatus("P003")));
                }
            } else {
                handleError(webView);
            }
            log.error("Fail to execute the hook:{}", e.getMessage());
        }
    }

	@Override
	public void handleCallback(CallbackTask task, int callbackId) {
		try {
			log.debug("== task callback");
			switch (callbackId) {
			case 1216:
				log.debug("==download task callback");
			    dispatchTaskResult((PackageDownloadTask) task);
			    break;

            default:
				break;
			}
		} catch (Exception e) {
			log.error("handle callback error", e);
		}
	}

}
