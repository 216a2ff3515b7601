/*
 * Drives the consumer login step of app start from the shared AppStartViewModel. When the fragment
 * becomes visible, onVisibilityChanged reads the navigation, virtual-consumer and logged-in values
 * from the view model to choose a step. proceedToStep then either writes a new main state or asks
 * VirtualConsumerManager to fetch the consumer, with the result arriving through vmListener. The
 * view model is taken from the activity in onAttach, so it must exist before onCreateView
 * registers the navigation observer. viewReady gates the UI methods because the view fields stay
 * null until onCreateView has run.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.user.ConsumerResultHandler;
import app.user.VirtualConsumerManager;

import net.valdeza.turunjoukkoliikenne.AppInitializer;
import net.payiq.otksamara.R;

public class ConsumerLoginFragment extends BaseStartFragment
{
    /**
     * Step code passed to proceedToStep. Steps 2, 3 and 4 are handled there, and any other value,
     * including this initial 0, writes main state 7.
     */
    private int state = 0;
    /**
     * Filled from ShopFacade's language just before proceedToStep and handed to
     * VirtualConsumerManager.get in step 3.
     */
    private String userName = "";
    private TextView loadingText = null;
    private ImageView logo = null;
    /**
     * True only when the view model's logged-in value is Boolean.TRUE. It forces step 3 and picks
     * the branch taken in step 4.
     */
    private boolean canUseFingerprint = false;
    /**
     * Keeps its previous value when the virtual-consumer state is null, so an earlier true can
     * still select step 3.
     */
    boolean flagSet = false;
    /**
     * Set in onCreateView and cleared in onDestroy.
     */
    private boolean viewReady = false;
    private Button retryButton;
    private ProgressBar progressBar;
    private FrameLayout errorView = null;
    private TextView errorDesc = null;
    private Button errorOkButton=null;

    /**
     * Obtained from the activity scope in onAttach, and stays null if no activity was attached at
     * that point.
     */
    AppStartViewModel viewModel;

    /**
     * Jumps straight to step 4, which writes main state -2 or 10 depending on canUseFingerprint.
     * It does nothing before the view exists.
     */
    static void fallbackToOffline(ConsumerLoginFragment fragment) {
        if (!fragment.viewReady)
            return;
        fragment.state=4;
        fragment.proceedToStep(fragment.state);
    }

    /**
     * Replaces the loading UI with the error panel showing errorMessage. It has no viewReady
     * check, so the views from onCreateView must already be bound.
     */
    static void showErrorMessage(ConsumerLoginFragment fragment, String errorMessage)
    {
        fragment.retryButton.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.logo.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.VISIBLE);
        fragment.errorDesc.setText(errorMessage);
    }

    /**
     * Shows the loading UI, resets consent to false, then asks the view model to run its
     * connection check again.
     */
    public static void onRetryClick(ConsumerLoginFragment fragment, View v)
    {
        fragment.showLoading();
        fragment.viewModel.getConsentState().setValue(Boolean.FALSE);

        if(fragment.viewModel!=null) {
            fragment.viewModel.startConnectionCheck();
        }


    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Ignored while hidden or before the views exist.
        if (!visible || !viewReady)
            return;

        // Consent is reset to false each time the fragment is shown. onRetry is the only place in
        // this class that sets it to true.
        viewModel.getConsentState().setValue(Boolean.FALSE);

        try {
            // While the navigation state is still waiting for network, only the retry prompt is
            // shown and no step is taken. A null navigation value makes the comparison throw, the
            // catch swallows it, and a step is still chosen below.
            Integer navigationState = (Integer) viewModel.getNavigationState().getValue();
            if(navigationState==STARTUP_PROC_STATE_WAITING_NETWORK) {
                showNoNetworkError();
                return;
            }
            // Every indicator is hidden before a step runs. Step 3 turns the loading UI back on.
            errorView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);

        } catch (Exception e) {
            String virheTeksti = "" + e;
        }

        Integer vcState = (Integer) viewModel.getVirtualConsumerState().getValue();
        if(vcState!=null)
            flagSet = vcState==BaseStartFragment.INT_BOOL_TRUE;

        // Example: virtual-consumer state 1 gives step 3 (fetch the consumer), and 0 gives step 2.
        // A logged-in value of TRUE then overrides either result to 3.
        if(flagSet)
            state=3;
        else
            state=2;

        Boolean loggedIn=(Boolean) viewModel.getLoggedIn().getValue();
        canUseFingerprint=loggedIn==Boolean.TRUE;
        if(canUseFingerprint)
            state=3;

        // userName receives the language string from ShopFacade, and step 3 passes that string to
        // VirtualConsumerManager.
        userName = ShopFacade.getInstance().getLanguage();
        proceedToStep(state);
    }

    /**
     * Sends the start-up flow to main state 7, holding the lock on this fragment instance while
     * writing it.
     */
    public void onErrorOkClick(View v)
    {
        synchronized (this) {
            viewModel.getMainState().setValue(7);
        }
    }

    /**
     * Shows the no-network message with the logo and retry button and hides the spinner. It is
     * skipped until the view exists.
     */
    final void showNoNetworkError () {
        if (!viewReady)
            return;

        final String noNetworkMsg = getResources().getString(R.string.startup_no_network_no_user_msg);
        loadingText.setText(noNetworkMsg);
        loadingText.setVisibility(View.VISIBLE);
        logo.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Step 2 marks the consumer as not virtual and sets main state 8. Step 3 shows loading and
     * requests the virtual consumer, whose result goes to vmListener. Step 4 applies the stored
     * language and sets main state -2 when canUseFingerprint is true, and sets 10 otherwise.
     */
    private void proceedToStep(int state) {
        switch (state) {
            case 2:
                viewModel.getVirtualConsumerState().setValue(INT_BOOL_FALSE);
                viewModel.getMainState().setValue(8);

                break;

            case 3:
                    showLoading();
                    VirtualConsumerManager aManager =VirtualConsumerManager.getInstance();
                    aManager.get(vmListener, userName);
                break;

            case 4:
                if(canUseFingerprint) {
                    AppInitializer.applyLanguage(getContext(), ShopFacade.getInstance().getSettings().getLanguage());
                    viewModel.getMainState().setValue(-2);
                }
                else {
                    viewModel.getMainState().setValue(10);
                }
                break;

            // Any step other than 2, 3 or 4 sends main state 7.
            default:viewModel.getMainState().setValue(7);
        }
    }

    private void showLoading() {
        logo.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        loadingText.setText(R.string.app_loading_login);
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A retry while waiting for network only sets consent to true. In any other navigation state
     * it does nothing, and a null state throws inside the try and is ignored.
     */
    @Override
    public void onRetry() {
        try {
            Integer navigationState = (Integer) viewModel.getNavigationState().getValue();
            if(navigationState==STARTUP_PROC_STATE_WAITING_NETWORK) {
                viewModel.getConsentState().setValue(Boolean.TRUE);
                return;
            }
        } catch (Exception e) {
            String virheTeksti = "" + e;
        }
    }

    /**
     * Created during field initialisation with this fragment, so the listener is in place before
     * any step 3 request is made.
     */
    private final ConsumerResultHandler vmListener= new VirtualConsumerResultListener(this);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final FragmentActivity activity = getActivity();
        // Scoped to the activity, so this is the same view model instance the other start
        // fragments get.
        if (activity!=null)
            this.viewModel= new ViewModelProvider(activity).get(AppStartViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consumer_login, parent, false);

        retryButton = (Button) view.findViewById(R.id.noNetworkRetryButton);
        retryButton.setOnClickListener(v -> onRetryClick(this, v));

        errorView = (FrameLayout) view.findViewById(R.id.error_view);
        errorDesc = (TextView) view.findViewById(R.id.errorDesc);
        errorView.setVisibility(View.GONE);

        errorOkButton = (Button) view.findViewById(R.id.errorOkButton);
        errorOkButton.setOnClickListener(this::onErrorOkClick);

        loadingText=(TextView)view.findViewById(R.id.loadingText);
        logo=(ImageView)view.findViewById(R.id.logo);
        loadingText.setText(R.string.app_loading_login);
        progressBar = view.findViewById(R.id.appstartingProgressBar);
        // Marks the views as bound. The observer below and the public UI entry points return early
        // until this is set.
        viewReady=true;

        // The observer acts only when this fragment's tag equals the view model's
        // previous-fragment value, so other fragments sharing the view model ignore the change. A
        // waiting-for-network value shows the retry prompt, and any other value reruns the step
        // selection.
        viewModel.getNavigationState().observe(getViewLifecycleOwner(), value -> {

            Integer navigationStatus = (Integer) value;
            if (!viewModel.getPreviousFragment().equals(getTag())) {
                return;
            }

            if(navigationStatus==STARTUP_PROC_STATE_WAITING_NETWORK)
                showNoNetworkError();
            else
                onVisibilityChanged(true);
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction, the visibility and no-network callbacks return without touching the
        // views.
        viewReady=false;
    }

    @Override
    public void onPause()
    {
        Log.e("VirtualConsumerFragment","onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e("VirtualConsumerFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

    }

    /**
     * Called once the Fragment is no longer visible to the user.
     * If the app finishes, this method might not be called.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


}
