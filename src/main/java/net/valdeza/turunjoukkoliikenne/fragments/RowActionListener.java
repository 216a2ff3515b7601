/*
 * Callback that receives a row's JSON, its position and the tapped view.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import org.json.JSONObject;

public interface RowActionListener {
    void onRowAction(JSONObject json, int pos, View button);
}
