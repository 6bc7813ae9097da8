/*
 * Keeps one application-wide cache of video files on disk, each named by the MD5 of its URL. Pages
 * register URLs with their positions through addPreloadTask. resumePreload submits downloads for
 * the tasks just ahead of the current position to a single background thread. pausePreload flags
 * every task to stop, and removePreloadTask drops one task and stops it. getPlayUrl returns the
 * finished file or the proxy URL from MyApplication.
 */
package com.sk.weichat.ui.tiktok.cache;

import android.content.Context;

import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.tiktok.L;
import com.sk.weichat.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the videos of the pages next to the one playing into a local cache, so they start from
 * the file. Each page adds its video with its position; while the pager moves, fetching pauses,
 * and when it settles the videos of the next PRELOAD_LENGTH pages in the scroll direction are
 * fetched. getPlayUrl gives the cached file once it is complete, else the address to stream.
 */
public class PreloadManager {
    /**
     * How many pages ahead count: moving forward from position 5, tasks at 6 and 7 start, but
     * those at 5 and 8 do not.
     */
    private static final int PRELOAD_LENGTH = 2;
    private static PreloadManager sInstance;

    private final Context mContext;
    private final File mCacheDir;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Maps each URL to its task. The synchronized methods guard the map, while run executes on the
     * executor thread outside that lock.
     */
    private final Map<String, Task> mTasks = new LinkedHashMap<>();

    private PreloadManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mCacheDir = new File(mContext.getCacheDir(), "video-preload");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreloadManager(context);
        }
        return sInstance;
    }

    public synchronized void addPreloadTask(String url, int position) {
        // A URL already registered keeps its first position; adding it again does nothing.
        if (!mTasks.containsKey(url)) {
            mTasks.put(url, new Task(url, position));
        }
    }

    public synchronized void removePreloadTask(String url) {
        Task task = mTasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Flags every task cancelled whatever the arguments. A running download stops at its next read
     * and its partial file is deleted.
     */
    public synchronized void pausePreload(int position, boolean isReverse) {
        for (Task task : mTasks.values()) {
            task.cancel();
        }
    }

    public synchronized void resumePreload(int position, boolean isReverse) {
        for (Task task : mTasks.values()) {
            // In reverse the distance is counted downward: from position 5, the tasks at 4 and 3
            // are ahead.
            int ahead = isReverse ? position - task.position : task.position - position;
            // A URL whose file is already cached is not fetched again.
            if (ahead > 0 && ahead <= PRELOAD_LENGTH && !cacheFile(task.url).exists()) {
                task.start();
            }
        }
    }

    public String getPlayUrl(String url) {
        File file = cacheFile(url);
        // A .part file is never returned; only a complete download, once renamed, exists under the
        // plain hash name.
        return file.exists() ? file.getAbsolutePath() : MyApplication.getProxy(mContext).getProxyUrl(url);
    }

    private File cacheFile(String url) {
        return new File(mCacheDir, Md5Util.toMD5(url));
    }

    private class Task implements Runnable {
        final String url;
        final int position;
        private Future<?> future;
        private volatile boolean cancelled;

        Task(String url, int position) {
            this.url = url;
            this.position = position;
        }

        void start() {
            // The cancel flag is cleared first, so a task paused while queued or running carries
            // on instead of being submitted a second time.
            cancelled = false;
            if (future == null || future.isDone()) {
                future = mExecutor.submit(this);
            }
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // The download goes into a .part file beside the final name, so a reader never sees a
            // half-written video.
            File part = new File(mCacheDir, Md5Util.toMD5(url) + ".part");
            try {
                mCacheDir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // Any status other than 200 gives up quietly; the finally block still removes a
                // leftover part file.
                if (conn.getResponseCode() != 200) {
                    return;
                }
                boolean complete = false;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // The cancel flag is checked before each read, so a pause ends the download
                    // after at most one 8 KB buffer more.
                    for (int n; !cancelled; ) {
                        if ((n = in.read(buffer)) == -1) {
                            complete = true;
                            break;
                        }
                        out.write(buffer, 0, n);
                    }
                }
                if (complete) {
                    // Only a download read to its end is renamed; after a successful rename, the
                    // delete below finds no part file.
                    part.renameTo(cacheFile(url));
                }
            } catch (Exception e) {
                L.i("preload " + url + ": " + e);
            } finally {
                part.delete();
            }
        }
    }
}
