/*
 * Smooth scroller that takes its direction from the owning SnappingLinearLayoutManager. Returning
 * -1 (SNAP_TO_START) aligns the target item's top with the list's top.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.PointF;

class SnappingScroller extends androidx.recyclerview.widget.LinearSmoothScroller {
    final SnappingLinearLayoutManager manager;

    public SnappingScroller(SnappingLinearLayoutManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return manager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return -1;
    }
}
