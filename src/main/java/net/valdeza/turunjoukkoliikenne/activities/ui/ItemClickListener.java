/*
 * Receives taps on list items; sender is the tapped view, or null for a whole-row tap.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.view.View;

import org.json.JSONObject;

public interface ItemClickListener {
    void onItemClick(JSONObject item, int position, View itemView, View sender);
}
