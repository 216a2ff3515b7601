/*
 * Shared OnFailureListener for Play services tasks that does nothing with the failure. The private
 * constructor makes the static instance the only one.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import com.google.android.gms.tasks.OnFailureListener;

public final class IgnoreFailureListener implements OnFailureListener {

    @Override
    public final void onFailure(Exception exception)
    {
        // Failures are ignored.
    }

    public static final IgnoreFailureListener instance= new IgnoreFailureListener();

    private IgnoreFailureListener() {}
}
