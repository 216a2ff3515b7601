/*
 * Contract for display rows: set from JSON, refreshed, hidden and shown.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import org.json.JSONObject;

public interface DisplayItem {
    void setDisplayField(JSONObject li);

    boolean refresh();

    void hide();

    void show();
}
