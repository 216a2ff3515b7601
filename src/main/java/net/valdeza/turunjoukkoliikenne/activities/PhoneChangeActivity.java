/*
 * Runs the phone-number change flow by observing the status LiveData of an activity-scoped
 * PhoneActivationViewModel. Each status value either swaps fragments or controls dialogs. The
 * fragments are the number form and the code entry, and the dialogs are a progress dialog and the
 * error or confirmation popups. Fragments are created on first use and cached by string id.
 * currentFragment prevents the same one from being replaced twice in a row. The number form's
 * listener, a PhoneChangeHolder, leads back to setPhoneNumber, which hands the number to the view
 * model. The confirmation title depends on whether the stored consumer already had a phone number.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.ui.phone.PhoneActivationFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.phone.PhoneChangeFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.phone.PhoneActivationViewModel;
import net.valdeza.turunjoukkoliikenne.dialogs.OkDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.payiq.otksamara.R;

public class PhoneChangeActivity extends AppCompatActivity {
    private PhoneActivationViewModel viewModel;
    private DialogFragment loadingDialog = null;

    private String tag = PhoneChangeActivity.class.getSimpleName(); // Use class name as log id.
    /**
     * Chosen in onCreate and used as the title of the dialog shown for status 5.
     */
    private int messageResId;

    /**
     * Starts as "fragmentNone" so the first real id always passes the duplicate check.
     */
    private String currentFragment = "fragmentNone";
    /**
     * Raw map from fragment id to a Fragment instance, so later statuses reuse the same fragment
     * and its listener.
     */
    private final HashMap fragments = new HashMap();

    private void showFragment(String fragmentId) {
        // An empty id or the id already shown only logs, with the same message for both cases.
        // This means repeated status values do not replay the slide animation.
        if (fragmentId.isEmpty() ||
                currentFragment.equals(fragmentId)) {
            Log.e(tag, "fragmentSelector: fragmentBundle null!");
        } else {
            Fragment fragment = (Fragment) fragments.get(fragmentId);
            if (fragment == null) {
                if (fragmentId.isEmpty()) {
                    fragment = null;
                } else if (fragmentId.equals("fragmentPhoneChange")) {
                    fragment = new PhoneChangeFragment();
                    ((PhoneChangeFragment) fragment).setListener(new PhoneChangeHolder(this));
                    fragments.put("fragmentPhoneChange", fragment);
                } else if (fragmentId.equals("fragmentEnterCode")) {
                    fragment = new PhoneActivationFragment();
                    final Bundle args = new Bundle();
                    fragment.setArguments(args);
                    fragments.put("fragmentEnterCode", fragment);
                } else {
                    fragment = null;
                }
            }

            // Any exception while building or committing the transaction is only logged, and
            // currentFragment is still updated to the requested id.
            try {
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(R.id.container, fragment, null);
                transaction.show(fragment);
                // Caps the new fragment at RESUMED so it reaches the resumed state as the visible
                // fragment.
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
                transaction.commit();

            } catch (Exception e) {
                Log.e(tag, "Exception, could not activate fragment", e);
            }
            currentFragment = fragmentId;

        }
    }

    public void setPhoneNumber(String uiPhoneNumber) {
        viewModel.submitPhoneNumber(uiPhoneNumber);
    }

    /**
     * The state argument is ignored; the value is read again from the LiveData, and a null value
     * does nothing.
     */
    public void onStateChanged(Integer state) {
        Integer viewModelState = (Integer) viewModel.getStatusLiveData().getValue();
        if (viewModelState != null) {
            switch (viewModelState) {
                case 1:
                    showFragment("fragmentPhoneChange");
                    dismissLoadingDialog();
                    break;
                case 2:
                // Statuses 2 and 3 both lead to the code-entry fragment.
                case 3:
                    showFragment("fragmentEnterCode");
                    dismissLoadingDialog();
                    break;
                case -1:
                    dismissLoadingDialog();
                    break;
                case -2:
                    dismissLoadingDialog();
                    // Error dialog with no title resource and a message resource; its listener is
                    // a PhoneChangeCancelListener.
                    OkDialogFragment.showWithResIds(
                            getSupportFragmentManager(),
                            0,
                            R.string.registration_dlg_activation_error_message,
                            new PhoneChangeCancelListener(PhoneChangeActivity.this)
                    );
                    break;
                case 5:
                    dismissLoadingDialog();
                    // This dialog passes the title resource and a 0 message, the reverse of the
                    // error dialog above.
                    OkDialogFragment.showWithResIds(getSupportFragmentManager(), messageResId, 0, new PhoneChangeConfirmListener(PhoneChangeActivity.this));
                    break;
                case 4:
                    // Guards against stacking progress dialogs when status 4 arrives more than
                    // once.
                    if (loadingDialog == null) {
                        final FragmentManager fragmentManager = getSupportFragmentManager();
                        if (fragmentManager != null) {
                            loadingDialog = ProgressDialog.show(fragmentManager);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is cleared after navigation so a pending progress dialog does not outlive the
        // activity.
        dismissLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity and survives configuration changes. Observing
        // with this lifecycle redelivers the latest status when the activity restarts, which
        // rebuilds the right fragment.
        viewModel = new ViewModelProvider(this).get(PhoneActivationViewModel.class);
        setContentView(R.layout.phone_change_activity);
        viewModel.getStatusLiveData().observe(this, state -> onStateChanged((Integer) state));
        messageResId = R.string.phone_number_changed;
        // Requires non-null consumer data with a non-null phone string. An empty phone string
        // switches the confirmation text to the "added" message.
        if (ShopFacade.getInstance().getSettings().getConsumerData().getPhone().isEmpty()) {
            messageResId = R.string.phone_added;
        }

        // The caller receives RESULT_CANCELED unless something later overrides it.
        setResult(Activity.RESULT_CANCELED);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
