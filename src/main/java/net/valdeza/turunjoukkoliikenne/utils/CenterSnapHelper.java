package net.valdeza.turunjoukkoliikenne.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.d2;
import androidx.recyclerview.widget.f1;

import net.payiq.otksamara.R;

public class CenterSnapHelper extends androidx.recyclerview.widget.y0 {

    private f1 orientationHelper;



    @Override
    public int[] b(d2 layoutManager, View targetView) {
        int out[] = new int[2];

        out[0] = 0;



        if (orientationHelper == null) {
            orientationHelper = f1.b(layoutManager);
        }

        int topDiff = orientationHelper.f(targetView) - orientationHelper.l();
        
        if (orientationHelper == null) {
            orientationHelper = f1.b(layoutManager);
        }

        int centerDiff = distanceToCenter(layoutManager, targetView,orientationHelper);

        if (Math.abs(topDiff) < Math.abs(centerDiff)) {
            out[1] = topDiff;
        }
        else {
            out[1] = centerDiff;
        }

        return out;
    }

    @Override
    public View e(d2 layoutManager) {
        View topSnappingView = super.e(layoutManager);

        if (orientationHelper == null) {
            orientationHelper = f1.b(layoutManager);
        }
        View centerView = null;

        if (layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            androidx.recyclerview.widget.LinearLayoutManager llm = (androidx.recyclerview.widget.LinearLayoutManager) layoutManager;
            f1 helper = orientationHelper;

            int firstChild = llm.y1();

            boolean isLastItem;
            isLastItem = llm.z1() == layoutManager.O() - 1;

            if (firstChild != RecyclerView.NO_POSITION && !isLastItem) {

                centerView = layoutManager.v(firstChild);
                if (helper.c(centerView) < helper.d(centerView) / 2 || helper.c(centerView) <= 0) {
                    boolean finalItem;
                    finalItem = llm.z1() == layoutManager.O() - 1;
                    if (!finalItem) {
                        centerView = layoutManager.v(firstChild + 1);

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
            if (topSnappingView != null) {
                if (orientationHelper == null) {
                    orientationHelper = f1.b(layoutManager);
                }

                int topDiff = orientationHelper.f(centerView) - orientationHelper.l();

                if (orientationHelper == null) {
                    orientationHelper = f1.b(layoutManager);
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

        if (out != null && layoutManager.M() > 0 && out.getHeight() >=  layoutManager.M() - 80) {
            return null;
        }

        if (out != null && layoutManager.O() > 0 && layoutManager.P(out) == R.layout.list_item_inactive_product)
        	return null;

        return out;
    }

    private int distanceToCenter(d2 layoutManager,
                                 View targetView, f1 helper) {
        final int childCenter = helper.f(targetView)
                + (helper.d(targetView) / 2);
        final int containerCenter;
        if (layoutManager.D()) {
            int containerStart = helper.l();
            containerCenter = containerStart + (helper.m() / 2);
        } else {
            containerCenter = helper.g() / 2;
        }
        return childCenter - containerCenter;
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
    }


}
