/*
 * Click handler that, on each tap, builds a fresh TimeSetHandler from the stored fragment, text
 * view and context and asks it to show the time picker.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

class ActionClickListener implements View.OnClickListener {
    final TravelOrderDateTimeFragment fragment;
    final TextView textView;
    final Context context;

    ActionClickListener(TravelOrderDateTimeFragment f, TextView view, Context c) {
        fragment = f;
        textView = view;
        context = c;
    }

    @Override
    public void onClick(View view) {
        new TimeSetHandler(fragment, textView, context).showTimePicker();
    }
}
