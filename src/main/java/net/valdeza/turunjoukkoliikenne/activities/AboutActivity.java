/*
 * Shows the about screen. onCreate hosts an ExternalLinkWebFragment told to show the about
 * content, plus a build info card that tapping the toolbar logo toggles. onStart fills the card
 * once with the app name, version, build number and the consumer id, using the loading text as the
 * sign that it has not been filled yet.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.PermissionCodes;
import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.fragments.ExternalLinkWebFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

/*
About screen displays information about the app and its build.
*/

public class AboutActivity extends AppCompatActivity {

    /**
     * Serves both as the placeholder shown first and as the marker onStart compares against, so
     * the build info is filled only once.
     */
    private String loadingText = null;
    /**
     * Set only when the fragment is created fresh; after recreation from saved state it stays null
     * and onStart skips the history call.
     */
    private ExternalLinkWebFragment aboutFragment = null;

    private TextView buildInfoView = null;
    private CardView buildInfoCard = null;

    public AboutActivity() {
    }

    // Function for build info toggle.
    public void toggleBuildInfoCard(View v)
    {
        // Switches between VISIBLE and INVISIBLE, so the card keeps its layout space either way;
        // does nothing before onCreate has found the card.
        if (buildInfoCard != null)
            buildInfoCard.setVisibility(buildInfoCard.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    // Attaches base context.
    @Override
    protected void attachBaseContext(Context base) {
        // For app localization.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(false);

        setContentView(R.layout.activity_about);
        u.u0(this, R.color.statusBarColor);

        View toolbarLogo = findViewById(R.id.toolbar_logo);

        // Only on a fresh start, since after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            aboutFragment = new ExternalLinkWebFragment();

            // Update fragment.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, aboutFragment, "aboutActivity");
            ft.commit();

            Bundle extras = getIntent().getExtras();
            if (extras == null)
                extras = new Bundle();

            // Intent extras pass through to the fragment with command set to about, replacing any
            // command extra.
            extras.putString("command", "about");
            aboutFragment.setArguments(extras);
        }

        buildInfoView = (TextView) findViewById(R.id.build_info);
        buildInfoCard = (CardView) findViewById(R.id.build_info_card);
        loadingText = getResources().getString(R.string.dlg_loading_message);
        buildInfoView.setText(loadingText);

        // The logo is looked up before setContentView's views are used; if the layout lacks
        // toolbar_logo, this call throws.
        toolbarLogo.setOnClickListener(this::toggleBuildInfoCard);
    }

    // Creates option menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the menu be displayed.
        return true;
    }

    // Called on activity start.
    @Override
    public void onStart() {
        super.onStart();

        if (aboutFragment != null)
            aboutFragment.onHistoryToggled(true);

        // Fills only while the placeholder is still shown, so returning to the screen keeps both
        // the text and the card's current visibility.
        if (buildInfoView.getText().equals(loadingText) ) {
            // get app name, version and build number
            String common = String.format("%s/%s (Android/%s)", "Sample-TicketShop", "3.1.3", PermissionCodes.ANDROID_VERSION);
            common += " BUILD: 255";
            common += '\n';

            // get user number without the virtual user prefix and domain
            String userNumber = ShopFacade.getInstance().getConsumerId();
            // The virtual-user prefix and guest domain are stripped only when that domain appears;
            // other ids are shown unchanged.
            if (userNumber.contains("@guest.shop.example"))
                userNumber = userNumber.replace("virtual+", "").replace("@guest.shop.example","");
            // Produces a leading space, then name/version (Android/code) BUILD: 255, a line break,
            // a space and the user number on the second line.
            common = " " + common + " " + userNumber;

            buildInfoView.setText(common);
            // Hidden after filling, so the first logo tap reveals it.
            buildInfoCard.setVisibility(View.INVISIBLE);
        }
    }
}
