/*
 * Click listener that forwards every click to the consumer registration fragment to start its
 * login step. The clicked view is ignored.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.view.View;

public final class ConsumerClickListener implements View.OnClickListener{

    public final RegistrationProgressFragment consumerFragment;

    public ConsumerClickListener(RegistrationProgressFragment fragment){
        consumerFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.consumerFragment.startLogin();
    }
}
