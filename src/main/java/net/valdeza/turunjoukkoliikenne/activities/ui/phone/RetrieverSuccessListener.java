/*
 * Single shared success listener for the SMS retriever task started in PhoneActivationFragment. It
 * takes no action, because the retrieved message arrives later at the fragment's registered
 * SmsReceiver.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import com.google.android.gms.tasks.OnSuccessListener;

public final class RetrieverSuccessListener implements OnSuccessListener {
    public static final RetrieverSuccessListener INSTANCE = new RetrieverSuccessListener();

    private RetrieverSuccessListener() {}

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        int unused = PhoneActivationFragment.INITIAL_STATE;
    }
}
