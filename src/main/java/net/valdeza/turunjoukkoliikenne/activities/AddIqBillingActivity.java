/*
 * Collects the consumer's name, address, country and, when none is stored yet, a personal identity
 * code, then submits them to the shop settings. onCreate fills the country spinner from the cached
 * server catalog, prefills each field from stored consumer data and picks a starting country.
 * onNextClick validates the form, builds a map keyed by server field names and passes it to
 * setConsumerData with an AddIqBillingCallback, showing a progress dialog while it runs. A
 * request-code-1 result closes the screen, passing RESULT_OK on success.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ShopFacade;
import app.cache.ResponseCache;
import app.model.Catalog;
import app.model.Label;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import net.valdeza.turunjoukkoliikenne.adapters.KeyedListAdapter;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.validation.InputValidator;
import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.payiq.otksamara.R;

/**
 * Activity to enter the consumer's billing details.
 */
public class AddIqBillingActivity extends AppCompatActivity {


    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout postNumberLayout;
    private TextInputLayout cityLayout;
    private TextInputLayout ssnLayout;
    private Spinner countrySpinner;
    /**
     * Shared by all text fields and, for countries other than FIN, by the identity-code field.
     */
    private NotBlankValidator requiredValidator;
    /**
     * Created in onCreate only when no identity code is stored, which is the only case where
     * ssnRequired stays true, so it is set whenever onNextClick uses it.
     */
    private InputValidator ssnValidator;

    private androidx.fragment.app.DialogFragment progressDialog;

    /**
     * False once a stored identity code exists; then the field is hidden, not validated and not
     * submitted.
     */
    private boolean ssnRequired = true;

    /**
     * Static and given the activity explicitly; clears the field after dismissing so the next
     * onNextClick creates a new dialog.
     */
    static void dismissProgress(AddIqBillingActivity addIqBillingActivity) {
        if (addIqBillingActivity.progressDialog != null) {
            addIqBillingActivity.progressDialog.dismiss();
        }
        addIqBillingActivity.progressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_iq_billing);
        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        countrySpinner = (Spinner) findViewById(R.id.spinCountry);
        firstNameLayout = (TextInputLayout) findViewById(R.id.edFirstName);
        lastNameLayout = (TextInputLayout) findViewById(R.id.edLastName);
        addressLayout = (TextInputLayout) findViewById(R.id.edAddress);
        postNumberLayout = (TextInputLayout) findViewById(R.id.edPostNumber);
        cityLayout = (TextInputLayout) findViewById(R.id.edCity);
        ssnLayout = (TextInputLayout) findViewById(R.id.edSsn);
        TextView ssnTitle = (TextView) findViewById(R.id.ssnTitle);

        String requiredFieldMessage = getString(R.string.text_validator_field_empty);

        //Inicializowanie walidatora
        requiredValidator = new NotBlankValidator(requiredFieldMessage);

        ssnLayout.getEditText().setOnKeyListener(new AddIqBillingNextClickListener(this));
        ArrayList<Label> labels;
        // The cached server info is read while holding the ShopFacade instance lock; labels stays
        // null when no catalog is cached.
        synchronized (ShopFacade.getInstance()) {
            Catalog catalog = ResponseCache.getServerInfo();
            labels = null;
            if (catalog != null) {
                labels = catalog.getItems();
            }
        }

        //SPINNER
        KeyedListAdapter dataAdapter = new KeyedListAdapter( this, labels, R.layout.list_item_spinner);
        countrySpinner.setAdapter(dataAdapter);


        //Pobieranie danych uytkownika, kolejne ich wywietlanie w odpowiednich polach
        String firstName = ShopFacade.getInstance().getSettings().getConsumerData().getFirstName();
        String lastName = ShopFacade.getInstance().getSettings().getConsumerData().getLastName();
        String address = ShopFacade.getInstance().getSettings().getConsumerData().getAddress();
        String postNumber = ShopFacade.getInstance().getSettings().getConsumerData().getPostNumber();
        String city = ShopFacade.getInstance().getSettings().getConsumerData().getCity();
        String ssn = ShopFacade.getInstance().getSettings().getConsumerData().getSsn();
        String country = ShopFacade.getInstance().getSettings().getConsumerData().getCountry();


        //POCZTKOWE WARTOCI
        if (!ssn.isEmpty()) {
            ssnRequired = false;
            ssnTitle.setVisibility(View.GONE);
            ssnLayout.setVisibility(View.GONE);
        } else {
            String invalidSsnMessage = getString(R.string.text_validator_invalid_ssn);
            ssnValidator = new AddIqBillingCodeValidator(this,invalidSsnMessage);
        }
        firstNameLayout.getEditText().setText(firstName);
        lastNameLayout.getEditText().setText(lastName);
        addressLayout.getEditText().setText(address);
        postNumberLayout.getEditText().setText(postNumber);
        cityLayout.getEditText().setText(city);
        ssnLayout.getEditText().setText(ssn);
        // Starting country, in order: the stored country's position; a label whose icon equals the
        // locale string, e.g. "fi_FI"; the "FIN" entry; and otherwise the first entry. Each early
        // return skips the final setSelection.
        int selectedCounryPosition = dataAdapter.findPosition(country);
        if (selectedCounryPosition < 0) {
            // Locale.toString gives language and country joined by an underscore, such as "fi_FI",
            // which is compared with each label's icon.
            String language = getResources().getConfiguration().locale.toString();
            int startingSelection = -1;
            for (int i = 0; i < dataAdapter.getCount(); i++) {
                if (((Label) dataAdapter.getItem(i)).getIcon().equals(language)) {
                    startingSelection = i;
                    break;
                }
            }
            if (startingSelection >= 0) {
                countrySpinner.setSelection(startingSelection);
                return;
            }
            selectedCounryPosition = dataAdapter.findPosition("FIN");
            if (selectedCounryPosition < 0) {
                countrySpinner.setSelection(0);
                return;
            }
        }
        countrySpinner.setSelection(selectedCounryPosition);
    }

    /**
     * The non-short-circuit & makes every validator run, so each empty field shows its own error
     * in one pass.
     */
    public void onNextClick(View view) {
        //Label Id
        String countryId = ((Label) countrySpinner.getSelectedItem()).getTooltip();
        //Validacja pola Imi, Nazwisko i itd.
        if (requiredValidator.validate(firstNameLayout) & requiredValidator.validate(lastNameLayout)
                & requiredValidator.validate(addressLayout) & requiredValidator.validate(postNumberLayout)
                & requiredValidator.validate(cityLayout)) {

            // For FIN the code goes through the identity-code validator; for other countries it
            // only has to be non-blank. A failure stops the submit.
            if (ssnRequired) {
                //Gdy kraj Fin
                if ("FIN".equals(countryId)) {
                    if (!ssnValidator.validate(ssnLayout)) {
                        return;
                    }
                } else if (!requiredValidator.validate(ssnLayout)) {
                    return;
                }
            }
            //Zbiera wszystkie informacje
            HashMap<String, String> formData = new HashMap<>();
            // Keys are the form field names expected by setConsumerData.
            formData.put("consumer_str_firstname", firstNameLayout.getEditText().getText().toString());
            formData.put("consumer_str_lastname", lastNameLayout.getEditText().getText().toString());
            formData.put("consumer_str_address1", addressLayout.getEditText().getText().toString());
            formData.put("consumer_str_zip", postNumberLayout.getEditText().getText().toString());
            formData.put("consumer_str_city", cityLayout.getEditText().getText().toString());
            Label countryLabel = (Label) countrySpinner.getSelectedItem();
            if (countryLabel != null) {
                formData.put("consumer_str_country", countryLabel.getTooltip());
            }
            // The code is sent only when it was entered on this screen.
            if (ssnRequired) {
                formData.put("consumer_str_ssn", ssnLayout.getEditText().getText().toString());
            }
            // Sent bypassing the cache; the progress dialog is shown after the request has been
            // issued.
            ShopFacade.getInstance().getSettings().setConsumerData(new AddIqBillingCallback(this), formData, "force_skip_cache");
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request-code-1 result closes this screen; success is passed on as RESULT_OK to the
        // activity that opened it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }
}
