/*
 * Handles the result of a batch logo fetch by pairing each requested shop id with the attachment
 * at the same index. Image bytes that decode are written under the cache directory, and the bitmap
 * is stored with the request's lastModified in the shared in-memory map. Waiting ImageViews and
 * callbacks are then updated. It consumes the PendingLogoRequest entries that LogoCache.loadLogo
 * registered, removing each one it handles so a later load can queue a fresh request. Writes to
 * memoryCache hold LogoCache.lock, the same lock loadLogo reads under.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.JobFilter;
import app.model.Attachment;
import app.model.Response;

class LogoDownloadListener implements JobFilter {
    private Context context;
    final LogoCache cache;

    LogoDownloadListener(LogoCache cache, Context context) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    public boolean accept(Response response) {
        // The "id" parameter and the result are read as parallel lists, and the loop stops at the
        // shorter one. An id with no matching attachment therefore keeps its pending entry.
        List<Object> shopIds = (List<Object>) (response.getRequest().getParam("id"));
        List<Attachment> results = (List<Attachment>) (response.getResult());
        File products = new File(LogoCache.getCacheDir(context));
        // If the directory is missing and cannot be created, nothing is stored and no pending
        // entry is removed, yet the method still returns true.
        if (!products.exists()) {
            if (!products.mkdirs()) {
                Log.w("MerchantLogoDownloader", "onComplete(): can't create directory " + LogoCache.getCacheDir(context));
                return true;
            }
        }
        for (int i = 0; i < shopIds.size() && results.size() > i; ++i) {
            Attachment attachment = results.get(i);
            Object shopId = shopIds.get(i);
            String shopIdStr = shopId.toString();
            String cachePath = cache.getCachePath(shopIdStr, context);
            File imageFile = new File(cachePath);
            // A failure to pre-create the file is only logged, because the FileOutputStream opened
            // below creates the file as well.
            if (!imageFile.exists()) {
                try {
                    if (!imageFile.createNewFile()) {
                        Log.w("MerchantLogoDownloader", "onComplete(): can't create file " + cachePath);
                    }
                } catch (IOException ex1) {
                    Log.w("MerchantLogoDownloader", "onComplete(): can't create file " + cachePath);
                }
            }
            try {
                // An id with no pending entry has already been served or was never asked for, so
                // it is skipped without any write.
                if (!cache.pendingRequests.containsKey(shopIdStr)) {
                    Log.w("MerchantLogoDownloader", "onComplete(): mLogoRequiredUpdates doesn't contain value for shop " + shopIdStr);
                    continue;
                }
                PendingLogoRequest requests = (PendingLogoRequest) cache.pendingRequests.get(shopIdStr);
                cache.pendingRequests.remove(shopIdStr);
                byte[] data = attachment.getData();
                // An attachment without data caches the 1x1 placeholder under the request's
                // lastModified. loadLogo then returns the placeholder and does not ask again until
                // it gets a newer lastModified. Views and callbacks are not notified in this case.
                if (data == null) {
                    synchronized (LogoCache.lock) {
                        cache.memoryCache.put(shopIdStr, new Pair(LogoCache.placeholderBitmap, requests.lastModified));
                    }
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Bytes that do not decode leave the memory cache unchanged, although the pending
                // entry has already been removed above.
                if (bitmap == null || bitmap.getByteCount() <= 0) {
                    imageFile.delete();
                    continue;
                }
                FileOutputStream fileOutStream = new FileOutputStream(cachePath);
                synchronized (LogoCache.lock) {
                    cache.memoryCache.put(shopIdStr, new Pair(bitmap, requests.lastModified));
                }
                try {
                    fileOutStream.write(data);
                    fileOutStream.flush();
                    fileOutStream.close();
                } catch (IOException ex3) {
                    Log.w("MerchantLogoDownloader", "onComplete(): can't write to " + cachePath);
                    closeQuietly(fileOutStream);
                    imageFile.delete();
                }

                // Views receive the bitmap before any callback fires, so a callback sees the views
                // already updated.
                if (requests.views != null) {
                    for (ImageView currImageView : (ArrayList<ImageView>) requests.views) {
                        if (data.length <= 0) {
                            continue;
                        }
                        currImageView.setImageBitmap(bitmap);
                    }
                }
                for (LogoLoadedCallback callback : (ArrayList<LogoLoadedCallback>) requests.callbacks) {
                    callback.onLoaded();
                }
                if (requests.views != null) {
                    requests.views.clear();
                }
            } catch (IOException ex2) {
                Log.w("MerchantLogoDownloader", "onComplete(): can't write to " + cachePath);
            }
        }

        return true;
    }

    private static void closeQuietly(FileOutputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean reject(Response response) {
        Log.w("MerchantLogoDownloader", "onError(): " + response.getDescription());
        return response.getErrorType() == 1;
    }
}
