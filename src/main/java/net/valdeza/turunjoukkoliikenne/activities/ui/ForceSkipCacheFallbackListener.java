/*
 * Dialog button handler that ignores which button was pressed and has the fragment held by the
 * ForceSkipCacheCallback send a refresh broadcast with force_skip_cache true.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.DialogInterface;

public final class ForceSkipCacheFallbackListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.fragment.sendRefreshBroadcast("force_skip_cache", true);
    }

    public ForceSkipCacheFallbackListener(ForceSkipCacheCallback callback) {
        super();
        this.callback = callback;
    }

    public final ForceSkipCacheCallback callback;
}
