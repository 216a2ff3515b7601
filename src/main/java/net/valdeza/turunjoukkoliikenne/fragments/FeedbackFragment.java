/*
 * Shows a feedback form that sends a dispute for the id given in the fragment arguments, together
 * with a category taken from the cached shop info and, for registered virtual consumers outside
 * test shops, an email address. onCreateView builds the validators, fills the category spinner
 * from the shop items, and wires the OK and Cancel buttons. onOkClicked checks the text and, where
 * needed, the email, stores the email through the consumer settings, and then calls sendFeedback.
 * sendFeedback locks the form behind the sending flag and a progress dialog. onFeedbackResult
 * clears that state and shows an accept or failure dialog.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.model.Response;
import app.model.Transaction;
import app.user.ConsumerResultHandler;
import app.user.VirtualConsumerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.valdeza.turunjoukkoliikenne.dialogs.OkDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.validation.InvalidEmailValidator;
import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.valdeza.turunjoukkoliikenne.validation.ValidatorGroup;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment   {
    private EditText feedbackInput;
    private Button okButton;
    private TextInputLayout emailLayout;
    /**
     * Sent as the dispute id; it stays empty when the fragment has no arguments or no "id" entry.
     */
    private String feedbackId="";
    private NotBlankValidator validator;
    /**
     * Non-null only when the email field is shown; onOkClicked treats null as "no email check
     * needed".
     */
    ValidatorGroup emailValidator;
    /**
     * Category value sent with the dispute; with fewer than two categories nothing here sets it,
     * so it stays empty.
     */
    String selectedCategory="";
    /**
     * Maps built in onCreateView, one per shop item, keyed by item keys such as "description" and
     * "category".
     */
    ArrayList categories;
    public final static int DEFAULT_MODE=0;
    private DialogFragment progressDialog;

    /**
     * Set in sendFeedback and cleared only in onFeedbackResult, so at most one dispute request is
     * in flight per fragment.
     */
    private boolean sending=false;
    /**
     * Synchronized so the check and set of sending cannot interleave between threads; a call made
     * while a request is pending returns without doing anything.
     */
    private synchronized void sendFeedback(String feedback) {

        ConsumerResultHandler handler=this::onFeedbackResult;

        if(sending)
            return;

        // Disabled before the request starts so a second tap cannot queue another one;
        // onFeedbackResult enables it again.
        okButton.setEnabled(false);

        sending=true;
        // The dialog is created only once and only while attached; onFeedbackResult dismisses it
        // and sets it to null.
        if(progressDialog == null && getActivity() != null) {
            progressDialog = ProgressDialog.show(getActivity().getSupportFragmentManager());
        }
        ShopFacade.getInstance().createDispute(handler,
                feedbackId,feedback,
                selectedCategory,
                "force_skip_cache");
    }

    /**
     * The UI state is reset first so the form works again even when the fragment is no longer
     * attached. Returns false only when there is no activity, and true in every other case,
     * including rejected responses. A rejected response shows the failure dialog only when
     * PurchaseHelper.handleErrorSafely returns true.
     */
    public boolean onFeedbackResult(Response response) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            okButton.setEnabled(true);
            sending = false;
            boolean success = true;

        FragmentActivity activity = getActivity();
        if(activity == null) {
            success = false;
        } else if (response.isAccepted()) {
            // The accept dialog's click goes to a FinishActivityClickListener bound to this
            // fragment.
            OkDialogFragment.showWithResIds(
                    getActivity().getSupportFragmentManager(),
                    0,
                    R.string.dispute_dlg_accept_message,
                    new FinishActivityClickListener(this));
        } else if (PurchaseHelper.handleErrorSafely(getActivity().getSupportFragmentManager(), activity, response)) {
            OkDialogFragment.showWithResIds(
                    getActivity().getSupportFragmentManager(),
                    0,
                    R.string.dispute_dlg_failed_message,
                    null);
        }

        return success;
    }


    /**
     * Empty text only sets an error on the feedback field. Otherwise a valid email is saved
     * through setConsumerData before the feedback text is validated, so the email is stored even
     * when the text then fails the NotBlankValidator.
     */
    public void onOkClicked(View view) {

        String FEEDBACK_TEXT=this.feedbackInput.getText().toString();

        boolean emailAccepted;
        if(!FEEDBACK_TEXT.isEmpty()) {

            // The getEditText check guards the read below; emailAccepted is false both for a
            // failed check and for a layout without an EditText.
            if(emailValidator!=null && emailValidator.validate(emailLayout) && emailLayout.getEditText()!=null) {

                String email=emailLayout.getEditText().getText().toString();
                HashMap<String,String> fields = new HashMap<>();
                fields.put("email",email);
                ShopFacade.getInstance().getSettings().setConsumerData(
                        new StateEventHandler(this),
                        fields,
                        "force_skip_cache");
                emailAccepted=true;
            }
            else {
                emailAccepted=false;
            }


            // Without an email validator only the feedback text decides whether anything is sent.
            if(emailValidator == null) {
                if(!validator.validate(feedbackInput))
                    return;
            }
            else if(!validator.validate(feedbackInput) || !emailAccepted) {
                // Email validation runs again only for the email part; the feedback validator
                // already ran in the condition above.
                if(!emailAccepted)
                    emailValidator.validate(emailLayout);
                return;
            }

            // Reached only when the feedback text passes and, where required, the email was
            // accepted.
            sendFeedback(feedbackInput.getText().toString());
        }
        else {
            feedbackInput.setError(getString(R.string.dispute_validation));
        }
    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_app_customer_feedback, container, false);
        Bundle args = this.getArguments();
        if(args!=null) {
            this.feedbackId = args.getString("id","");
        }
        this.validator = new NotBlankValidator(this.getString(R.string.dispute_validation));

        // This is the same condition, negated, that hides emailLayout further down, so the
        // validator exists exactly when the field is visible.
        if(VirtualConsumerManager.getInstance().isVirtualRegistered() && !ShopFacade.getInstance().isTestShop()) {
            emailValidator = new ValidatorGroup();
            emailValidator.addValidator(
                    new InvalidEmailValidator(getResources().getString(R.string.text_validator_invalid_email)));
            emailValidator.addValidator(
                    new NotBlankValidator(getResources().getString(R.string.text_validator_field_empty)));
        }
        else {
            emailValidator=null;
        }

        this.emailLayout = view.findViewById(R.id.edFeedbackEmail);
        Spinner spinner = view.findViewById(R.id.category_spinner);
        TextView categoryTitle=view.findViewById(R.id.category_title);

        // Without cached shop info the spinner is not set up and gets no listener, and
        // selectedCategory stays empty.
        Transaction shopInfo=ResponseCache.getShopInfo();
        if(shopInfo!=null) {
            String language = ShopFacade.getInstance().getLanguage();
            ArrayList list = new ArrayList<>();
            String text="";
            JSONObject description;
            JSONObject root;
            String key;
            HashMap<String,Object> map;
            JSONArray rootItems=shopInfo.getItemsArray();
            try {
                if (rootItems.length() > 0) {
                    for (int i = 0; i < rootItems.length(); ++i) {
                        root = rootItems.getJSONObject(i);
                        Iterator<String> keys = root.keys();
                        map = new HashMap<>();
                        // For an item that has a "url" key the loop never runs, so the map stays
                        // empty and the item is skipped.
                        while (keys.hasNext() && !root.has("url")) {
                            key = keys.next();
                            if (key.equals("description")) {
                                description = root.optJSONObject(key);
                                if (description != null && description.length() > 0) {
                                    // description is an object keyed by language; a missing
                                    // language gives "".
                                    text = description.optString(language, "");
                                }
                            } else if (key.equals("category")) {
                                text = root.optString(key);
                            }
                            // text is declared outside both loops and is never cleared. Each key
                            // is therefore stored with the latest non-empty text found, which can
                            // come from an earlier key or item.
                            if (!text.isEmpty()) {
                                map.put(key,text);
                            }
                        }
                        if (!map.isEmpty()) {
                            list.add(map);
                        }
                    }
                }
            }
            catch(Exception ex) {
                Log.e("JsonHelper","Exception in jsonHelper!",ex);
            }
            categories=list;
            // The spinner appears only with two or more categories; with zero or one, both the
            // spinner and its title are hidden.
            if(list.size()>1) {
                ArrayList<String> categoryList = new ArrayList<>();
                for(HashMap<String,Object> entry : (ArrayList<HashMap<String,Object>> )categories) {
                    // An entry without "description" adds null to the spinner labels.
                    categoryList.add((String)entry.get("description"));
                }
                // When detached, this returns before the OK and Cancel buttons are wired and
                // before feedbackInput is looked up.
                if(getActivity()==null)
                    return view;
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        R.layout.spinner_layout_item, categoryList);
                HashMap<String,Object> firstEntry=(HashMap<String,Object>)categories.get(0);
                // Preselects the first entry to match the spinner's initial position 0.
                selectedCategory=(String)firstEntry.get("category");
                spinner.setAdapter(adapter);
            }
            else {
                categoryTitle.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
            // The listener is attached even when the spinner is hidden.
            spinner.setOnItemSelectedListener(new CategorySelectionListener(this));
        }


        if(!VirtualConsumerManager.getInstance().isVirtualRegistered() || ShopFacade.getInstance().isTestShop()) {
            this.emailLayout.setVisibility(View.GONE);
        }

        this.feedbackInput = view.findViewById(R.id.feedback);
        this.okButton = view.findViewById(R.id.buttonOk);
        this.okButton.setOnClickListener(this::onOkClicked);
        Button cancelButton = view.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new BackPressClickListener(this));
        if (this.feedbackInput != null) {
            this.feedbackInput.requestFocus();
            // Runs 500 ms later, so the activity is checked again inside the callback because the
            // fragment may have been detached in the meantime.
            this.feedbackInput.postDelayed(() -> {
                try {
                    Activity activity=getActivity();
                    if(activity!=null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm!=null) {
                            imm.showSoftInput(feedbackInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
                catch (Exception ex) {
                    Log.e("SettingsFF","exception when opening keyboard",ex);

                }
            }, 500);
        }
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
