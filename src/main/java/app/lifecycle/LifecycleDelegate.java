/*
 * Receiver of the lifecycle calls that a LifecycleFragment forwards. While it does not exist yet,
 * the fragment queues actions that later replay these methods in order.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An object that receives the lifecycle calls of its corresponding
 * LifecycleFragment.
 */
public interface LifecycleDelegate {

  void onDestroy();

  void onPause();

  void onStop();

  void onSaveInstanceState(Bundle bundle);

  void onDestroyView();

  void onStart();

  void onCreate(Bundle bundle);

  void onResume();

  /**
   * The returned view is placed into the fragment's FrameLayout and replaces whatever that layout
   * held.
   */
  View onCreateView(
      LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

  void onInflate(Activity activity, Bundle attributeSet, Bundle bundle);

  void onLowMemory();
}
