/*
 * Single shared failure listener for the SMS retriever task started in PhoneActivationFragment,
 * with a private constructor. It takes no action, and the code field and Next button still work
 * without the retriever.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import com.google.android.gms.tasks.OnFailureListener;

public final class RetrieverFailureListener implements OnFailureListener {
    public static final RetrieverFailureListener INSTANCE = new RetrieverFailureListener();

    private RetrieverFailureListener() {}

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        int unused = PhoneActivationFragment.INITIAL_STATE;
    }
}
