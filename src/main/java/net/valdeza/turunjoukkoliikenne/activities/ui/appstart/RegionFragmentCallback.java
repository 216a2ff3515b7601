/*
 * Condition whose isEnabled call forwards a back press to the held RegionSelectorFragment and then
 * always reports false.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import app.callbacks.Condition;

public final class RegionFragmentCallback implements Condition {
    public final RegionSelectorFragment fragment;

    public RegionFragmentCallback(RegionSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean isEnabled() {
        fragment.onBackPressed();
        return false;
    }
}
