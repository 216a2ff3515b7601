package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.EnterKeyListener;

/**
 * {@link ViewClickHandler} submits the activation code of {@link ActivationCodeFragment}.
 *
 * @see ActivationCodeFragment
 */
class ViewClickHandler extends EnterKeyListener {
    final ActivationCodeFragment owner;

    ViewClickHandler(ActivationCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEnterPressed(View v) {
        owner.submitCode();
    }
}
