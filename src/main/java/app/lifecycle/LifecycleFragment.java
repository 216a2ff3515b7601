package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.ConnectionErrorMessages;

import java.util.LinkedList;

/**
 * Forwards lifecycle calls like {@link #onCreate} to a {@link LifecycleDelegate}, queueing
 * them until the delegate has been created.
 */
public abstract class LifecycleFragment {

  /**
   * The delegate that this class forwards lifecycle calls to.
   */
  LifecycleDelegate delegate;
  Bundle savedInstanceState;

  LinkedList pendingActions;
  private final DelegateCreator delegateCreator = new FragmentDelegateCreator(this);

    protected abstract void startDelegate(DelegateCreator fragmentDelegateCreator);

  public LifecycleDelegate getDelegate() {
    return delegate;
  }

  /**
   * Queues a create call for the delegate.
   *
   * @param bundle Bundle passed to the delegate.
   */
  public void onCreate(Bundle bundle) {
    queueAction(bundle, new CreateAction(this, bundle));
  }

  /**
   * Forwards to the delegate; without one, queues a start call for it.
   */
  public void onStart() {
    if (delegate != null) {
      delegate.onStart();
    } else {
      queueAction(null, new StartAction(this));
    }
  }

  /**
   * Forwards to the delegate; without one, queues a resume call for it.
   */
  public void onResume() {
    if (delegate != null) {
      delegate.onResume();
    } else {
      queueAction(null, new ResumeAction(this));
    }
  }

  /**
   * Queues an inflate call for the delegate.
   *
   * @param activity Passed to the delegate.
   * @param bundle Passed to the delegate.
   * @param bundle1 Passed to the delegate.
   */
  public void onInflate(Activity activity, Bundle bundle, Bundle bundle1) {
    queueAction(bundle1, new InflateAction(this, activity, bundle, bundle1));
  }

  /**
   * Forwards call to the delegate; if there's none, do nothing.
   */
  public void onLowMemory() {
    if (delegate != null) {
      delegate.onLowMemory();
    }
  }

  /**
   * Forwards to the delegate; without one, drops pending actions from state 5 on.
   */
  public void onStop() {
    if (delegate != null) {
      delegate.onStop();
    } else {
      trimPendingActions(5);
    }
  }

  /**
   * Queues a destroy call for the delegate.
   */
  public void onDestroy() {
    queueAction(null, new DestroyAction(this));
  }

  /**
   * Passes the given bundle to the delegate; without one, copies the saved state into it.
   *
   * @param bundle Bundle to attach to the delegate.
   */
  public void onSaveInstanceState(Bundle bundle) {
    if (delegate != null) {
      delegate.onSaveInstanceState(bundle);
    } else if (savedInstanceState != null) {
      bundle.putAll(savedInstanceState);
    }
  }

  /**
   * Queues a destroy-view call for the delegate.
   */
  public void onDestroyView() {
    queueAction(null, new DestroyViewAction(this));
  }

  /**
   * Forwards to the delegate; without one, drops pending actions from state 4 on.
   */
  public void onPause() {
    if (delegate != null) {
      delegate.onPause();
    } else {
      trimPendingActions(4);
    }
  }

  /**
   * Creates a view by calling through to the delegate. If a delegate is not available yet, shows
   * an error message and, where a resolution exists, a button for it.
   *
   * @param inflater Used by the delegate to build the view.
   * @param container Used by the delegate to build the view.
   * @param bundle Used by the delegate to build the view.
   * @return The view based on inputs.
   */
  @SuppressWarnings("deprecation")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    final FrameLayout frameLayout = new FrameLayout(inflater.getContext());
    queueAction(bundle, new CreateViewAction(this, frameLayout, inflater, container, bundle));
    if (delegate == null) {
      final com.google.android.gms.common.GoogleApiAvailability googleApiAvailability =
          com.google.android.gms.common.GoogleApiAvailability.getInstance();
      final Context context = frameLayout.getContext();
      final int code = googleApiAvailability.isGooglePlayServicesAvailable(context);
      final String tvErrorMessage = ConnectionErrorMessages.getErrorMessage(context, code);
      final String tvOpenBtnText = ConnectionErrorMessages.getErrorDialogButtonMessage(context, code);
      final LinearLayout ll = new LinearLayout(frameLayout.getContext());
      ll.setOrientation(LinearLayout.VERTICAL);
      ll.setLayoutParams(
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      frameLayout.addView(ll);
      final TextView tvMsg = new TextView(frameLayout.getContext());
      tvMsg.setLayoutParams(
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      tvMsg.setText(tvErrorMessage);
      ll.addView(tvMsg);
      final Intent intent = googleApiAvailability.getErrorResolutionIntent(context, code, null);
      if (intent != null) {
        final Button tvOpenBtn = new Button(context);
        tvOpenBtn.setId(android.R.id.button1);
        tvOpenBtn.setLayoutParams(
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvOpenBtn.setText(tvOpenBtnText);
        ll.addView(tvOpenBtn);
        tvOpenBtn.setOnClickListener(new StartIntentListener(context, intent));
      }
    }
    return frameLayout;
  }

  // Runs the action at once if the delegate exists; otherwise queues it and starts creating the delegate.
  private final void queueAction(Bundle bundle, PendingAction pendingAction) {
    if (delegate != null) {
      pendingAction.apply(delegate);
      return;
    }
    if (pendingActions == null) {
      pendingActions = new LinkedList();
    }
    pendingActions.add(pendingAction);
    if (bundle != null) {
      if (savedInstanceState == null) {
        savedInstanceState = (Bundle) bundle.clone();
      } else {
        savedInstanceState.putAll(bundle);
      }
    }
    startDelegate(delegateCreator);
  }

  // Drops queued actions from the end whose state is at or above the given one.
  private final void trimPendingActions(int state) {
    while (!pendingActions.isEmpty()
        && ((PendingAction) pendingActions.getLast()).getState() >= state) {
      pendingActions.removeLast();
    }
  }
}
