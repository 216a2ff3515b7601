package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.PointF;

class SnappingScroller extends androidx.recyclerview.widget.x0 {
    final SnappingLinearLayoutManager manager;

    public SnappingScroller(SnappingLinearLayoutManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public PointF e(int targetPosition) {
        return manager.a(targetPosition);
    }

    @Override
    protected int g() {
        return -1;
    }
}
