/*
 * Downloads every creative URL of one news item in turn, inside a single task on the shared pool,
 * and reuses files already in the cache folder. It reports the outcome to a Listener on the main
 * thread. The setters and init must run before prepare, because the task reads the data, pool,
 * reporter and folder. cancel only sets a flag, which is checked before each URL and again when
 * onPrepared is about to be delivered.
 */
package com.ixtenix.promo.news;

import android.os.Handler;
import android.os.Looper;

import com.ixtenix.funnetworks.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

/**
 * Downloads a news item's creatives into the cache folder on the image download pool; the
 * listener hears on the main thread whether all of them are there.
 */
public class NewsPreparer {

    public interface Listener {
        void onPrepared(NewsPreparer preparer);

        void onFailed(NewsPreparer preparer, String url);
    }

    private static final String TAG = "NewsPreparer";

    private NewsData newsData;
    private NewsEventReporter eventReporter;
    private ExecutorService imageHandlerPool;
    private String cacheDirPath;
    /**
     * Written on the caller's thread and read on the pool thread, hence volatile.
     */
    private volatile boolean canceled;

    public void setNewsData(NewsData newsData) {
        this.newsData = newsData;
    }

    public void setEventReporter(NewsEventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    public void setImageHandlerPool(ExecutorService imageHandlerPool) {
        this.imageHandlerPool = imageHandlerPool;
    }

    public void setCacheDirPath(String cacheDirPath) {
        this.cacheDirPath = cacheDirPath;
    }

    public void init() {
        // Creates the folder and its parents, because download writes straight into it.
        new File(cacheDirPath).mkdirs();
    }

    /** The cache file of a creative URL. */
    public File getCreativeFile(String url) {
        return new File(cacheDirPath, Integer.toHexString(url.hashCode()) + "-" + lastSegment(url));
    }

    public void cancel() {
        canceled = true;
    }

    public void prepare(Listener listener) {
        // Bound to the main looper, so callbacks run on the main thread whichever thread calls
        // prepare.
        Handler main = new Handler(Looper.getMainLooper());
        imageHandlerPool.execute(() -> {
            for (String url : newsData.getCreativeUrls()) {
                File file = getCreativeFile(url);
                if (canceled) {
                    return;
                }
                // An existing file counts as done, which is why download publishes only complete
                // files.
                if (!file.exists() && !download(url, file)) {
                    eventReporter.onCreativeDownloadFailed(newsData, url);
                    main.post(() -> listener.onFailed(this, url));
                    // The first failure stops the loop, and later URLs are not tried.
                    return;
                }
            }
            main.post(() -> {
                // Checked again here because cancel may come while this post waits in the queue.
                if (!canceled) {
                    listener.onPrepared(this);
                }
            });
        });
    }

    private boolean download(String url, File file) {
        // Data goes to a side file that is renamed into place only after the whole body is read,
        // so an interrupted download never appears as a cached creative.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(tmp.toPath())) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            // Network, I/O and malformed-URL errors all end as false after a log line.
            Logger.warn(TAG, "Downloading %s failed: %s", url, e);
            return false;
        }
    }

    private static String lastSegment(String url) {
        // Drops the query and fragment, keeps the text after the last slash and turns every other
        // character into an underscore; a URL ending in a slash gives an empty segment.
        String path = url.replaceAll("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
