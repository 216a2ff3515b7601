/*
 * Callback through which a wizard step number is reported.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

public interface FolixChoiceListener {
    void onStepSelected(int step);
}
