/*
 * Shows the consumer's name and address fields, login, phone number and consumer number, and lets
 * the user edit the five name and address fields in place. The edit icon switches between view and
 * edit mode in toggleEditMode. Leaving edit mode sends the contents of pendingChanges through the
 * ShopFacade settings, and handleSaveResult handles the reply: it clears the progress dialog and
 * shows the result. onResume refills the fields from the stored consumer data with the text
 * watchers detached, then attaches new watchers, which onStop detaches and drops. saveInProgress
 * and pendingChanges are shared by the save path and onBackPressed, which asks before leaving
 * while either one shows unsaved work.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;
import app.error.ResponseParser;
import app.model.Response;

import java.util.HashMap;
import java.util.Iterator;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.validation.LengthValidator;
import net.valdeza.turunjoukkoliikenne.validation.ValidatorGroup;
import net.payiq.otksamara.R;

public class SettingsUserInfoActivity extends AppCompatActivity  {

    /**
     * The five editable layouts are disabled in onCreate and enabled only while edit mode is on;
     * toggleEditMode always switches all five together.
     */
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout postalCodeLayout;
    private TextInputLayout cityLayout;
    private TextView userLoginView;
    private TextView phoneNumberView;
    private TextView consumerNumberView;
    private TextView titleUserView;
    private TextView consumerNumberHeadingView;
    /**
     * Holds the progress dialog shown during a save and is null when none is showing, so
     * toggleEditMode never stacks a second one.
     */
    private androidx.fragment.app.DialogFragment progressDialog ;
    private ImageView editIconView;
    /**
     * headingText and editHeadingText are the two titles swapped onto titleUserView when edit mode
     * is left or entered.
     */
    private CharSequence headingText;
    private CharSequence editHeadingText;
    ValidatorGroup validator;
    private FieldTextWatcher firstNameWatcher;
    private FieldTextWatcher lastNameWatcher;
    private FieldTextWatcher addressWatcher;
    private FieldTextWatcher postalCodeWatcher;
    private FieldTextWatcher cityWatcher;
    /**
     * pendingChanges is keyed by field name strings and is the map passed to setConsumerData;
     * while it is non-empty, onBackPressed asks before leaving. fieldValues stores the text loaded
     * in onResume, under the same field keys.
     */
    HashMap pendingChanges = new HashMap();
    HashMap fieldValues = new HashMap();
    /**
     * True from the moment a save request is issued until handleSaveResult runs. While it is set,
     * toggleEditMode ignores taps and back navigation asks for confirmation.
     */
    boolean saveInProgress = false;
    private TextView phoneChangeButton = null;
    /**
     * Set when the phone change screen is launched and cleared in onActivityResult whatever the
     * request code or result.
     */
    private boolean phoneChangeStarted = false;

    /**
     * Edit mode is detected by which drawable instance the icon shows. onCreate and the leave
     * branch both install the same editIcon object, so the comparison tells the two modes apart.
     */
    public void  toggleEditMode (final Drawable editIcon, final Drawable clearIcon, final View view){

        // A tap during a running save is dropped, so the mode stays as it is and no second request
        // can start.
        if(saveInProgress){
            return ;

        }

        if(editIconView.getDrawable().equals(editIcon)){

            editIconView.setImageDrawable(clearIcon);
            editIconView.setTag(R.drawable.ic_done_all);
            editIconView.announceForAccessibility(getResources().getString(R.string.accessibility_editing_details));

            firstNameLayout.setEnabled(true);

            lastNameLayout.setEnabled(true);

            addressLayout.setEnabled(true);

            postalCodeLayout.setEnabled(true);

            cityLayout.setEnabled(true);

                      titleUserView.setText(editHeadingText);

        }
        else{

            editIconView.setImageDrawable(editIcon);
            editIconView.setTag(R.drawable.ic_mode_edit);
            editIconView.announceForAccessibility(getResources().getString(R.string.accessibility_editing_closed));

            firstNameLayout.setEnabled(false);
            lastNameLayout.setEnabled(false);
            addressLayout.setEnabled(false);
            postalCodeLayout.setEnabled(false);
            cityLayout.setEnabled(false);


            titleUserView.setText(headingText);

            // Snapshot of the keys being sent; it is used to clear them from pendingChanges and is
            // handed to handleSaveResult. Example: with first name and city edited, finalCopy
            // holds those two keys. An empty map skips the request, so leaving edit mode only
            // restores the view.
            final HashMap finalCopy = new HashMap(pendingChanges);

            if(!this.saveInProgress  && finalCopy.size() > 0){

                if(progressDialog == null){
                    // Only one progress dialog exists at a time; handleSaveResult dismisses it and
                    // resets the field to null.
                    progressDialog = ProgressDialog.show(getSupportFragmentManager());
                }



                // Set before the request is issued, so a tap that arrives before the reply returns
                // early at the top of this method.
                saveInProgress = true;
                // The callback returns handleSaveResult's result for the reply, paired with this
                // save's snapshot.
                ShopFacade.getInstance().getSettings().setConsumerData((Response response) -> {
                    return handleSaveResult(finalCopy, response);


                }  , pendingChanges,"force_skip_cache");



                // Once the sent keys are removed right after the request, back navigation relies
                // on saveInProgress rather than the map to detect the running save.
                Iterator it = finalCopy.keySet().iterator();

                while(it.hasNext()){

                    pendingChanges.remove((String)it.next());
                }

            }


        }

    }

    /**
     * Gives feedback on a field tap by shaking the edit icon. The view argument is not read, and
     * nothing happens while the icon view is null.
     */
    public void  shakeIcon(View view){

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        if(editIconView != null){
            editIconView.startAnimation(animation);
        }


    }

    /**
     * Runs when the settings save replies. It first clears saveInProgress and the progress dialog
     * in every case, then shows the result screen. It returns false on success; on failure it
     * returns whatever PurchaseHelper.handleErrorSafely reports.
     */
    public boolean handleSaveResult(HashMap finalCopy, Response response){

        boolean handled = false;
        saveInProgress = false;

        if(progressDialog != null){
            progressDialog.dismiss();
        }
        progressDialog = null;

        if(response.isAccepted()){
            // everything went ok

           showResultMessage(true);

            editIconView.announceForAccessibility(getResources().getString(R.string.accessibility_edit_successful));

        }
        else{

            showResultMessage(false);

            // something went wrong, so remove these from pending changes
            Iterator it = finalCopy.keySet().iterator();

            while(it.hasNext()){

                pendingChanges.remove((String)it.next());
            }

            // The parsed error message is read out through accessibility before the shared error
            // handler runs.
            String errMsg = ResponseParser.parse(response).getMessage();


            editIconView.announceForAccessibility(errMsg);
            handled= PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, response);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {

        // A save still in flight, or edits left in pendingChanges, shows the confirm dialog
        // instead of leaving directly.
        if(saveInProgress || pendingChanges.size() > 0){
            // unsaved changes, so ask before going back

            try {
                // Yes leaves the screen and the back button dismisses the dialog; any other button
                // does nothing. If showing the dialog throws, the exception is only logged and the
                // user stays on this screen.
                MessageDialogFragment.showWithResIdsAndButtons(getSupportFragmentManager(), R.string.go_back_without_saving, 0, R.string.dlg_common_button_yes, R.string.nav_common_button_back,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch(which){

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        return ;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        break;
                                    default:
                                        return ;
                                }

                                // The qualified super call reaches AppCompatActivity's back
                                // handling instead of this override, which would show the dialog
                                // again.
                                SettingsUserInfoActivity.super.onBackPressed();

                            }
                        });
            }
            catch(Exception ex){

                Log.e("SettingsUserInfoA", "Exception " + ex);

            }

        }
        else{


            int amountOfPendingChanges = pendingChanges.size();

            super.onBackPressed();
        }
    }


    @Override
    public void onResume(){
        super.onResume();


        if(firstNameLayout.getEditText() != null){

            // The watcher is detached before setText so that loading the stored data is not
            // treated as a user edit. On the first resume the watcher fields are still null,
            // because they are only assigned further down.
            firstNameLayout.getEditText().removeTextChangedListener(firstNameWatcher);
            firstNameLayout.getEditText().setText(ShopFacade.getInstance().getSettings().getConsumerData().getFirstName());

            // fieldValues stores the loaded text under the same key that the matching watcher is
            // built with below.
            fieldValues.put("consumer_str_firstname", firstNameLayout.getEditText().getText());

        }

        if(lastNameLayout.getEditText() != null){

            lastNameLayout.getEditText().removeTextChangedListener(lastNameWatcher);
            lastNameLayout.getEditText().setText(ShopFacade.getInstance().getSettings().getConsumerData().getLastName());

            fieldValues.put("consumer_str_lastname", lastNameLayout.getEditText().getText());

        }

        if(addressLayout.getEditText() != null){

            addressLayout.getEditText().removeTextChangedListener(addressWatcher);
            addressLayout.getEditText().setText(ShopFacade.getInstance().getSettings().getConsumerData().getAddress());

            fieldValues.put("consumer_str_address1", addressLayout.getEditText().getText());
        }

        if(postalCodeLayout.getEditText() != null){

            postalCodeLayout.getEditText().removeTextChangedListener(postalCodeWatcher);
            postalCodeLayout.getEditText().setText(ShopFacade.getInstance().getSettings().getConsumerData().getPostNumber());

            fieldValues.put("consumer_str_zip", postalCodeLayout.getEditText().getText());
        }

        if( cityLayout.getEditText() != null) {

            cityLayout.getEditText().removeTextChangedListener(cityWatcher);
            cityLayout.getEditText().setText(ShopFacade.getInstance().getSettings().getConsumerData().getCity());

            fieldValues.put("consumer_str_city", cityLayout.getEditText().getText());
        }

        // The phone button label is refreshed on every resume so that it follows the stored phone
        // number: an empty number gives the add label, any other number gives the change label.
        if (phoneChangeButton.getText() != null) {
            if (ShopFacade.getInstance().getSettings().getConsumerData().getPhone().isEmpty()) {
                phoneChangeButton.setText(R.string.add_button_text);
            } else {
                phoneChangeButton.setText(R.string.button_change);
            }
            // Launches with request code 999; onActivityResult resets phoneChangeStarted whatever
            // code comes back.
            phoneChangeButton.setOnClickListener(view -> {
                if (!phoneChangeStarted) {
                    phoneChangeStarted = true; // guard against double-activation
                    Intent intent = new Intent(SettingsUserInfoActivity.this, PhoneChangeActivity.class);
                    startActivityForResult(intent, 999);
                }
            });
        }

        userLoginView.setText(ShopFacade.getInstance().getSettings().getLoginIdentity() );
        phoneNumberView.setText(ShopFacade.getInstance().getSettings().getConsumerData().getPhone());


        String consumerNumber = ShopFacade.getInstance().getSettings().getConsumerId();


        // The consumer number and its heading, hidden in onCreate, become visible only for a
        // non-null, non-empty id.
        if(consumerNumber != null && consumerNumber.length() > 0){

            consumerNumberView.setText(consumerNumber);

            consumerNumberHeadingView.setVisibility(View.VISIBLE);
            consumerNumberView.setVisibility(View.VISIBLE);
        }


        // New watchers are created on each resume. Each one gets this activity, its layout and the
        // field key also used in fieldValues.
        firstNameWatcher = new FieldTextWatcher(this, firstNameLayout, "consumer_str_firstname");
        lastNameWatcher = new FieldTextWatcher(this, lastNameLayout, "consumer_str_lastname");
       addressWatcher = new FieldTextWatcher(this, addressLayout, "consumer_str_address1");
        postalCodeWatcher = new FieldTextWatcher(this, postalCodeLayout, "consumer_str_zip");
        cityWatcher = new FieldTextWatcher(this, cityLayout, "consumer_str_city");




        // Attaching the watchers only after the fields are filled keeps the refill above from
        // reaching them. A click on a field layout shakes the edit icon.
        if(firstNameLayout.getEditText() != null){

            firstNameLayout.getEditText().addTextChangedListener(firstNameWatcher);
            firstNameLayout.setOnClickListener((View view) -> {

                shakeIcon(view);
            });
        }


        if(lastNameLayout.getEditText() != null){

            lastNameLayout.getEditText().addTextChangedListener(lastNameWatcher);
            lastNameLayout.setOnClickListener((View view) -> {

                shakeIcon(view);
            });
        }

        if(addressLayout.getEditText() != null){

            addressLayout.getEditText().addTextChangedListener(addressWatcher);
            addressLayout.setOnClickListener((View view) -> {

                shakeIcon(view);
            });
        }

        if(postalCodeLayout.getEditText() != null){

            postalCodeLayout.getEditText().addTextChangedListener(postalCodeWatcher);
            postalCodeLayout.setOnClickListener((View view) -> {

                shakeIcon(view);
            });
        }

        if( cityLayout.getEditText() != null) {

            cityLayout.getEditText().addTextChangedListener(cityWatcher);
            cityLayout.setOnClickListener((View view) -> {
                shakeIcon(view);
            });
        }

    }

    /**
     * Opens DisplayMessageActivity with the localized ok or fail text. statusTxt carries the
     * success flag and checkMark is always true. Example: when success is false, displayTxt holds
     * the op_status_fail string.
     */
    private void showResultMessage(boolean success){

        Intent intent = new Intent();

        intent.setClass(getApplicationContext(), DisplayMessageActivity.class);
        String resultMessage = getResources().getString(success ? R.string.op_status_ok  : R.string.op_status_fail);
        editIconView.announceForAccessibility(resultMessage);
        intent.putExtra("displayTxt", resultMessage);
        intent.putExtra( "checkMark", true);
        intent.putExtra( "statusTxt", success );
        startActivity(intent);

    }

    @Override
    protected void  attachBaseContext(Context newBase) {
        // Every resource and string lookup in this activity goes through the context returned by
        // LocaleHelper.wrapContext.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reset on any returned result so that the phone button can launch the screen again.
        phoneChangeStarted = false;


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_settings_user_info);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        // The icon starts on the editIcon instance, the same object toggleEditMode compares
        // against to tell the modes apart.
        editIconView = (ImageView)  findViewById(R.id.details_edit_icon);
        Drawable clearIcon = ContextCompat.getDrawable(this, R.drawable.ic_done_all);
        final Drawable editIcon = ContextCompat.getDrawable(this, R.drawable.ic_mode_edit);


        editIconView.setImageDrawable(editIcon);
        editIconView.setTag(R.drawable.ic_mode_edit);
        firstNameLayout =  findViewById(R.id.settings_first_name_edit);
        lastNameLayout  =  findViewById(R.id.settings_last_name_edit);
        addressLayout = findViewById(R.id.settings_address_edit);
        postalCodeLayout = findViewById(R.id.settings_postal_code_edit);
        cityLayout = findViewById(R.id.settings_city_edit);
        userLoginView = findViewById(R.id.settings_user_login_edit);
        phoneNumberView = findViewById(R.id.settings_phone_number_edit);

        titleUserView = findViewById(R.id.titleUser);
        headingText = getResources().getText(R.string.settings_user_section_heading);
        titleUserView.setText(headingText);
        editHeadingText = getResources().getText(R.string.edit_consumer_data);

        consumerNumberView = findViewById(R.id.consumer_number);
        consumerNumberHeadingView = findViewById(R.id.consumer_number_heading);


        // All fields start disabled. Edit mode enables only the five layouts; the phone number
        // view is never enabled here, and phone changes go through the button that opens
        // PhoneChangeActivity.
        firstNameLayout.setEnabled(false);
        lastNameLayout .setEnabled(false);
        addressLayout.setEnabled(false);

        postalCodeLayout.setEnabled(false);
        cityLayout.setEnabled(false);
        phoneNumberView.setEnabled(false);
        consumerNumberHeadingView.setVisibility(View.GONE);
        consumerNumberView.setVisibility(View.GONE);


        phoneChangeButton = findViewById(R.id.phone_edit_icon);
        // Same label choice as in onResume, made here so the button has a label before the first
        // resume.
        if (ShopFacade.getInstance().getSettings().getConsumerData().getPhone().isEmpty()) {
            phoneChangeButton.setText(R.string.add_button_text);
        } else {
            phoneChangeButton.setText(R.string.button_change);
        }

       TextView identifiersTitle = findViewById(R.id.titleIdentifiers);
        // setAccessibilityHeading exists only from API 28, so older devices skip marking the two
        // section titles as headings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleUserView.setAccessibilityHeading(true);
            identifiersTitle.setAccessibilityHeading(true);
        }

        // The lambda captures clearIcon, which is effectively final although not declared so.
        editIconView.setOnClickListener(
                (final View view) -> {

                   toggleEditMode(editIcon, clearIcon, view);


                }
        );


        // The group holds a single LengthValidator, built with the empty-field message.
        validator = new ValidatorGroup();
        validator.addValidator(new LengthValidator(getResources().getString(R.string.text_validator_field_empty)));



    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();

        // Each watcher is detached and dropped on stop. onResume creates and attaches new ones,
        // and also detaches the old ones itself in case a resume follows a pause without a stop.
        if(firstNameLayout.getEditText() != null){
            firstNameLayout.getEditText().removeTextChangedListener(firstNameWatcher);

            firstNameWatcher = null;
        }

        if(lastNameLayout.getEditText() != null){
            lastNameLayout.getEditText().removeTextChangedListener(lastNameWatcher);

            lastNameWatcher = null;
        }
        if(addressLayout.getEditText() != null){
            addressLayout.getEditText().removeTextChangedListener(addressWatcher);

            addressWatcher = null;
        }
        if(postalCodeLayout.getEditText() != null){
            postalCodeLayout.getEditText().removeTextChangedListener(postalCodeWatcher);

            postalCodeWatcher = null;
        }

        if( cityLayout.getEditText() != null) {
            cityLayout.getEditText().removeTextChangedListener(cityWatcher);

            cityWatcher = null;
        }

    }
}
