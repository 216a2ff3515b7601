/*
 * Lays out RecyclerView items in a vertical, top-to-bottom list, logging and dropping any
 * IndexOutOfBoundsException from the superclass layout pass instead of letting it propagate.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IgnoreErrorsLinearLayoutManager extends LinearLayoutManager
{
    // Swallows inconsistent adapter state crashes during layout
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // Only IndexOutOfBoundsException is caught; other exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("ProductsListFragment", "IndexOutOfBoundsException in RecyclerView");
        }

    }

    IgnoreErrorsLinearLayoutManager( ProductsListFragment fragment, Context context) {
        // Orientation 1 equals LinearLayoutManager.VERTICAL, and false keeps the layout
        // unreversed.
        super(context, 1, false);
    }
}
