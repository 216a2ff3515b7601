/*
 * Shared dialog button listener that deletes the cached "srvInfoSelections" entry, which holds the
 * saved subject selections, only when the positive button is pressed; any other button leaves the
 * cache as it is. Its single instance is created in the static block.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.content.DialogInterface;

import app.cache.WebServiceCache;

public final class ConfirmClearListener implements DialogInterface.OnClickListener
{
	public static final ConfirmClearListener INSTANCE;
	
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
    	final int defaultValue = ServiceInfoManageSubjectsActivity.DEFAULT_VALUE;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            WebServiceCache.getInstance().deleteObject("srvInfoSelections");
        }
    }
    
    static {
        INSTANCE = new ConfirmClearListener();
    }
    
    private ConfirmClearListener() {
    }
}
