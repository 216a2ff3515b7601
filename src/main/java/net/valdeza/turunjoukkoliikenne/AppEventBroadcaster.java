/*
 * Fans app-level events out to registered AppEventListener objects. A lazily created singleton
 * implements the same listener interface and forwards onAppCreate, onEvent and onPageChanged to
 * each entry of its listener list, in list order.
 */
package net.valdeza.turunjoukkoliikenne;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.views.AppEventListener;

public class AppEventBroadcaster implements AppEventListener {

    private static AppEventBroadcaster instance;

    /**
     * Raw list that each loop casts to ArrayList<AppEventListener>; when it is empty, every
     * forwarding method does nothing.
     */
    private ArrayList listeners = new ArrayList();

    protected AppEventBroadcaster() {
        super();
    }

    /**
     * Creates the instance on first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized AppEventBroadcaster getInstance() {
        if (instance == null)
            instance = new AppEventBroadcaster();
        return instance;
    }

    @Override
    public void onAppCreate(Application app, Context context) {
        for (AppEventListener listener : (ArrayList<AppEventListener>) listeners) {
            listener.onAppCreate(app, context);
        }
    }

    @Override
    public void onEvent(String systemName, String eventName, double value, String mArg) {
        for (AppEventListener listener : (ArrayList<AppEventListener>) listeners) {
            listener.onEvent(systemName, eventName, value, mArg);
        }
    }

    @Override
    public void onPageChanged(String pageName) {
        for (AppEventListener listener : (ArrayList<AppEventListener>) listeners) {
            listener.onPageChanged(pageName);
        }
    }
}
