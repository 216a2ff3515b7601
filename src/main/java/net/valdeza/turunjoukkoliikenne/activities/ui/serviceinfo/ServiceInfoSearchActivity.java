/*
 * Lists the tag groups passed in the "SI_SUBJECT" extra through SubjectSearchAdapter, together
 * with a list of selected entries that toggleSelection flips. The selections are restored from
 * WebServiceCache under "srvInfoSelections" in onCreate, written back on every onStop, and
 * cleared, including the cache entry, once the user confirms the delete dialog. A non-empty
 * "SI_HINT" extra replaces the default search hint.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.WebServiceCache;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

/*  Activity for selecting service info interests.

 */

public class ServiceInfoSearchActivity extends AppCompatActivity {

    SubjectSearchAdapter adapter = null;
    private ArrayList subjects = null;
    private String hint;

    public SearchView searchView;
    /**
     * Raw ArrayList because the cache returns a plain Object. It is what onStop persists.
     */
    private ArrayList selections;

    public static final int DEFAULT_VALUE = 0;

    private LinearLayout deleteButton = null;
    private LinearLayout backButton = null;

    private FloatingActionButton storeFab;

    /**
     * Flips membership: an absent value is appended, and a present one has its first equal
     * occurrence removed. For example, toggling "x" twice leaves the list as it was.
     */
    public void toggleSelection(String selection) {

        if (selections.contains(selection)) {
            selections.remove(selection);
        } else {
            selections.add(selection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_service_search);

        ImageView backImage = (ImageView) findViewById(R.id.serviceSearchBackgroundImage);
        Activity activity = this;

        PurchaseHelper.loadLocalImage(activity, backImage, "background_main", 3);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.si_list_view);

        storeFab = (FloatingActionButton) findViewById(R.id.store_subjects_fab);
        storeFab.setOnClickListener(StoreSubjectsClickListener.INSTANCE);

        // previous selections

        selections = new ArrayList();
        // Restored before the adapter is built, so the adapter receives the previously stored
        // selections rather than the fresh empty list.
        Object cachedObj = WebServiceCache.getInstance().readObject("srvInfoSelections");

        ArrayList al = null;

        if(cachedObj != null) {

            try {
                al = ArrayList.class.cast(cachedObj);
            } catch(ClassCastException ex) { }

            // restore list of selected subjects
            selections = al;

        }

        deleteButton = (LinearLayout) findViewById(R.id.delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        backButton = (LinearLayout) findViewById(R.id.back_button);

        deleteButton.setOnClickListener(v -> {

            if(selections != null) {

                String question = this.getString(R.string.clear_all_selections);
                // Only the positive button acts. Cancel leaves both the list and the cache as they
                // were.
                MessageDialogFragment.showWithTextAndButtons(getSupportFragmentManager(), "", question, R.string.dlg_common_button_yes, R.string.dlg_common_button_cancel, (dialog, which) -> {

                    if(which == DialogInterface.BUTTON_POSITIVE) {

                        // Cleared in place, so this remains the same ArrayList object that was
                        // given to the adapter.
                        selections.clear();

                        // onStop will still store the now-empty list under this key.
                        WebServiceCache.getInstance().deleteObject("srvInfoSelections");

                        if(adapter != null)
                            adapter.notifyDataSetChanged();

                    }

                } );

            }

        });

        backButton.setOnClickListener(new BackButtonListener(this));

        RelativeLayout searchWidgetParent = (RelativeLayout) findViewById(R.id.service_search);
        searchView = (SearchView) findViewById(R.id.siSearchWidget);

        // subjects to list, passed by the caller
        Intent intent = getIntent();
        // Null when the caller sent no SI_SUBJECT extra. It is passed to the adapter unchanged.
        subjects = intent.getStringArrayListExtra("SI_SUBJECT");
        hint = intent.getStringExtra("SI_HINT");

        adapter = new SubjectSearchAdapter(new ActivityHolder(this), subjects, selections);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(adapter);

        if(hint == null || hint.isEmpty()) {

            searchView.setQueryHint(getString(R.string.select_interests));

        } else {

            searchView.setQueryHint(hint);

        }

        searchView.setOnCloseListener(new SearchCloseListener(this));
        searchView.setOnQueryTextFocusChangeListener(SearchFocusChangeListener.INSTANCE);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Saves on every stop, including when the screen is only hidden, so toggles persist
        // without an explicit save. A null list is not written.
        super.onStop();

        if(selections != null) {

            WebServiceCache.getInstance().putObject("srvInfoSelections", selections);

        }

    }
}
