/*
 * Linear layout manager that sends smoothScrollToPosition through a fresh SnappingScroller aimed
 * at the requested position instead of the default smooth scroller.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SnappingLinearLayoutManager extends LinearLayoutManager {

  public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    // Built per request with the RecyclerView's context.
    RecyclerView.SmoothScroller smoothScroller = new SnappingScroller(this, recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }
}
