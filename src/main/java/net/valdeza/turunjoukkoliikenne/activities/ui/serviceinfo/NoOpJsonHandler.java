package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

import org.json.JSONObject;

/**
 * Shared JsonViewHandler whose handle method changes neither the JSON data nor the view; the
 * private constructor leaves INSTANCE as the only object.
 */
public final class NoOpJsonHandler implements JsonViewHandler {

    public static final NoOpJsonHandler INSTANCE = new NoOpJsonHandler();

    @Override
    public final void handle(JSONObject jsonData, View view) {
        // Only reads a static field of ServiceUserChoiceFragment
        final int owner = ServiceUserChoiceFragment.DEFAULT_INDEX;
        return;
    }

    private NoOpJsonHandler() {
        super();
    }
}
