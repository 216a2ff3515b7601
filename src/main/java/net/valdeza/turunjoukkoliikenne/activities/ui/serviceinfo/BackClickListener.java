/*
 * Click listener that sends any click on its view to the stored manage-subjects activity's
 * onBackPressed, so the view acts as a back control.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

public final class BackClickListener implements View.OnClickListener
{
   public final ServiceInfoManageSubjectsActivity activity;

   @Override
   public final void onClick(final View view) {
       this.activity.onBackPressed();
   }

   public BackClickListener(final ServiceInfoManageSubjectsActivity activity) {
       this.activity = activity;
   }
}
