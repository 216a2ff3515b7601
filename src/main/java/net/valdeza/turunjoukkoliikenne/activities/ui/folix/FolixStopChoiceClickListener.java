/*
 * Reports step 2 when the stop layout is tapped. The listener must also implement
 * StepSourceListener, because it is cast to that type.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

class FolixStopChoiceClickListener implements View.OnClickListener {
    final FolixChoiceFragment owner;

    @Override
    public void onClick(View view) {
        if (owner.listener != null)
            ((StepSourceListener) owner.listener).onStepSelected(2);
    }

    FolixStopChoiceClickListener(FolixChoiceFragment owner) {
        this.owner = owner;
    }
}
