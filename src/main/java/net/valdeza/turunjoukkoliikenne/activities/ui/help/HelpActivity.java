/*
 * Shows the help page for the topic given in the HELP_TOPIC extra inside a single web fragment,
 * using the literal "topic" when the extra is missing. On first creation it adds an
 * ExternalLinkWebFragment and gives it a "help" command whose parameter is the topic and the
 * ShopFacade language joined by a slash. The base context is wrapped by LocaleHelper before it is
 * attached. onStart turns on the fragment's history handling whenever this instance created the
 * fragment.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.fragments.ExternalLinkWebFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

/**
 * Shows the help page of a topic in a web fragment.
 */
public class HelpActivity extends AppCompatActivity {
    private String topic;
    private ExternalLinkWebFragment fragment = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = getIntent().getStringExtra("HELP_TOPIC");
        if (topic==null) topic = "topic";
        setContentView(R.layout.activity_single_fragment);
        // Only on first creation: after recreation the fragment manager restores the fragment it
        // already added, and adding another here would stack a second copy. In that case the field
        // stays null.
        if (savedInstanceState == null) {
            fragment = new ExternalLinkWebFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
            String lang = ShopFacade.getInstance().getLanguage();

            Bundle args = new Bundle();
            args.putString("command", "help");
            args.putBoolean("set_user_login", false);
            // Example: topic "fares" with language "fi" gives the parameter "fares/fi".
            args.putString("command_params", topic+"/"+lang);
            // Setting arguments after commit() still reaches the fragment, because commit runs
            // later on the main thread and the fragment is not attached yet.
            fragment.setArguments(args);


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null after recreation, because onCreate only creates the fragment when there is no saved
        // state.
        if (fragment != null) {
            fragment.onHistoryToggled(true);
        }
    }
}
