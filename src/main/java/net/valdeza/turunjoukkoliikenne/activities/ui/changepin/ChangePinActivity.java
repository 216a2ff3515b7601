/*
 * Hosts the change-PIN flow in one container and switches its content on the integer navigation
 * stage held in the shared ChangePinViewModel. Stage 0 asks for the old PIN, 1 for the password, 2
 * and 4 for the new PIN, 3 shows a progress dialog while the request runs, and 5 dismisses it and,
 * if the success state is true, restarts AppStartActivity. onCreate picks the first stage from
 * whether a virtual consumer is registered. The fragments and helper observers write to the view
 * model, and this activity reacts through its LiveData.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.user.VirtualConsumerManager;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.fragments.EnterNewPinFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

public class ChangePinActivity extends AppCompatActivity {

    /**
     * Activity-scoped view model, the same instance the fragments get through
     * ViewModelProvider(activity).
     */
    private ChangePinViewModel viewModel;
    /**
     * Read from the EnableBackButton extra; when false, back cancels the whole activity instead of
     * doing normal back handling.
     */
    private boolean enableBackButton = false;
    /**
     * The progress dialog shown in stage 3, or null when none is shown; the null check in stage 3
     * keeps repeated stage values from stacking dialogs.
     */
    private DialogFragment currentDialogFragment;
    /**
     * Observer for the navigation stage. Null is ignored and unknown values fall to default and do
     * nothing. Each fragment stage replaces the container content, so only one step fragment is
     * shown at a time.
     */
    public void onStageChanged(Integer newChangePinStage) {
        if (newChangePinStage == null)
            return;
        switch (newChangePinStage) {
            case 0: {
                EnterOldPinFragment fragment = new EnterOldPinFragment();

                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                // The second setArguments replaces the empty bundle, so the fragment receives the
                // intent extras, which are null when the activity was started without extras.
                fragment.setArguments(getIntent().getExtras());

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment, "EnterOldPinFragment");
                transaction.commit();
                break;
            }
            case 1: {
                // Any progress dialog left over from stage 3 is dismissed before the content is
                // swapped.
                clearDialogFragment();
                EnterPasswordFragment fragment = new EnterPasswordFragment();

                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                fragment.setArguments(getIntent().getExtras());

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment, "EnterPasswordFragment");
                transaction.commit();
                break;
            }
            case 2: {
                clearDialogFragment();
                showSetNewPinFragment();
                break;
            }
            case 3: {
                if (currentDialogFragment == null) {
                    currentDialogFragment = ProgressDialog.show(
                            ChangePinActivity.this.getSupportFragmentManager());
                }
                break;
            }
            case 4: {
                clearDialogFragment();
                showSetNewPinFragment();
                break;
            }
            case 5: {
                clearDialogFragment();
                // A null or false success state leaves the activity open on stage 5; only true
                // restarts the app start flow.
                if (viewModel.getSuccessState().getValue() == Boolean.TRUE) {
                    synchronized (ChangePinActivity.this) {
                        Intent i = new Intent(ChangePinActivity.this, AppStartActivity.class);
                        // Stage 13 and the consumerOTPRotten flag go to AppStartActivity; the
                        // new-task and clear-task flags drop the current task, so back cannot
                        // return here.
                        i.putExtra("appStartActivityNextStage", 13);
                        i.putExtra("consumerOTPRotten", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Builds the new-PIN step with a PinChangeDoneListener that finishes this activity with
     * RESULT_OK. Called from stages 2 and 4 and from PinStageObserver and LogoutObserver.
     */
    public void showSetNewPinFragment() {
        EnterNewPinFragment fragment = new EnterNewPinFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.setArguments(getIntent().getExtras());
        fragment.setListener(new PinChangeDoneListener(ChangePinActivity.this));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, "SetNewPinFragment");
        transaction.commit();
    }


    @Override
    public void onStop() {
        super.onStop();

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText()) {
                View v = getCurrentFocus();
                if (v != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("ChangePinActivity", "Exception when closing keyboard!");
        }
    }

    /**
     * Dismisses the tracked dialog if there is one and always resets the field, so a later stage 3
     * can show a fresh dialog.
     */
    private void clearDialogFragment() {
        if (currentDialogFragment != null)
            currentDialogFragment.dismiss();
        currentDialogFragment = null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onBackPressed() {
        if (enableBackButton){
            super.onBackPressed();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);
        ImageView imgViewBg = findViewById(R.id.enterPinBackgroundImage);
        PurchaseHelper.loadLocalImage(this, imgViewBg, "background_main", 3);
        // Observers are attached before the first stage is set below, so that stage reaches
        // onStageChanged once the activity becomes active.
        viewModel = new ViewModelProvider(this).get(ChangePinViewModel.class);
        viewModel.getIsLoading().observe(this, new PinStageObserver(this));
        viewModel.getDialogState().observe(this, new LogoutObserver(this));
        viewModel.getNavigationState().observe(this, this::onStageChanged);
        // FromAcceptPurchase is stored as the success state; it controls the info text in the
        // password step and the stage 5 restart.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            enableBackButton = extras.getBoolean("EnableBackButton", false);
            boolean isAccepting = extras.getBoolean("FromAcceptPurchase", false);
            viewModel.getSuccessState().setValue(isAccepting);
        }
        // With a registered virtual consumer the flow starts at the old PIN (stage 0), unless it
        // was started from a purchase acceptance, which cancels at once; otherwise it starts at
        // the password step (stage 1).
        if (VirtualConsumerManager.getInstance().isVirtualRegistered()) {
            if (viewModel.getSuccessState().getValue() == Boolean.TRUE) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            viewModel.getNavigationState().setValue(0);
        } else {
            viewModel.getNavigationState().setValue(1);
        }
    }

}
