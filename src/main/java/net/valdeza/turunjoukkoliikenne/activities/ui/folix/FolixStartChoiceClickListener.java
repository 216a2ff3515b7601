/*
 * Reports step 1 when the start layout is tapped. The listener must also implement
 * StepSourceListener, because it is cast to that type.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

class FolixStartChoiceClickListener implements View.OnClickListener {
    final FolixChoiceFragment owner;

    @Override
    public void onClick(View view) {
        if (owner.listener != null)
            ((StepSourceListener) owner.listener).onStepSelected(1);
    }

    FolixStartChoiceClickListener(FolixChoiceFragment owner) {
        this.owner = owner;
    }
}
