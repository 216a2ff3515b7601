/*
 * Hosts the registration flow as a ViewPager whose swiping is disabled, so pages change only
 * through code. Pages are created by name into the fragments map, each one gets the next page
 * index, and the pager adapter reads that map. A shared view model drives the flow: the activity
 * observes the signup result, the session state and the validation state. It turns server
 * responses into dialogs and numeric states, and turns numeric states into page changes,
 * finishing, or a launch of app start. A back press steps one page back, and on the first page it
 * shows a close confirmation instead.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.error.ApiResponse;
import app.error.ResponseParser;
import app.model.Response;

import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.CustomViewPager;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

public class RegistrationActivity extends AppCompatActivity {
    private CustomViewPager viewPager;
    /**
     * Package-visible because the pager adapter reads the page title from it.
     */
    RegistrationViewModel viewModel;
    private androidx.fragment.app.FragmentPagerAdapter pagerAdapter;
    private int fragmentCount;

    /**
     * Maps each page name to its fragment. The adapter's count and item lookup and the page change
     * listener all read this map, so its size is the page count.
     */
    final HashMap fragments = new HashMap<>();
    /**
     * Cleared while the consumer page is shown, so back presses are ignored there.
     */
    boolean pagingAllowed = true;

    /**
     * Returns the cached page for a name or builds it. A new fragment gets its navigation objects,
     * is stored, receives fragmentCount as its index, and the adapter is told that the set
     * changed. An unknown name returns null and stores nothing. Example: when the phone pages are
     * included, the creation order in onCreate gives login 0, phone 1, verify 2 and consumer 3;
     * without them it gives login 0 and consumer 1.
     */
    private BaseRegistrationFragment getOrCreateFragment(String fn) {
        BaseRegistrationFragment sf = (BaseRegistrationFragment)this.fragments.get(fn);
        if (sf == null) {
            if (fn.equals("fragmentRegisterLogin")) {
                sf = new RegistrationEmailFragment();
                ((RegistrationEmailFragment)sf).setNavigationListener(new LoginFragmentCallback(this));
                ((RegistrationEmailFragment)sf).navigator = new LoginFragmentListener(this);
                this.fragments.put("fragmentRegisterLogin", sf);
                sf.setPageIndex(this.fragmentCount++);
                // The adapter must already exist at this point, which is why onCreate builds it
                // before creating any page.
                this.pagerAdapter.notifyDataSetChanged();
            } else if (fn.equals("fragmentRegisterConsumer")) {
                sf = new RegistrationProgressFragment();
                ((RegistrationProgressFragment)sf).setCallback(new ConsumerFragmentCallback(this));
                this.fragments.put("fragmentRegisterConsumer", sf);
                sf.setPageIndex(this.fragmentCount++);
                this.pagerAdapter.notifyDataSetChanged();
            } else if (fn.equals("fragmentPhoneNumber")) {
                sf = new RegistrationPhoneFragment();
                ((RegistrationPhoneFragment)sf).setNavigationListener(new PhoneNumberCallback(this));
                ((RegistrationPhoneFragment)sf).setRegistrationListener(new PhoneNumberListener(this));
                this.fragments.put("fragmentPhoneNumber", sf);
                sf.setPageIndex(this.fragmentCount++);
                this.pagerAdapter.notifyDataSetChanged();
            } else if (fn.equals("fragmentPhoneVerify")) {
                sf = new PhoneVerifyFragment();
                ((PhoneVerifyFragment)sf).setPageNavigator(new PageNavigator(this));
                ((PhoneVerifyFragment)sf).setPhoneNavigator(new PhoneNavigator(this));
                ((PhoneVerifyFragment)sf).setVerifyCallback(new PhoneVerifyCallback(this));
                this.fragments.put("fragmentPhoneVerify", sf);
                sf.setPageIndex(this.fragmentCount++);
                this.pagerAdapter.notifyDataSetChanged();
            } else {
                sf = null;
            }
        }

        return sf;
    }

    /**
     * Static entry point that the refresh task uses to have the view model resend the consumer
     * information.
     */
    public static void refreshViewModel(RegistrationActivity a) {
        a.viewModel.sendConsumerInfo();
    }

    /**
     * Turns a consumer registration response into user feedback or a signup result value. The
     * signup observer then handles that value in handleStateUpdate.
     */
    void handleConsumerResult(Response r) {
        r.getStatusCode();
        String er;
        switch (r.getStatusCode()) {
            // Status 0 stops loading and shows a dialog. Error type 7 lets the user go to the
            // login page or return to app start. Any other error shows the failure text with the
            // parsed details and returns to app start when the dialog is answered.
            case 0:
                Log.e("RegistrationActivity", "registerConsumer - onComplete: ERROR");
                this.viewModel.getLoading().setValue(false);
                er = getString(R.string.registration_dlg_failure_message) + " \n" + ResponseParser.parse(r).getFullMessage();
                if (r.getErrorType() == 7) {
                    MessageDialogFragment.showWithResIdsAndButtons(this.getSupportFragmentManager(), R.string.registration_dlg_consumer_exist_title, R.string.registration_dlg_consumer_exist_message, R.string.registration_dlg_consumer_exist_btn_positive, R.string.registration_dlg_consumer_exist_btn_negative, (dialog, which) -> {
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                this.returnToAppStart();
                            } else {
                                this.showFragment("fragmentRegisterLogin");
                            }
                        });
                } else {
                    MessageDialogFragment.showWithTitle(this.getSupportFragmentManager(), this.getString(R.string.registration_dlg_failure_title), er, (dialog, which) -> this.returnToAppStart());
                }
                break;
            case 1:
                this.viewModel.getSignupResult().setValue(-1);
            // Status 16 turns test mode off in the shop facade and sets signup result 3, which
            // launches app start.
            case 16:
                ShopFacade.getInstance().setTestMode(false);
                this.viewModel.getSignupResult().setValue(3);
                break;
            // Status 64 with API code 27 reports a field error, keyed on the first detail. If that
            // detail names the telephone field, confirming returns to the phone page (2). If it
            // names the email field, confirming returns to login (1). Any other field gives -2,
            // and any other button gives -1, and both of these finish the activity. When there are
            // no details, -2 is set at once.
            case 64:
                this.viewModel.getLoading().setValue(false);
                ApiResponse apiRes = ResponseParser.parse(r);
                if (apiRes.getCode() == 27) {
                    String m = PurchaseHelper.getFieldErrorMessage(apiRes, this);
                    String[] details = apiRes.getDetails();
                    if (details.length > 0) {
                        boolean isTel = "consumer_str_telephone".equals(details[0]);
                        boolean isEmail = "consumer_str_email".equals(details[0]);
                        MessageDialogFragment.showWithTitle(this.getSupportFragmentManager(),
                                this.getString(R.string.registration_dlg_failure_title),
                                m, (dialog, which) -> {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        if (isTel) {
                                            this.viewModel.getSignupResult().setValue(2);
                                        } else if (isEmail) {
                                            this.viewModel.getSignupResult().setValue(1);
                                        } else {
                                            this.viewModel.getSignupResult().setValue(-2);
                                        }
                                    } else {
                                        this.viewModel.getSignupResult().setValue(-1);
                                    }

                                });
                    } else {
                        this.viewModel.getSignupResult().setValue(-2);
                    }
                } else {
                    // Other API codes under status 64 offer either the login page or a return to
                    // app start.
                    MessageDialogFragment.showWithResIdsAndButtons(this.getSupportFragmentManager(),
                            R.string.registration_dlg_failure_title,
                            R.string.registration_dlg_failure_message,
                            R.string.dlg_common_button_ok,
                            R.string.registration_dlg_cancel_registration,
                            (dialog, which) -> {
                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                    this.returnToAppStart();
                                } else {
                                    this.showFragment("fragmentRegisterLogin");
                                }
                            });
                }
        }
    }

    /**
     * Applies a signup result value. -2 logs and then falls through to finish, the same as -1. 0
     * clears the submitted flag. 1 shows the login page and 2 shows the phone page. 3 launches app
     * start and finishes.
     */
    public void handleStateUpdate(Integer state) {
        if (state == null) {
            Log.e("RegistrationActivity", "handleStateUpdate: NULL state!");
            return;
        }
        String sw = "[" + state + "]";
        switch (state) {
            case -2:
                Log.e("RegistrationActivity", "handleStateUpdate: Unknown fragment state " + sw);
            case -1:
                this.finish();
                break;
            case 0:
                this.viewModel.getSubmitted().setValue(false);
                break;
            case 1:
                this.showFragment("fragmentRegisterLogin");
                break;
            case 2:
                this.showFragment("fragmentPhoneNumber");
                break;
            case 3:
                // The stored validation response decides where app start resumes: stage 6 by
                // default, or stage 11 with the activation-code flag when the response is pending
                // on smsverify. When there is no response, the intent carries no extras.
                Response resp = (Response) this.viewModel.getValidationState().getValue();
                int startStage = 6;
                Intent startIntent = new Intent(this, AppStartActivity.class);
                if (resp != null) {
                    if (resp.isPending() && resp.containsPending("smsverify")) {
                        startIntent.putExtra("validateActivationCode", true);
                        startStage = 11;
                    }

                    startIntent.putExtra("appStartActivityNextStage", startStage);
                    // optString yields empty text when the key is absent, so the phone extra is
                    // added only when a number is present.
                    String tel = resp.getJson().optString("consumer_str_telephone");
                    if (!tel.isEmpty()) {
                        startIntent.putExtra("registrationPhoneNumber", tel);
                    }

                    startIntent.putExtra("consumerPendingList", resp.getPending());
                }

                this.finish();
                this.startActivity(startIntent);
                break;
            default:
                Log.e("RegistrationActivity", "handleStateUpdate: Undefined state update!");
        }
    }

    /**
     * After submission, closing is deferred: an ExitHandler is registered with the shop facade,
     * and its check returns the user to app start. Without submission the activity simply
     * finishes. A button other than positive changes nothing.
     */
    public void onActivationCloseConfirm(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            Boolean submitted = (Boolean)this.viewModel.getSubmitted().getValue();
            if (submitted == Boolean.TRUE) {
                ShopFacade sf = ShopFacade.getInstance();
                sf.registerCallback(new ExitHandler(this));
            } else {
                this.finish();
            }
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, a success result sets the adapter again and attaches one more page
        // listener, and a cancel result finishes the activity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                this.viewPager.setAdapter(this.pagerAdapter);
                this.viewPager.addOnPageChangeListener(new RegistrationPageChangeListener(this));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.finish();
            }
        }

    }

    /**
     * While paging is allowed, this moves one page back. On the first page the computed index is
     * -1, so the close confirmation shows instead. Example: on page 2 a back press goes to page 1.
     */
    public void onBackPressed() {
        if (this.pagingAllowed) {
            int page = (this.viewPager != null ? this.viewPager.getCurrentItem() : -1) - 1;
            if (this.viewPager != null) {
                if (page >= 0) {
                    this.viewPager.setCurrentItem(page);
                } else {
                    this.showCloseConfirmDialog();
                }
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);
        ImageView bi = (ImageView) this.findViewById(R.id.registrationBackgroundImage);
        PurchaseHelper.loadLocalImage(this, bi, "background_login", 3);
        // Observers are attached before any value is set, so the initial signup result and every
        // later update go through the handlers.
        this.viewModel = (RegistrationViewModel) (new ViewModelProvider(this)).get(RegistrationViewModel.class);
        this.viewModel.getSignupResult().observe(this, (v) -> {
            this.handleStateUpdate((Integer) v);
        });
        this.viewModel.getSessionState().observe(this, (v) -> {
            String fn = (String) v;
            if (fn != null) {
                // The fragmentNone session state maps to signup result -2, which logs and
                // finishes.
                if (fn.equals("fragmentNone")) {
                    this.viewModel.getSignupResult().setValue(-2);
                } else {
                    this.showFragment(fn);
                }
            }

        });
        this.viewModel.getValidationState().observe(this, (r) -> this.handleConsumerResult((Response) r));
        Bundle extras = this.getIntent().getExtras();
        // The askPhone extra decides whether the phone pages exist, so it must reach the network
        // status before includePhoneNumber is read below.
        if (extras != null && extras.containsKey("askPhone")) {
            boolean present = extras.getBoolean("askPhone", false);
            this.viewModel.getNetworkStatus().setValue(present);
        }

        // Signup result 0 resets the submitted flag through handleStateUpdate.
        this.viewModel.getSignupResult().setValue(0);
        // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
        // visible page reaches onResume. The adapter is built before the pages because creating a
        // page notifies it.
        this.pagerAdapter = new RegistrationPagerAdapter(this, this.getSupportFragmentManager(), 1);
        this.viewPager = this.findViewById(R.id.pager);
        this.viewPager.setPagingEnabled(false);
        boolean includePhoneNumber = this.viewModel.getNetworkStatus().getValue() == Boolean.TRUE;
        // Creation order fixes the page order: login first, then the optional phone and
        // verification pages, and the consumer page last.
        this.getOrCreateFragment("fragmentRegisterLogin");
        if (includePhoneNumber) {
            this.getOrCreateFragment("fragmentPhoneNumber");
            this.getOrCreateFragment("fragmentPhoneVerify");
        }

        this.getOrCreateFragment("fragmentRegisterConsumer");
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new RegistrationPageChangeListener(this));
        this.viewPager.setCurrentItem(0);
    }

    public void showPhoneNumberPage() {
        this.showFragment("fragmentPhoneNumber");
    }

    public void showRegisterLoginPage() {
        this.showFragment("fragmentRegisterLogin");
    }

    public boolean exitToAppStart() {
        this.returnToAppStart();
        return true;
    }

    /**
     * Advances one page, or finishes when there is no next page. Example: with four pages maxpi is
     * 3, so from page 3 npi is 4, which exceeds it, and the activity finishes. Nothing happens
     * when there is no pager.
     */
    public void goToNextPage() {
        int pi = this.viewPager != null ? this.viewPager.getCurrentItem() : -1;
        int npi = pi + 1;
        int maxpi = this.fragmentCount - 1;
        if (this.viewPager != null) {
            if (npi <= maxpi) {
                this.viewPager.setCurrentItem(npi);
            } else {
                this.finish();
            }
        }

    }

    /**
     * A name that has not been created yet is built here and appended with the next index. A page
     * whose index is -1 is never moved to.
     */
    private void showFragment(String fn) {
            BaseRegistrationFragment sf = this.getOrCreateFragment(fn);
        int fp = sf.getPageIndex();
        if (fp > -1 && this.viewPager != null) {
            this.viewPager.setCurrentItem(fp);
        }
    }

    /**
     * Starts app start at stage 7 in a cleared new task, so registration is not left on the back
     * stack, and then finishes.
     */
    private void returnToAppStart() {
        Intent startIntent = new Intent(this, AppStartActivity.class);
        startIntent.putExtra("appStartActivityNextStage", 7);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(startIntent);
        this.finish();
    }

    /**
     * Wraps the base context with LocaleHelper before the activity uses it.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    public void showCloseConfirmDialog() {
        String txtTitle = this.getString(R.string.registration_dlg_activation_close_title);
        String txtContent = this.getString(R.string.registration_dlg_activation_close_message);
        MessageDialogFragment.showWithTitle(this.getSupportFragmentManager(), txtTitle, txtContent, this::onActivationCloseConfirm);
    }

    /**
     * Shows the same close confirmation that a back press shows on the first page.
     */
    public void onCancelClick(View v) {
        this.showCloseConfirmDialog();
    }

    /**
     * Returns true without adding any menu items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onDestroy() {
        Log.i("RegistrationActivity", "onDestroy");
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
