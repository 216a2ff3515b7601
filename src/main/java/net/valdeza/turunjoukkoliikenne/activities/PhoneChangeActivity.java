package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.f_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.ui.phonechange.CodeEntryFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.phonechange.PhoneChangeFragment;
import net.valdeza.turunjoukkoliikenne.activities.ui.phonechange.PhoneChangeViewModel;
import net.valdeza.turunjoukkoliikenne.dialogs.OkDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.payiq.otksamara.R;

public class PhoneChangeActivity extends AppCompatActivity {
    private PhoneChangeViewModel viewModel;
    private f_2 loadingDialog = null;

    private String tag = PhoneChangeActivity.class.getSimpleName(); // Use class name as log id.
    private int messageResId;

    private String currentFragment = "fragmentNone";
    private final HashMap fragments = new HashMap();

    private void showFragment(String fragmentId) {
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
                    fragment = new CodeEntryFragment();
                    final Bundle args = new Bundle();
                    fragment.setArguments(args);
                    fragments.put("fragmentEnterCode", fragment);
                } else {
                    fragment = null;
                }
            }

            try {
                final FragmentTransaction transaction = getSupportFragmentManager().h();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.n(R.id.container, fragment, null);
                transaction.q(fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
                transaction.f();

            } catch (Exception e) {
                Log.e(tag, "Exception, could not activate fragment", e);
            }
            currentFragment = fragmentId;

        }
    }

    public void setPhoneNumber(String uiPhoneNumber) {
        viewModel.setPhoneNumber(uiPhoneNumber);
    }

    public void onStateChanged(Integer state) {
        Integer viewModelState = (Integer) viewModel.getState().d();
        if (viewModelState != null) {
            switch (viewModelState) {
                case 1:
                    showFragment("fragmentPhoneChange");
                    dismissLoadingDialog();
                    break;
                case 2:
                case 3:
                    showFragment("fragmentEnterCode");
                    dismissLoadingDialog();
                    break;
                case -1:
                    dismissLoadingDialog();
                    break;
                case -2:
                    dismissLoadingDialog();
                    OkDialogFragment.show(
                            getSupportFragmentManager(),
                            0,
                            R.string.registration_dlg_activation_error_message,
                            new PhoneChangeCancelListener(PhoneChangeActivity.this)
                    );
                    break;
                case 5:
                    dismissLoadingDialog();
                    OkDialogFragment.show(getSupportFragmentManager(), messageResId, 0, new PhoneChangeConfirmListener(PhoneChangeActivity.this));
                    break;
                case 4:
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
            loadingDialog.g();
        }
        loadingDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PhoneChangeViewModel.class);
        setContentView(R.layout.phone_change_activity);
        viewModel.getState().f(this, state -> onStateChanged((Integer) state));
        messageResId = R.string.phone_number_changed;
        if (ShopFacade.getInstance().getSettings().getCurrentConsumer().getPhoneNumber().isEmpty()) {
            messageResId = R.string.phone_added;
        }

        setResult(Activity.RESULT_CANCELED);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
