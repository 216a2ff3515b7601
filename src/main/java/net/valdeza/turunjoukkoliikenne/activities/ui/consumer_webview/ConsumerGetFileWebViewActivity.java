/*
 * Shows an HTML file attachment, named by intent extras, inside a WebViewFragment, with screen
 * capture blocked. onCreate reads the extras, sets up the fragment and buttons, and observes the
 * view model's status. onResume starts fetchFile each time, and the observer maps each status to
 * the spinner page, the attachment HTML, an error or retry, or a not-found dialog that closes the
 * screen. An optional button prints the WebView's current content on A4.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.ShopFacade;
import app.error.ResponseParser;
import app.model.Attachment;
import app.model.Response;

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.fragments.WebExternalPageFragment;
import net.valdeza.turunjoukkoliikenne.utils.LocaleHelper;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.utils.ToastMessage;
import net.payiq.otksamara.R;

public class ConsumerGetFileWebViewActivity extends AppCompatActivity {

    private ConsumerGetFileViewModel viewModel;
    private Context wrappedContext;
    /**
     * Tag given to the added fragment; the value "ExtHtmlTicket" also turns on the back button.
     */
    private String fragmentTag = "";

    private boolean showPrintButton = false;
    private WebExternalPageFragment webFragment = null;
    /**
     * Spinner page loaded into the WebView while status is LOADING.
     */
    private String loadingHtml = "<html><style>                                .loader {                              margin:auto;                           border: 20px solid #EEEEEE;                border-top: 20px solid #555555;        border-radius: 50%;                width: 200px;                          height: 200px;                         animation: spin 2s linear infinite;    }                                      @keyframes spin {                          0% { transform: rotate(0deg); }        100% { transform: rotate(360deg); }}                                      </style>                               <body><table width='100%' height='100%'><td><div class='loader'></div></td></table></body></html>";
    private String fileId = "";
    /**
     * Forwarded to the fragment as the "time_sync_limit" argument.
     */
    private int timeSyncLimitId = 0;

    public void showLoadError(Response resp) {
        // Error type 1 shows a toast and posts another fetchFile after 5000 ms on the main looper,
        // so retries repeat for as long as each answer keeps giving type 1.
        int errorType = ResponseParser.parse(resp).getErrorType();
        if (errorType == 1) {
            ToastMessage.getInstance().showToast(this, getString(R.string.no_network_message), -1, 0);

            // Retry after getting no internet error
            new Handler(Looper.getMainLooper()).postDelayed(() -> viewModel.fetchFile(fileId), 5000L);
        }
        else{
            // All other error types go to PurchaseHelper.handleErrorSafely with this activity's
            // fragment manager.
            PurchaseHelper.handleErrorSafely(getSupportFragmentManager(), this, resp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        Bundle bundle = getIntent().getExtras();
        // Missing extras or an empty file id finish the activity; the extras default to an empty
        // id, no print button, limit 0 and an empty tag.
        if (bundle != null) {
            fileId = bundle.getString("FILE_ID", "");
            showPrintButton = bundle.getBoolean("SHOW_PRINT_BUTTON", false);
            timeSyncLimitId = bundle.getInt("TIME_SYNC_LIMIT_ID", 0);
            fragmentTag = bundle.getString("WEB_FRAG_TAG_ID", "");
        } else {
            Log.e("ConsuGetWebActivityy", " No extras!");
            finish();
        }
        if (fileId == null || fileId.isEmpty()) {
            Log.e("ConsuGetWebActivityy", " No file id!");
            finish();
        }

        setContentView(R.layout.activity_consumergetfile);

        try {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays; failure to
            // set it is only logged.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            Log.e("ConsuGetWebActivityy", "Could not set window flags", e);
        }

        LinearLayout backButton = findViewById(R.id.back_button);
        if (fragmentTag.equals("ExtHtmlTicket")) {
            backButton.setOnClickListener(v -> onBackPressed());
        } else {
            backButton.setVisibility(View.GONE);
        }

        // On first creation the fragment is built with its arguments and added; after recreation
        // the fragment manager restores it, so it is looked up by container id to avoid adding a
        // second one.
        if (savedInstanceState == null) {
            final WebViewFragment fragment = new WebViewFragment();
            webFragment = fragment;
            Bundle targetedArgs = new Bundle();
            targetedArgs.putBoolean("set_user_login", false);
            targetedArgs.putBoolean("hide_progress", true);
            targetedArgs.putInt("time_sync_limit", timeSyncLimitId);
            fragment.setArguments(targetedArgs);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment, fragmentTag);
            // Caps the fragment at RESUMED so it follows this activity's lifecycle up to resumed.
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            transaction.commit();
        } else {
            webFragment = (WebExternalPageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        final LinearLayout printButton = findViewById(R.id.print_button);

        viewModel = new ViewModelProvider(this).get(ConsumerGetFileViewModel.class);

        // The current UI language is passed as the cache key, so a language change empties the
        // static file cache before any fetch.
        final String uiLangNow = ShopFacade.getInstance().getLanguage();
        viewModel.setCachedFileId(uiLangNow);

        viewModel.getStatus().observe(this, status -> {
            if (status == null) {
                return;
            }

            Response resp;
            // The raw LiveData holds Integer codes from ConsumerGetFileViewModel.
            switch ((Integer) status) {
                case ConsumerGetFileViewModel.IDLE:
                    break;
                case ConsumerGetFileViewModel.LOADING:
                    webFragment.loadHtmlData(loadingHtml);
                    break;
                case ConsumerGetFileViewModel.FILE_AVAILABLE:
                    resp = viewModel.getLastResult();
                    // An accepted result whose first attachment has data is turned into a string
                    // and loaded as HTML; an empty list or null data breaks out and leaves the
                    // spinner page shown.
                    if (resp.isAccepted()) {
                        ArrayList<Attachment> any = (ArrayList<Attachment>) resp.getResult();
                        if (any.size() > 0) {
                            Attachment f = any.get(0);
                            if (f != null && f.getData() != null) {
                                String html = new String(f.getData());
                                webFragment.loadHtmlData(html);
                                webFragment.hideProgressView();
                                break;
                            }
                        }
                        break;
                    }
                    // a result that was not accepted is shown as a load error
                case ConsumerGetFileViewModel.LOAD_ERROR:
                    resp = viewModel.getLastResult();
                    showLoadError(resp);
                    break;
                case ConsumerGetFileViewModel.FILE_NOT_FOUND:
                    // Dismissing the not-found dialog finishes the activity.
                    MessageDialogFragment.showMessage(getSupportFragmentManager(), R.string.dlg_common_title_error, R.string.error_file_not_found).setOnDismissListener(dialog -> finish());
                    break;
            }
        });

        // The print button stays in its layout state unless SHOW_PRINT_BUTTON was true.
        if (showPrintButton) {
            printButton.setVisibility(View.VISIBLE);
            printButton.setOnClickListener(this::printReceipt);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Keeps the unwrapped base context for the print service lookup, while the activity itself
        // uses the locale-wrapped one.
        wrappedContext = newBase;
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows an empty options menu.
        return true;
    }


    /**
     * Prints whatever the fragment's WebView currently shows, on A4 paper; on Lollipop and later
     * the adapter also gets the job name.
     */
    public void printReceipt(View v) {
        final int sdk = Build.VERSION.SDK_INT;
        PrintManager printManager = (PrintManager) wrappedContext.getSystemService(Context.PRINT_SERVICE);
        final String jobName = getString(R.string.receipt) + " " + getString(R.string.app_name);
        PrintDocumentAdapter printAdapter;

        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webFragment.getWebView().createPrintDocumentAdapter(jobName);
        } else {
            printAdapter = webFragment.getWebView().createPrintDocumentAdapter();
        }

        PrintAttributes.Builder bld = new PrintAttributes.Builder();
        bld.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        // A null print service skips printing without any message.
        if (printManager != null)
            printManager.print(jobName, printAdapter, bld.build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back re-checks the cache entry's valid-until time or
        // fetches again.
        viewModel.fetchFile(fileId);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
