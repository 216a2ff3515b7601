/*
 * Loads a file's attachment response and reports progress through an Integer status LiveData that
 * the activity observes. fetchFile first checks a static cache shared by all instances. It reuses
 * an entry whose first attachment has data and a future or empty valid-until time. Otherwise it
 * drops the entry and asks ShopFacade, whose answer arrives in FileLoadCallback, which sets
 * lastResult, fills the cache and updates status.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ShopFacade;
import app.model.Attachment;
import app.model.Response;
import app.util.ServerTime;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsumerGetFileViewModel extends ViewModel {
    /**
     * Static, so entries outlive a single view model and activity; keyed by file id and emptied by
     * setCachedFileId.
     */
    static HashMap resultCache = new HashMap<String, Response>();

    /**
     * Set by FileLoadCallback or a cache hit before status changes, so observers read it when they
     * see a new status.
     */
    Response lastResult;
    final MutableLiveData status = new MutableLiveData();

    public Response getLastResult() {
        return lastResult;
    }

    public MutableLiveData getStatus() {
        // Status starts as IDLE on first read instead of null.
        if (status.getValue() == null) {
            status.setValue(ConsumerGetFileViewModel.IDLE);
        }
        return status;
    }

    void fetchFile(String fileId) {
        // LOADING is published even on a cache hit, so observers always see LOADING before
        // FILE_AVAILABLE.
        status.setValue(ConsumerGetFileViewModel.LOADING);
        if (resultCache.containsKey(fileId)) {
            Response r = ((Response) resultCache.get(fileId));
            if (r != null) {
                ArrayList<Attachment> any = (ArrayList<Attachment>) r.getResult();
                Attachment f = null;
                String activeDate = "";
                // set when the cached attachment has no content
                boolean missingData = false;
                // An empty list leaves activeDate empty and missingData false, so an empty cached
                // list still counts as reusable.
                if (any.size() > 0) {
                    f = any.get(0);
                    if (f != null && f.getData() != null) {
                        activeDate = f.getValidUntil();
                    }
                    if (f != null && f.getData() == null) {
                        missingData = true;
                    }
                }
                // Positive delta means the valid-until time is still ahead of server time; when
                // activeDate is empty the isEmpty check accepts the entry whatever parseTime
                // returns.
                long delta_seconds = ServerTime.getInstance().parseTime(activeDate) - ServerTime.getInstance().now();
                if (((delta_seconds > 0) || activeDate.isEmpty())
                        && !missingData
                ) {

                    lastResult = r;
                    status.setValue(ConsumerGetFileViewModel.FILE_AVAILABLE);
                    return;
                } else {
                    // An expired or data-less entry is removed and the code falls through to a
                    // fresh request.
                    resultCache.remove(fileId);
                }
            }
        }

        // A null cached value is not removed; it just leads to this request.
        ShopFacade.getInstance().fetchShopCategory(new FileLoadCallback(this, fileId), fileId, "force_skip_cache");
    }

    final static int IDLE = 0;
    final static int FILE_AVAILABLE = 2;
    final static int LOAD_ERROR = -1;
    final static int LOADING = 1;
    final static int FILE_NOT_FOUND = -2;
    /**
     * Last key passed to setCachedFileId; static like the cache it guards.
     */
    private static String cachedFileId = "";

    public void setCachedFileId(String fileId) {
        // A key different from the previous one empties the whole cache, not only one entry.
        if (!fileId.equals(cachedFileId)) {
            resultCache.clear();
            cachedFileId = fileId;
        }
    }
}
