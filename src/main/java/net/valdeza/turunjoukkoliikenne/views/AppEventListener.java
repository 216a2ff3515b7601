/*
 * Contract for tracking events, initialising with the application and posting raw data.
 */
package net.valdeza.turunjoukkoliikenne.views;

import android.app.Application;
import android.content.Context;

public interface AppEventListener {
    void onEvent(String eventType, String eventAction, double value, String eventLabel);
    void onAppCreate(Application app, Context context);
    void onPageChanged(final String postData);
}
