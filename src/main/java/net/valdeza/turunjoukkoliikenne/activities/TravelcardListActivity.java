/*
 * Lists travel cards in a vertical RecyclerView backed by TravelcardAdapter, with loading done
 * through ShopFacade. onCreate sends a settings transaction, and every onResume calls
 * loadTravelcards, which requests consumers through TravelcardListDataCallback. progressFragment
 * is the one handle to the progress dialog: every show path checks it for null first, so these
 * methods open at most one dialog, and showList or dismissProgress dismisses and clears it.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import app.ShopFacade;
import net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.payiq.otksamara.R;

public class TravelcardListActivity extends AppCompatActivity {
    TravelcardAdapter adapter = new TravelcardAdapter(this);
    RecyclerView travelcardList;

    private androidx.fragment.app.DialogFragment progressFragment;

    /**
     * Dismisses and clears the progress dialog, then makes the list visible. The fade-in animation
     * starts only when adapter.cards is null or has length 0.
     */
    static void showList(final TravelcardListActivity activity) {
        if (activity.progressFragment != null) {
            activity.progressFragment.dismiss();
        }

        // Cleared even when it was already null, so the next show call opens a fresh dialog.
        activity.progressFragment = null;

        if (activity.adapter.cards == null || activity.adapter.cards.length() == 0) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            activity.travelcardList.startAnimation(animation);
        }

        activity.travelcardList.setVisibility(View.VISIBLE);

    }

    final void loadTravelcards() {

        // Reuses the dialog opened in onCreate; onResume runs right after it and would otherwise
        // open a second dialog.
        if (this.progressFragment == null) {
            this.progressFragment = net.valdeza.turunjoukkoliikenne.dialogs.ProgressDialog.show(getSupportFragmentManager());
        }

        ShopFacade.getInstance().getStatistics().loadConsumers(new TravelcardListDataCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travelcard_list);

        android.support.v4.media.session.u.u0(this, R.color.statusBarColor);

        this.travelcardList = (RecyclerView) findViewById(R.id.travelcard_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.travelcardList.setLayoutManager(layoutManager);
        this.travelcardList.setAdapter(this.adapter);

        LinearLayout tapToInfo = findViewById(R.id.help_button);
        // The help button may be absent from the layout. When present, it is made visible and
        // given a TravelcardHelpClickListener.
        if (tapToInfo != null) {
            tapToInfo.setVisibility(View.VISIBLE);
            tapToInfo.setOnClickListener(new TravelcardHelpClickListener(this));
        }

        if (progressFragment == null) {
            progressFragment = ProgressDialog.show(getSupportFragmentManager());
        }

        // Sends an empty parameter map along with the string force_skip_cache and false, and the
        // reply goes to TravelcardListCallback.
        ShopFacade.getInstance().getSettings().sendTransaction(new TravelcardListCallback(this), new HashMap<>(), "force_skip_cache", false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    public void dismissProgress() {
        if (this.progressFragment != null) {
            this.progressFragment.dismiss();
        }

        this.progressFragment = null;
    }

    public void showProgress() {
        if (this.progressFragment == null) {
            this.progressFragment = ProgressDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, not only on first start.
        loadTravelcards();
    }

    @Override
    public void onStop() {
        super.onStop();
        Runnable reloadTask = new TravelcardReloadTask(this);
        Handler handler = new Handler(Looper.getMainLooper());
        // The reload task runs on the main thread 200 ms after the activity stops, even though the
        // activity is then no longer visible.
        handler.postDelayed(reloadTask, 200);
    }
}
