/*
 * Shared switch listener that stores the checked state in the shop facade as an integer limit: 1
 * when checked, 0 when unchecked.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.widget.CompoundButton;

import app.ShopFacade;

public final class CheckedChangeSettingListener implements CompoundButton.OnCheckedChangeListener {
   /**
    * Single shared instance; the private constructor keeps callers from making more.
    */
   public static final CheckedChangeSettingListener INSTANCE = new CheckedChangeSettingListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      int limit = checked ? 1 : 0;
        int defaultMode = EnterNewPinFragment.DEFAULT_MODE;
        ShopFacade.getInstance().setLimit(limit);
   }

   private CheckedChangeSettingListener() {
   }
}
