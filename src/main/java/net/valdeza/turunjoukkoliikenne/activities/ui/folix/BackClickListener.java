/*
 * Click handler for the bus stop screen that stores the chosen stop in the wizard activity and
 * moves the wizard on. The holder's flag decides whether the stop becomes the trip origin or the
 * destination. Nothing happens while the fragment has no callback.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.location.Address;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FolixBusStopSelectFragment fragment;

    @Override
    public void onClick(View v) {
        if (this.fragment.callback != null) {
            FolixMarkerTag callback = this.fragment.callback;
            final Address address = this.fragment.selectedAddress;

            // The casts assume the callback is the ActivityFlagHolder set by
            // createBusStopFragment. When the flag is true the stop is the origin and the To step
            // follows; otherwise it is the destination and the DateTime step follows.
            boolean flag = ((ActivityFlagHolder) callback).flag;

            androidx.fragment.app.Fragment fragment;
            String tag;

            if (flag) {
                ((ActivityFlagHolder) callback).activity.fromAddress = address;
                fragment = ((ActivityFlagHolder) callback).activity.createToFragment();
                tag = "To";
            } else {
                ((ActivityFlagHolder) callback).activity.toAddress = address;
                fragment = ((ActivityFlagHolder) callback).activity.createDateTimeFragment();
                tag = "DateTime";
            }

            ((ActivityFlagHolder) callback).activity.showFragment(fragment, tag);
        }
    }

    BackClickListener(FolixBusStopSelectFragment fragment) {
        this.fragment = fragment;
    }
}
