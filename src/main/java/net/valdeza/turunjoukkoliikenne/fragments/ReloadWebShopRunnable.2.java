package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

public final class ReloadWebShopRunnable implements Runnable {
   public final NativeSettingsFragment fragment;

   @Override
   public final void run() {
      NativeSettingsFragment target = this.fragment;
      Objects.requireNonNull(target);
      Intent intent = new Intent("RELOAD_WEBSHOP");
      FragmentActivity activity = target.getActivity();
      if (activity != null) {
         a.n.a.d_2.b(activity).d(intent);
      }
   }

   public ReloadWebShopRunnable(NativeSettingsFragment f) {
      this.fragment = f;
   }
}
