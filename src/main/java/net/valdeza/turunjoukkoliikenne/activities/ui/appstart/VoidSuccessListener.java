/*
 * Shared listener for tasks returning Void; onSuccess ignores its argument and does nothing.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import com.google.android.gms.tasks.OnSuccessListener;

public final class VoidSuccessListener implements OnSuccessListener<Void> {

    public static final VoidSuccessListener instance = new VoidSuccessListener();
    private VoidSuccessListener() {}


    @Override
    public final void onSuccess(final Void t) {
    }
}
