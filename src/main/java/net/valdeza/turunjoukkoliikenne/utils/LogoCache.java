/*
 * Process-wide logo cache for shop ids, with three tiers: an in-memory map of bitmap plus
 * lastModified, files under the app's files directory, and a batched network fetch. loadLogo
 * returns what is available at once. On a miss or a newer lastModified, it registers the ImageView
 * and callback in pendingRequests and schedules a delayed task. downloadMissingLogos sends every
 * pending id in one fetch, and its LogoDownloadListener fills both tiers. The static lock guards
 * memoryCache across these paths.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.ShopFacade;

public class LogoCache {
    private static LogoCache instance;
    private static final long maxAgeMillis = TimeUnit.DAYS.toMillis(14);
    ConcurrentHashMap pendingRequests = new ConcurrentHashMap();
    LruMap memoryCache = new LruMap(this, null);
    static Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private PreloadRunnable retryTask = null;
    static final Object lock = new Object();
    private Handler handler;

    /**
     * Sweeps the cache directory once and deletes every file last modified more than 14 days ago;
     * for example, a file touched 15 days ago is removed and one touched 13 days ago is kept. A
     * file that fails to delete stays, and any exception ends the sweep silently.
     */
    private LogoCache(Context context) {
        try {
            File cacheDir = new File(getCacheDir(context));
            if (cacheDir.isDirectory()) {
                File[] children = cacheDir.listFiles();
                if (children != null) {
                    for (File currFile : children) {
                        if ((new Date()).getTime() - currFile.lastModified() <= maxAgeMillis)
                            continue;
                        currFile.getName();
                        if (currFile.delete())
                            continue;
                        currFile.getName();
                    }
                }
            }
        } catch (Exception ex1) {
            ex1.getMessage();
        }
    }

    static void downloadMissingLogos(LogoCache cache, Context context) {
        Objects.requireNonNull(cache);
        // Takes a snapshot of the keys without removing them, because the listener removes each
        // entry as its result arrives. Ids added after the snapshot wait for a later fetch.
        List<String> shopIds = new ArrayList<>(cache.pendingRequests.keySet());
        if (shopIds.size() > 0) {
            shopIds.size();
            ShopFacade.getInstance().fetchProductList(new LogoDownloadListener(cache, context), shopIds, "force_skip_cache");
        } else {
            Log.w("MerchantLogoDownloader", "downloadLogos: no files to request");
        }
    }

    /**
     * Returns the best bitmap available now, which may be stale, the placeholder or null, and
     * queues a download when it is not current. Example: memory holds lastModified 100 and the
     * caller passes 200. The file is decoded and stored in memory as 200, but oldModified is still
     * 100, so a download is queued too. new Handler() binds to the calling thread's Looper, so the
     * caller needs one.
     */
    public synchronized Bitmap loadLogo(String shopId, ImageView imageView,long lastModified, LogoLoadedCallback callback) {
        boolean requestExists = false;
        long oldModified;
        Bitmap logo = null;
        synchronized (lock) {
            Pair bRes = (Pair) this.memoryCache.get(shopId);
            oldModified = 0L;
            if (bRes != null) {
                logo = (Bitmap) bRes.first;
                oldModified = (Long) bRes.second;
            }
        }

        if (logo == null || lastModified > oldModified) {
            String cachePath = this.getCachePath(shopId, imageView.getContext());
            File logoFile = new File(cachePath);
            if (logoFile.exists()) {
                logo = BitmapFactory.decodeFile(cachePath);
                synchronized (lock) {
                    if (logo != null) {
                        this.memoryCache.put(shopId, new Pair(logo, lastModified));
                    }
                }
            }
        }

        if (logo == null || lastModified > oldModified) {
            PendingLogoRequest request;
            // A later caller for the same id joins the existing request, and the request keeps the
            // first caller's lastModified.
            if (this.pendingRequests.containsKey(shopId)) {
                request = (PendingLogoRequest) this.pendingRequests.get(shopId);
                request.addRequest(imageView, callback);
                requestExists = true;
            } else {
                request = new PendingLogoRequest(this, null);
                request.addRequest(imageView, callback);
                request.lastModified = lastModified;
                this.pendingRequests.put(shopId, request);
            }

            // When this call created the entry, the previously posted task is removed first, so a
            // burst of distinct ids is batched into one run 1000 ms after the last of them.
            if (this.handler != null && this.retryTask != null && !requestExists) {
                this.handler.removeCallbacks(this.retryTask);
            }

            this.handler = new Handler();
            this.retryTask = new PreloadRunnable(this, imageView.getContext());
            this.handler.postDelayed(this.retryTask, 1000L);
        }

        return logo;
    }

    static String getCacheDir(Context context) {
        return context.getFilesDir().getPath() + "/imageCache";
    }

    /**
     * The file is named by the raw shop id inside the cache directory.
     */
    final String getCachePath(String shopId, Context context) {
        return getCacheDir(context) + "/" + shopId;
    }

    /**
     * The first caller's context decides which directory the startup sweep cleans; contexts passed
     * later are ignored.
     */
    public static LogoCache getInstance(Context context) {
        if (instance == null)
            instance = new LogoCache(context);
        return instance;
    }

}
