/*
 * Wraps an OverScroller built from the given context; FlingAnimation starts, steps and cancels
 * flings through its scroller field.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(value=9)
class ScrollerHolder {
    OverScroller scroller;

    ScrollerHolder(TouchImageView touchImageView, Context context) {
        super();
        this.scroller = new OverScroller(context);
    }
}
