/*
 * Click handler that passes a tap on to the hosting activity's back-press handling, and does
 * nothing when the fragment has no activity.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class BackPressClickListener implements View.OnClickListener {
   public final FeedbackFragment fragment;

   @Override
   public final void onClick(View view) {
      Fragment target = this.fragment;
        Objects.requireNonNull(target);

        // Exceptions thrown by getActivity or onBackPressed are caught and dropped, so a failing
        // back press never reaches the view's click dispatch.
        try {
            ComponentActivity activity = target.getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } catch (Exception e) {
        }
   }

   public BackPressClickListener(FeedbackFragment f) {
      this.fragment = f;
   }
}
