/*
 * Edits or adds a travel card with a type, number and name; save, delete, scan, spinner and
 * keyboard actions are handled by separate listener classes. The intent extra "SELECTED_CARD_ID"
 * picks the mode, and null, empty or "ADD_CARD" hides delete as a new card. onStart looks an
 * existing card up among the statistics' external ids and fills the fields. If the card is not
 * found, it loads consumers from the server behind a progress dialog. populateFields builds the
 * type spinner from the allowed types and, once card is set, copies its values in. A scan result
 * under request code 102 fills the number.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import app.ShopFacade;
import app.payment.license.ConsumerExternalIds;

import java.util.ArrayList;
import java.util.Iterator;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelcardDetailActivity extends AppCompatActivity {
    /**
     * Used here as plain 0: the first spinner position, the loop start and the empty-length bound.
     */
    public static final int NO_RESULT = 0;
    Spinner typeSpinner;
    EditText numberEdit;
    EditText nameEdit;
    private AppCompatButton saveButton;
    private AppCompatButton deleteButton;
    private LinearLayout scanButton;
    TextView invalidText;
    String cardId = null;
    /**
     * JSON of the card being edited; null for a new card or until onStart finds it.
     */
    JSONObject card;
    /**
     * Non-null only while a dialog is shown; showProgress and dismissProgress keep at most one
     * open.
     */
    private androidx.fragment.app.DialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_travelcard_detail);

        u.u0(this, R.color.statusBarColor);
        this.cardId = getIntent().getStringExtra("SELECTED_CARD_ID");
        this.typeSpinner = (Spinner) this.findViewById(R.id.travelcard_type_spinner);
        this.nameEdit = this.findViewById(R.id.travelcard_name_edit);
        this.numberEdit = this.findViewById(R.id.travelcard_number_edit);
        this.saveButton = this.findViewById(R.id.button_save);
        this.deleteButton = this.findViewById(R.id.button_delete);
        this.scanButton = this.findViewById(R.id.button_scan_tc);
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The scan button appears only when the variant flag TRAVELCARD_NFC_READING is true and
        // the device has an NFC adapter (getDefaultAdapter returns null without one).
        if (VariantConfig.getInstance().getBoolean("TRAVELCARD_NFC_READING") && nfcAdapter != null) {
            this.scanButton.setVisibility(View.VISIBLE);
        } else {
            this.scanButton.setVisibility(View.GONE);
        }
        this.invalidText = findViewById(R.id.travelcard_invalid);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.add_travel_card_title));

        this.numberEdit.requestFocus();
        if (this.cardId == null || this.cardId.length() == 0 || this.cardId.equals("ADD_CARD")) {
            this.deleteButton.setVisibility(View.GONE);
        }
        this.scanButton.setOnClickListener(new TravelcardDetailClickListener(this));
        this.saveButton.setOnClickListener(new TravelcardSaveClickListener(this));
        this.deleteButton.setOnClickListener(new TravelcardDeleteClickListener(this));
        this.typeSpinner.setOnItemSelectedListener(new TravelcardSpinnerListener(this));
        // At this point card is still null, so only the spinner is filled; onStart may call this
        // again with card data.
        this.populateFields();
        this.numberEdit.setOnEditorActionListener(new TravelcardEditorActionListener(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    /**
     * Rebuilds the spinner on every call, with one label per allowed type from
     * FormatUtils.getTravelCardName. With one or no type, the spinner is set to position 0,
     * disabled and hidden. With card set, the name is the suffix of its id and the type is matched
     * by index. For example, types ["A","B"] and card type "B" select 1 and lock the spinner,
     * while an unknown type leaves the spinner unchanged.
     */
    final void populateFields() {
        ArrayList<String> availableTypes = ShopFacade.getInstance().getStatistics().getAllowedTypes();
        if (this.typeSpinner != null) {
            ArrayList<String> names = new ArrayList();
            Iterator<String> iterator = availableTypes.iterator();
            while (iterator.hasNext()) {
                names.add(FormatUtils.getTravelCardName(iterator.next(), this));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.spinner_layout_item, names);
            this.typeSpinner.setAdapter(adapter);
        }
        if (availableTypes.size() <= 1 && this.typeSpinner != null) {
            this.typeSpinner.setSelection(NO_RESULT);
            this.typeSpinner.setEnabled(false);
            this.typeSpinner.setVisibility(View.GONE);
        }
        if (this.card != null) {
            String id = this.card.optString("id", "");
            String name = ShopFacade.getInstance().getStatistics().extractSuffix(id);
            String type = this.card.optString("type", "");
            String number = this.card.optString("number", "");
            // A filled number means there is nothing to type, so the focus requested in onCreate
            // is dropped.
            if (!number.isEmpty()) {
                this.numberEdit.clearFocus();
            }
            this.numberEdit.setText(number);
            this.nameEdit.setText(name);
            for (int a = NO_RESULT; a < availableTypes.size(); ++a) {
                if (availableTypes.get(a).contentEquals(type)) {
                    this.typeSpinner.setSelection(a);
                    this.typeSpinner.setEnabled(false);
                    break;
                }
            }
        }
    }

    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // Cleared even when nothing was shown, so the next showProgress can open a new dialog.
        this.progressDialog = null;
    }

    public void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the scan request; only an OK result with a non-null "card_number" replaces the
        // typed number.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            String number = data.getStringExtra("card_number");
            if (number != null) {
                this.numberEdit.setText(number);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        boolean update = true;
        super.onStart();
        // For an existing card, the stored external ids are tried first; the server load happens
        // only when the list is empty or has no matching id.
        if (!(this.cardId == null || this.cardId.equals("ADD_CARD"))) {
            JSONArray statsIds = ShopFacade.getInstance().getStatistics().getExternalIds();
            if (statsIds.length() > NO_RESULT) {
                this.card = ConsumerExternalIds.findConsumerById(this.cardId, statsIds);
                if (this.card != null) {
                    update = false;
                    this.populateFields();
                }
            }
            if (update) {
                this.showProgress();
                // The progress dialog stays open until dismissProgress is called.
                ShopFacade.getInstance().getStatistics().loadConsumers(new TravelcardLoadCallback(this));
            }
        }
    }


}
