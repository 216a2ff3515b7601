/*
 * Shows up to five buttons, one for each tag group found under "tag_groups" in the cached
 * alerts.json, each labelled with that group's localized title and a tinted icon. Tapping a
 * visible button opens ServiceInfoSearchActivity with that one group and a "select <label>" hint,
 * while onSelectDeleteClick opens it with all five groups. onStart then picks the hint text
 * depending on whether all five buttons are GONE. If the cached JSON has no "tag_groups" object,
 * the activity finishes during onCreate.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.support.v4.media.session.u;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.cache.WebServiceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

/*      Activity to manage selected service info subjects.

 */

public class ServiceInfoManageSubjectsActivity extends AppCompatActivity {

    /**
     * Parsed alerts.json. It is loaded in onCreate only while still null, and only its
     * "tag_groups" object is read.
     */
    private JSONObject alertsJson = null;
    Button areasButton;
    Button subjectsButton;
    Button linesButton;
    Button stopsButton;
    Button categoriesButton;
    TextView hintText;

    public static final int DEFAULT_VALUE = 0;

    private LinearLayout deleteButton = null;
    private LinearLayout backButton = null;

    private String selectedTag = "";

    /**
     * Starts the search screen for a single tag group, sent as a one-element list under
     * "SI_SUBJECT", the same extra onSelectDeleteClick fills with all five groups. The hint is the
     * localized select string, a space and the button's current text, so a lines button reading
     * "Lines" yields select + " Lines".
     */
    private void openSearch(String tag) {

        Intent intent = new Intent(this, ServiceInfoSearchActivity.class);
        intent.putStringArrayListExtra("SI_SUBJECT", new ArrayList<>(Arrays.asList(tag)));

        String hint = "";
        String selectString = getResources().getString(R.string.select);

        if(tag.equals("tags_lines"))
            hint = selectString + " " + linesButton.getText().toString();
        else if(tag.equals("tags_stops"))
            hint = selectString + " " + stopsButton.getText().toString();
        else if(tag.equals("tags_subjects"))
            hint = selectString + " " + subjectsButton.getText().toString();
        else if(tag.equals("tags_categories"))
            hint = selectString + " " + categoriesButton.getText().toString();
        else if(tag.equals("tags_areas"))
            hint = selectString + " " + areasButton.getText().toString();

        // An unrecognised tag leaves the hint empty, so no SI_HINT is sent and the search screen
        // falls back to its select_interests hint.
        if(!hint.isEmpty()) {
            intent.putExtra("SI_HINT", hint);
        }

        // If a search activity is already on top of the task it is reused instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);

    }

    /**
     * Binds the views, then builds the group buttons from cached JSON. The tags map to
     * subj_button1..5 in the order areas, lines, stops, subjects, categories, and the
     * OnClickBtn1..5 handlers follow the same order.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info_manage_subjects);

        ImageView backImage = (ImageView) findViewById(R.id.serviceInfoBackgroundImage);
        Activity activity = this;
        PurchaseHelper.loadLocalImage(activity, backImage, "background_main", 3);

        areasButton = (Button)findViewById(R.id.subj_button1);
        linesButton = (Button)findViewById(R.id.subj_button2);
        stopsButton = (Button)findViewById(R.id.subj_button3);
        subjectsButton = (Button)findViewById(R.id.subj_button4);
        categoriesButton = (Button)findViewById(R.id.subj_button5);

        // Only the relative (start/end) compound drawables of select_delete are tinted, with the
        // same icon colour used for the group buttons.
        Button select_delete = (Button) findViewById(R.id.select_delete);
        Drawable[] d = select_delete.getCompoundDrawablesRelative();
        int iconTint = ContextCompat.getColor(this, R.color.app_button_icon_color);
        FormatUtils.tintDrawables(d, iconTint);

        deleteButton = (LinearLayout) findViewById(R.id.delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        // Its text is chosen in onStart once the buttons have been configured.
        hintText = (TextView) findViewById(R.id.textViewForBtns);

        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        // button labels
        if(alertsJson == null) {

            // Only the locally cached alerts.json is read, once for each activity instance while
            // alertsJson is null.
            File serviceInfo = WebServiceCache.getInstance().getCacheFile("alerts.json");
            alertsJson = WebServiceCache.getInstance().readJsonObject(serviceInfo);

        }

        Button btn;

        // for categories
        JSONObject groups = alertsJson.optJSONObject("tag_groups");

        // Without a tag_groups object there is nothing to offer, so the screen closes and the
        // return skips the button setup below.
        if(groups == null) {

            finish();
            return;

        }

        JSONObject jsonObj;

        // Each group present gets its title, icon and VISIBLE state. A missing key leaves its
        // button at the visibility set by the layout, which is what onStart inspects.
        jsonObj = groups.optJSONObject("tags_areas");
        if(jsonObj != null) {
            String title = getLocalizedTitle(jsonObj);
            areasButton.setText(title);
            btn = (Button) areasButton;
            styleButton(btn, "tags_areas");
            areasButton.setVisibility(View.VISIBLE);
        }

        jsonObj = groups.optJSONObject("tags_lines");
        if(jsonObj != null) {
            String title = getLocalizedTitle(jsonObj);
            linesButton.setText(title);
            btn = (Button) linesButton;
            styleButton(btn, "tags_lines");
            linesButton.setVisibility(View.VISIBLE);
        }

        jsonObj = groups.optJSONObject("tags_stops");
        if(jsonObj != null) {
            String title = getLocalizedTitle(jsonObj);
            stopsButton.setText(title);
            btn = (Button) stopsButton;
            styleButton(btn, "tags_stops");
            stopsButton.setVisibility(View.VISIBLE);
        }

        jsonObj = groups.optJSONObject("tags_subjects");
        if(jsonObj != null) {
            String title = getLocalizedTitle(jsonObj);
            subjectsButton.setText(title);
            btn = (Button) subjectsButton;
            styleButton(btn, "tags_subjects");
            subjectsButton.setVisibility(View.VISIBLE);
        }

        jsonObj = groups.optJSONObject("tags_categories");
        if(jsonObj != null) {
            String title = getLocalizedTitle(jsonObj);
            categoriesButton.setText(title);
            btn = (Button) categoriesButton;
            styleButton(btn, "tags_categories");
            categoriesButton.setVisibility(View.VISIBLE);
        }
    }

    public void onStart(){

        super.onStart();

        // Evaluates to View.VISIBLE only when all five buttons are GONE. A button that is
        // INVISIBLE counts as shown. For example, areas GONE but lines VISIBLE gives GONE, so the
        // edit-interests explanation is displayed.
        int emptyAll = areasButton.getVisibility() == View.GONE && linesButton.getVisibility() == View.GONE &&
                stopsButton.getVisibility() == View.GONE && subjectsButton.getVisibility() == View.GONE &&
                categoriesButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;

        if(emptyAll == View.VISIBLE)
            hintText.setText(getString(R.string.no_messages_available_at_the_moment));
        else
            hintText.setText(getString(R.string.edit_interests_explanation));

    }

    // sets the tinted category icon on the button
    private void styleButton(Button btn, String tag) {

        // Stays null for a tag outside the five listed. Note that lines and categories share the
        // bus icon.
        Drawable categoryDraw = null;

        if(tag.equals("tags_lines")) {

            categoryDraw = ContextCompat.getDrawable(this, R.drawable.ic_directions_bus);

        } else if(tag.equals("tags_stops")) {

            categoryDraw = ContextCompat.getDrawable(this, R.drawable.ic_replay);

        } else if(tag.equals("tags_subjects")) {

            categoryDraw = ContextCompat.getDrawable(this, R.drawable.ic_info_square);

        } else if(tag.equals("tags_categories")) {

            categoryDraw = ContextCompat.getDrawable(this, R.drawable.ic_directions_bus);

        } else if(tag.equals("tags_areas")) {

            categoryDraw = ContextCompat.getDrawable(this, R.drawable.ic_location_on);

        }

        // getDrawable() hands back the icon that was wrapped. It is set as the left compound
        // drawable at its intrinsic bounds, replacing any other compound drawables.
        Drawable newDraw = new ScaleDrawable(categoryDraw, 0, 150f, 150f).getDrawable();
        btn.setCompoundDrawablesWithIntrinsicBounds(newDraw, null, null, null);
        int iconTint = ContextCompat.getColor(this, R.color.app_button_icon_color);
        // The drawables are read back from the button so the icon just set gets the same tint as
        // the other app button icons.
        Drawable d[] = btn.getCompoundDrawables();
        FormatUtils.tintDrawables(d, iconTint);

    }

    // title in the current language, or in any other when missing
    private String getLocalizedTitle(JSONObject item) {

        // key of the current language
        String lang = u.F();
        String localizedTitle;

        // Expects item to hold a "title" object keyed by language, e.g.
        // {"fi":"Linjat","en":"Lines"}, and looks up the current language's entry.
        JSONObject titles = item.optJSONObject("title");

        localizedTitle = titles.optString(lang, "");
        localizedTitle = titles.optString(lang);

        // The fallback takes whichever key the iterator yields first, and org.json promises no key
        // order, so with several titles and no match any one may be shown. An empty titles object
        // returns "".
        if(localizedTitle.isEmpty() && titles.keys().hasNext()) {

            // use any when missing

            String anyKey = titles.keys().next();
            localizedTitle = titles.optString(anyKey);

        }

        return localizedTitle;
    }

    /**
     * The OnClickBtn handlers take a View, the signature a layout onClick attribute requires. Each
     * opens the search only when its button is VISIBLE, meaning its group was found in tag_groups.
     */
    public void OnClickBtn1(View view) {

        if(areasButton.getVisibility() == View.VISIBLE)
            openSearch("tags_areas");

    }

    public void OnClickBtn2(View view) {

        if(linesButton.getVisibility() == View.VISIBLE)
            openSearch("tags_lines");



    }

    public void OnClickBtn3(View view) {

        if(stopsButton.getVisibility() == View.VISIBLE)
            openSearch("tags_stops");

    }

    public void OnClickBtn4(View view) {

        if(subjectsButton.getVisibility() == View.VISIBLE)
            openSearch("tags_subjects");

    }

    public void OnClickBtn5(View view) {

        if(categoriesButton.getVisibility() == View.VISIBLE)
            openSearch("tags_categories");

    }

    /**
     * Every resource lookup in this activity, such as the strings in openSearch and onStart, goes
     * through the context LocaleHelper returns.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the search over all five groups at once. No SI_HINT is sent, so the search screen
     * shows its default select_interests hint.
     */
    public void onSelectDeleteClick(View v) {

        Intent intent = new Intent(this, ServiceInfoSearchActivity.class);
        intent.putStringArrayListExtra("SI_SUBJECT", new ArrayList<>(Arrays.asList("tags_subjects", "tags_lines", "tags_areas", "tags_stops", "tags_categories")));

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);


    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
