/*
 * Dialog button handler that finishes the activity hosting the feedback fragment, whichever button
 * was pressed; the button index is ignored.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
   public final FeedbackFragment fragment;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.fragment.getActivity().finish();
   }

   public FinishActivityClickListener(FeedbackFragment f) {
      this.fragment = f;
   }
}
