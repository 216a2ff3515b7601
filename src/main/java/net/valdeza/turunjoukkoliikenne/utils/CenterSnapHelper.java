/*
 * Snaps a vertical RecyclerView so the chosen item either aligns its top with the list's start or
 * centres in the list, whichever needs less scrolling. findSnapView chooses the item, starting
 * from the first visible row and weighing it against the parent LinearSnapHelper's pick. It
 * returns null to skip snapping for items that nearly fill the list or use the inactive-product
 * layout. calculateDistanceToFinalSnap then computes the vertical offset, and both methods share a
 * lazily created vertical OrientationHelper.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import net.payiq.otksamara.R;

public class CenterSnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {

    /**
     * Created from the first layout manager passed in and reused afterwards; only the vertical
     * axis is handled.
     */
    private OrientationHelper orientationHelper;



    @Override
    public int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView) {
        int out[] = new int[2];

        // No horizontal movement.
        out[0] = 0;



        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        int topDiff = orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
        
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        int centerDiff = distanceToCenter(layoutManager, targetView,orientationHelper);

        // Takes the smaller scroll. For example, a top 30 px below the start and a centre 120 px
        // above the list centre give 30.
        if (Math.abs(topDiff) < Math.abs(centerDiff)) {
            out[1] = topDiff;
        }
        else {
            out[1] = centerDiff;
        }

        return out;
    }

    @Override
    public View findSnapView(LayoutManager layoutManager) {
        // The parent's choice of view, used both as a fallback and as a competitor.
        View topSnappingView = super.findSnapView(layoutManager);

        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        View centerView = null;

        if (layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            androidx.recyclerview.widget.LinearLayoutManager llm = (androidx.recyclerview.widget.LinearLayoutManager) layoutManager;
            OrientationHelper helper = orientationHelper;

            int firstChild = llm.findFirstVisibleItemPosition();

            boolean isLastItem;
            isLastItem = llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

            // When the last item is fully visible, no first-row candidate is chosen.
            if (firstChild != RecyclerView.NO_POSITION && !isLastItem) {

                centerView = layoutManager.findViewByPosition(firstChild);
                // If less than half of the first visible row remains on screen, or none of it, the
                // next row is used instead. For example, a 200 px row ending 80 px below the top
                // is skipped.
                if (helper.getDecoratedEnd(centerView) < helper.getDecoratedMeasurement(centerView) / 2 || helper.getDecoratedEnd(centerView) <= 0) {
                    boolean finalItem;
                    finalItem = llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
                    if (!finalItem) {
                        centerView = layoutManager.findViewByPosition(firstChild + 1);

                    }
                    else {
                        centerView = null;
                    }
                }
            } else {
                centerView = null;
            }

        }

        View out;
        if (topSnappingView == null)
            topSnappingView = null;
        if (centerView == null)
            out = topSnappingView;
        else {
            out = centerView;
            // Compares the candidate's distance to a top alignment with the parent pick's distance
            // to the centre and keeps the view with the smaller one.
            if (topSnappingView != null) {
                if (orientationHelper == null) {
                    orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }

                int topDiff = orientationHelper.getDecoratedStart(centerView) - orientationHelper.getStartAfterPadding();

                if (orientationHelper == null) {
                    orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }

                int centerDiff = distanceToCenter(layoutManager, topSnappingView,orientationHelper);

                if (Math.abs(topDiff) < Math.abs(centerDiff)) {
                    out = centerView;
                }
                else {
                    out = topSnappingView;
                }
            }
        }

        // Returning null means no snap, so an item within 80 px of the list's full height is never
        // snapped.
        if (out != null && layoutManager.getHeight() > 0 && out.getHeight() >=  layoutManager.getHeight() - 80) {
            return null;
        }

        // This match needs view types to be layout resource ids; rows with the inactive-product
        // layout are never snapped to.
        if (out != null && layoutManager.getItemCount() > 0 && layoutManager.getItemViewType(out) == R.layout.list_item_inactive_product)
        	return null;

        return out;
    }

    private int distanceToCenter(LayoutManager layoutManager,
                                 View targetView, OrientationHelper helper) {
        // Signed pixels from the list's centre to the child's centre; a positive value means the
        // child sits below the centre.
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        // With clipToPadding, the centre of the padded area is used; otherwise half of the
        // helper's end.
        if (layoutManager.getClipToPadding()) {
            int containerStart = helper.getStartAfterPadding();
            containerCenter = containerStart + (helper.getTotalSpace() / 2);
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }


}
