/*
 * Click listener that builds a new TimePickerHandler on every tap and shows its dialog, so each
 * dialog starts from the current time instead of an earlier pick.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

class SubjectComparator implements View.OnClickListener {
    final FolixOrderDateTimeFragment fragment;
    final TextView textView;
    final Context context;

    SubjectComparator(FolixOrderDateTimeFragment fragment, TextView textView, Context context) {
        this.fragment = fragment;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        new TimePickerHandler(this.fragment, this.textView, this.context).show();
    }
}
