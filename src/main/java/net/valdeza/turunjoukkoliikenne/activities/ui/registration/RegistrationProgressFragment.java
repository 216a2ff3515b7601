/*
 * Shows a progress screen while a login ping runs and, when the ping reports back with an item,
 * replaces the spinner with a no-network message and a retry button. startLogin posts the
 * fragment's single RegistrationLoginTask, whose running and done flags block a second start while
 * one is in flight; RegistrationRequestCallback updates those flags and calls showNoNetworkError
 * on the main looper. startLogin and showNoNetworkError both use views found in onCreateView, so
 * both need the view to exist.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import net.payiq.otksamara.R;

public class RegistrationProgressFragment extends BaseRegistrationFragment {
    public static final int STATE_IDLE = 0;
    /**
     * One task instance for the fragment's lifetime; every retry reuses it and its flags.
     */
    private final RegistrationLoginTask loginTask = new RegistrationLoginTask(this, null);
    ConsumerFragmentCallback callback;
    private RegistrationViewModel viewModel;
    private Button retryButton;
    private ProgressBar progressBar = null;
    private TextView messageText = null;

    /**
     * Shows No Network error to the user.
     *
     * @param owner The fragment whose views show the error.
     */
    static void showNoNetworkError(final RegistrationProgressFragment owner) {
        final String noNetworkText = owner.getResources().getString(R.string.startup_no_network_no_user_msg);
        owner.messageText.setText(noNetworkText);
        owner.messageText.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the login task through a handler, unless one is still running.
     */
    void startLogin() {
        // Example: a new task has running and done both false, so it starts; while it waits,
        // running is true and done is false, so calls are ignored; after the callback, running is
        // false and done is true, so it can start again.
        if (this.loginTask.done || !this.loginTask.running) {
            // The handler binds to the calling thread's looper, so the task runs later on that
            // same thread.
            final Handler handler = new Handler();
            // The flags are set before posting, so a second call made before the task runs is
            // skipped.
            this.loginTask.running = true;
            this.loginTask.done = false;
            messageText.setText(R.string.app_loading_login);
            retryButton.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            handler.post(this.loginTask);
        }
    }

    void setCallback(final ConsumerFragmentCallback c) {
        this.callback = c;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = this.getActivity();
        if (activity != null)
            this.viewModel = new ViewModelProvider(activity).get(RegistrationViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_consumer_login, viewGroup, false);
        final String toolbarTitle = this.getResources().getString(R.string.login_btn_registration);
        this.viewModel.getTitle().setValue(toolbarTitle);
        this.retryButton = inflate.findViewById(R.id.noNetworkRetryButton);
        (this.messageText = inflate.findViewById(R.id.loadingText)).setText(R.string.app_loading_registering);
        this.progressBar = inflate.findViewById(R.id.appstartingProgressBar);
        this.retryButton.setOnClickListener(new ConsumerClickListener(this));
        return inflate;
    }

    @Override
    public void onPause() {
        Log.e("RegFragRegistering", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e("RegFragRegistering", "onResume");
        super.onResume();
    }
}
