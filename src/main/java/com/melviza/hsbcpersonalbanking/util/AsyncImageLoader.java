/*
 * Loads banner bitmaps for one banner type and position. It reads first from an app-private file
 * cache and otherwise downloads on background threads. loadBitmap reads the cache file named by
 * the URL's cache key, posts that result through the handler to the listener, and on a miss queues
 * a LoadTask. Pending and running tasks live in static structures shared by every loader instance
 * and touched only inside static synchronized methods. So at most four downloads run at once, and
 * two tasks for the same URL never run together.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

public class AsyncImageLoader {

    // ==============================================================
    // Private constants.
    // ==============================================================

    private static final String TAG = "AsyncImageLoader";

    private static final int MAX_CONCURRENT_TASKS = 4;
    private static final org.slf4j.Logger logger = new ClassLogger(AsyncImageLoader.class);

    String cacheDir;
	private static ArrayList<LoadTask> pendingTasks = new ArrayList<LoadTask>();
    /**
     * Fixed slots for running tasks, shared by all instances; a null entry is a free slot.
     */
    private static LoadTask[] runningTasks = new LoadTask[MAX_CONCURRENT_TASKS];
    private final String cacheDirName = "imageHttp";
    /**
     * Age limit used by readCachedBitmap; loadBitmap overwrites it on each call that passes a
     * value other than -1.
     */
    private int cacheExpiryMillis = 60 * 60 * 1000;
    /**
     * Created during field initialization, so the handler binds to the looper of the thread
     * constructing this loader, and listener calls happen there.
     */
    protected Handler handler = new LoaderHandler(this);
    BitmapCallback listener;
    Context context;
    String bannerType;
    String bannerPosition;

    public AsyncImageLoader(Context context,String bannerType,String bannerPosition, BitmapCallback listener) {
        this.context = context;
        this.bannerType = bannerType;
        this.bannerPosition = bannerPosition;
        this.listener = listener;
        cacheDir = this.context.getFilesDir() + File.separator + cacheDirName;
    }

    /**
     * Reads the cached file with no age check; returns null when the file is absent, cannot be
     * opened or does not decode.
     */
    private Bitmap readBitmapFile(String path,String cacheKey) {
        Bitmap bitmap  = null;
        String szDestFile = path + File.separator + cacheKey;
        File cacheFile = new File(szDestFile);
        if (cacheFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                bitmap = BitmapFactory.decodeStream(fis);

            } catch (FileNotFoundException ex) {
                logger.error("AsyncImageLoader", "FileNotFoundException");

            } finally {
                IoUtils.closeQuietly(fis);
            }
        }
        return bitmap;
    }

    /**
     * Returns null, forcing a download, when the file is absent, lastUpdate is null, or the stored
     * time is at least cacheExpiryMillis old. Example: with a limit of 3600000 and lastUpdate two
     * hours back, 7200000 >= 3600000 gives null.
     */
    private Bitmap readCachedBitmap(String path,String cacheKey, Long lastUpdate) {
        Bitmap bitmap  = null;
        String szDestFile = path + File.separator + cacheKey;
        File cacheFile = new File(szDestFile);
        if (cacheFile.exists()) {
            Date currentDate = new Date();
            long currentMillis  = currentDate.getTime();
            if(lastUpdate != null) {
                long time = currentMillis - lastUpdate;
                if ((currentMillis - lastUpdate) >= cacheExpiryMillis) {
                    return null;
                }
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(cacheFile);
                    bitmap = BitmapFactory.decodeStream(fis);

                } catch (FileNotFoundException ex) {
                    logger.error("getBitmap:", ex);

                } finally {
                    IoUtils.closeQuietly(fis);
                }
            }
        }
        return bitmap;
    }

    /**
     * Clears the slot holding this exact instance (identity comparison); if the loop runs off the
     * end, no slot held it and only a warning is logged.
     */
    static synchronized void removeRunningTask(LoadTask finishedTask) {
        int i;
        for (i = 0; i < runningTasks.length; i++) {
            if (finishedTask == runningTasks[i]) {
                runningTasks[i] = null;
                break;
            }
        }

        if (i >= runningTasks.length) {
            logger.warn(TAG, "The finish task not in currently");
        }
    }

    /**
     * Fills each free slot with the first pending task whose URL no running task has, removes it
     * from the queue and starts it on a new thread. Tasks sharing a URL with a running one stay
     * queued for a later call. Returns true if any task started.
     */
    static synchronized boolean startPendingTasks() {
        if (pendingTasks.size() == 0) {
            return false;
        }

        boolean statTasks = false;
        for (int i = 0; i < runningTasks.length; i++) {
            if (runningTasks[i] == null) {
                for (int j = 0; j < pendingTasks.size(); j++) {
                    LoadTask task = pendingTasks.get(j);
                    boolean bHave = false;
                    for (int k = 0; k < runningTasks.length; k++) {
                        if (runningTasks[k] != null) {
                            if (task.getUrl().equals(runningTasks[k].getUrl())) {
                                bHave = true;
                                break;
                            }
                        }
                    }
                    if (!bHave) {
                        runningTasks[i] = task;
                        pendingTasks.remove(j);
                        new Thread(task).start();
                        statTasks = true;
                        break;
                    }
                    logger.debug(TAG, "Have same task:" + task.getUrl());
                }
            }
        }
        return statTasks;
    }

    private static synchronized void addPendingTask(LoadTask pendingTask) {
        pendingTasks.add(pendingTask);
    }

    protected Bitmap downloadBitmap(String url) {
        try {
            return BitmapStore.downloadBitmap(url, new Caption(context));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the cached bitmap, or null for an empty URL or a cache miss. For a non-empty URL the
     * cache result is also sent to the listener, so on a miss it first gets null and later, if the
     * download succeeds, the new bitmap. Passing -1 skips the age check.
     */
    public Bitmap loadBitmap(String url, int cacheExpiryMillis) {
        Bitmap bitmap = null;
        Bitmap cachedBitmap = null;
        if(StringUtils.isEmpty(url)) {
            return bitmap;
        }
        String cacheKey = CacheKeys.buildKey(url);
        if(cacheExpiryMillis == -1) {
            cachedBitmap = readBitmapFile(cacheDir, cacheKey);
            handler.sendMessage(handler.obtainMessage(0,cachedBitmap));

        }else {
            this.cacheExpiryMillis = cacheExpiryMillis;
            Long lastUpdate = CacheKeys.readLastUpdate(bannerType, context,bannerPosition);
            cachedBitmap = readCachedBitmap(cacheDir, cacheKey, lastUpdate);
            handler.sendMessage(handler.obtainMessage(0,cachedBitmap));
        }

        if (cachedBitmap != null) {
            bitmap = cachedBitmap;
        } else {
            LoadTask task = new LoadTask(this, url);
            addPendingTask(task);
            // If all four slots are busy, the task waits until a finishing task calls
            // startPendingTasks.
            startPendingTasks();
        }
        return bitmap;
    }

}
