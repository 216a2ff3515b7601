/*
 * Shows the user's products in a horizontally snapping RecyclerView and runs the actions that a
 * product's links ask for. Cached data arrives through onCacheLoaded and refresh results through
 * onItemRefreshed; both end in refreshViewState, which switches between the waiting view, the list
 * and the empty view. A link tap goes through onProductLinkClick and is routed by its type to a
 * stamp flow, a web page, a barcode dialog, sharing or re-purchase. The flags actionInProgress,
 * captureStarted, refreshSuppressed and lastStampTimeMillis are shared between these paths and
 * stop repeated taps or refreshes. onCreateView must run first, because most methods read the
 * views and the adapter it creates.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ShopFacade;
import app.model.Product;
import app.model.AccountList;
import app.user.LocalPreferences;
import app.util.ServerTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.valdeza.turunjoukkoliikenne.activities.CaptureActivity;
import net.valdeza.turunjoukkoliikenne.activities.RePurchaseActivity;
import net.valdeza.turunjoukkoliikenne.activities.WebFragmentActivity;
import net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview.ConsumerGetFileWebViewActivity;
import net.valdeza.turunjoukkoliikenne.dialogs.BarcodeDialog;
import net.valdeza.turunjoukkoliikenne.dialogs.DrawAreaDialog;
import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.valdeza.turunjoukkoliikenne.fragments.displayitems.DisplayTextLayout;
import net.valdeza.turunjoukkoliikenne.utils.BrightnessHelper;
import net.valdeza.turunjoukkoliikenne.utils.CenterSnapHelper;
import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.valdeza.turunjoukkoliikenne.utils.PurchaseHelper;
import net.valdeza.turunjoukkoliikenne.utils.ScreenWakeLock;
import net.payiq.otksamara.R;

import org.json.JSONObject;

public class ProductsListFragment extends BaseProductFragment {
    private static final String TAG = "ProductsListFragment";

    /**
     * Becomes true on the first successful refresh in onItemRefreshed and is never set back to
     * false in this class.
     */
    private boolean initialized = false;

    /**
     * The view references below are looked up in onCreateView and stay null until it runs.
     * showProductsView, showWaitingView and findCenteredPosition check them for null before use.
     */
    private RecyclerView productsRecyclerView = null;
    private FrameLayout listFrame = null;
    private RelativeLayout borderLayout = null;
    private CardView emptyView = null;
    private LinearLayout waitForProductsView = null;
    private ProductsAdapter productsAdapter = null;
    /**
     * Used without a null check in refreshViewState, onItemRefreshed and the history button
     * handler, so those paths must only run after onCreateView has assigned it.
     */
    private RelativeLayout fabsLayout;
    private Button historyButton;
    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, and onItemRefreshed then
     * skips the NFC prompt.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Created and attached in onAttach and attached again in onStart. keepScreenOnFor is called
     * when a refresh lists products, and releaseScreenOn is called through endSessionTracking.
     */
    private ScreenWakeLock sessionTracker;


    /**
     * Set to true when an action is started, so that further taps do not start another one.
     */
    boolean actionInProgress = false;

    /**
     * Dialog that is shown when the user is drawing a pattern during ticket verification.
     */
    private DrawAreaDialog drawAreaDialog = new DrawAreaDialog();

    /**
     * Holds the dialog opened by openExternalContent. The callback passed to BarcodeDialog.show
     * sets it back to null, and onDetach dismisses whatever is still held.
     */
    private BarcodeDialog barcodeDialog;

    /**
     * True from onViewCreated, onStart or onResume until onStop or onDestroy. onRefresh only shows
     * the waiting view while it is true.
     */
    private boolean isResumed = false;

    /**
     * Blocks a second CaptureActivity launch until onActivityResult receives request code 1.
     */
    private boolean captureStarted = false;

    /**
     * Set the first time onResume posts the login task. It is never cleared in this class, so the
     * task is posted at most once per fragment instance.
     */
    boolean loginRequested = false;

    /**
     * Listener for main activity events. Set in setListener().
     */
    private MainActivityEvents listener;

    // Holds position of the product in focus
    private int focusedPosition = -1;

    /**
     * Cleared just before the NFC dialog is shown. The prompt therefore appears at most once per
     * fragment instance, even when showing the dialog throws.
     */
    private boolean nfcPromptAllowed = true;

    // if true suppresses next refresh of the product list
    private boolean refreshSuppressed = false;

    /**
     * Set by onCacheLoaded when the cache gives no products. It lets refreshViewState show the
     * list or empty view instead of the waiting view, even though the list holds nothing.
     */
    private boolean listEmpty = false;

    // A helper variable that prevents recording of multiple stamp starts when the user taps on
    // the screen too fast.
    private long lastStampTimeMillis = 0;

    /**
     * updateCause 1 switches the adapter into history mode and 2 switches it back; any other
     * value, such as the 3 from onCacheLoaded, leaves the mode alone. Example: three products,
     * cause 3, nothing suppressed gives a visible history button, visible fabs because 3 > 1, zero
     * padding, then showProductsView.
     */
    private void refreshViewState(int updateCause) {
        ProductsAdapter adapter = productsAdapter;
        // Without an adapter the list is empty, so itemCount stays 0 and the waiting view is
        // chosen unless listEmpty is set.
        ArrayList<Product> productList = (adapter != null) ? adapter.getProducts() : new ArrayList<>();

        int itemCount = 0;
        if (productList != null && productList.size() > 0)
            itemCount = productList.size();

        // This count comes from getProductCount rather than the list size. It decides the fab
        // visibility and the padding reset.
        int adapterCount = getAdapterCount();
        if (itemCount > 0) {
            if (historyButton != null) {
                historyButton.setVisibility(View.VISIBLE);
            }

            // Red dot buttons on the right-hand side of the app content
            if (adapterCount > 1) {
                // The next and previous buttons appear only for two or more products; with one
                // product they are hidden.
                fabsLayout.setVisibility(View.VISIBLE);
            } else {
                fabsLayout.setVisibility(View.GONE);
            }

            if (productsAdapter != null) {
                if (updateCause == 1) {
                    productsAdapter.setShowHistory(true);
                    productsAdapter.notifyDataSetChanged();
                } else if (updateCause == 2) {
                    productsAdapter.setShowHistory(false);
                    productsAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (historyButton != null) {
                historyButton.setVisibility(View.GONE);
            }
        }

        // If only 1 item in the list, the padding is left as it is
        if (productsRecyclerView != null) {
            // Any count other than 1, including 0, clears the padding to zero.
            if (adapterCount != 1) {
                // Always reset padding in case the user reduces the number of items
                productsRecyclerView.setPadding(0, 0, 0, 0);
            }
        }

        // When listEmpty is set, the products view is shown, which puts up emptyView, instead of
        // the spinner. While refreshSuppressed is set, the current views are left as they are.
        if (itemCount > 0 || listEmpty) {
            if (!refreshSuppressed) {
                showProductsView();
            }
        } else {
            // No products yet: show the waiting view.
            showWaitingView();
        }
    }

    /**
     * Requires a fragment whose onCreateView has run, because the adapter and the recycler view
     * are used without checks. When history is turned on, the scroll target is derived from the
     * active count: with 3 active and 6 items in total, 6 >= 5 scrolls to 4; with 4 items it
     * scrolls to 3.
     */
    public static void toggleHistoryMode (ProductsListFragment fragment) {
        if (! fragment.productsAdapter.isShowingHistory()) {
            // Enabling the history view
            fragment.productsAdapter.setShowHistory(true);

            int visL = fragment.productsAdapter.getActiveCount();
            if (fragment.productsAdapter.getItemCount() >= visL + 2) {
                fragment.productsRecyclerView.scrollToPosition(visL + 1);
            } else {
                fragment.productsRecyclerView.scrollToPosition(visL);
            }
        } else {
            // Disabling the history view, switching back to normal mode.
            fragment.productsAdapter.setShowHistory(false);
            // Turning history off with no products calls showProductsView, which shows emptyView
            // in place of an empty list.
            if (fragment.productsAdapter.getProductCount() <= 0) {
                // Allow displaying emptyView should the list not be populated.
                fragment.showProductsView();
            }
        }
        // Refresh the list since the adapter's history mode has changed
        fragment.productsAdapter.notifyDataSetChanged();
    }

    /**
     * Only the start case calls setStamp("start"). The dialog is shown only while the fragment has
     * an activity, so taps after detaching do nothing.
     */
    private synchronized void showDrawArea(final Product p, boolean isStart) {
        if (p == null) return;

        if (isStart) {
            drawAreaDialog.setStamp("start");
        }
        drawAreaDialog.setConfig(p);
        if (getActivity() != null) {
            drawAreaDialog.show(getActivity().getSupportFragmentManager(), "show_draw_area");
        }
    }

    /**
     * Returns a fully visible item first; otherwise the only partly visible one; otherwise the
     * visible item with the largest measured size. Returns -1 when nothing is visible or before
     * the views exist.
     */
    private int findCenteredPosition() {
        if (productsRecyclerView == null || productsAdapter == null) {
            return -1;
        }
        final LinearLayoutManager layoutManager =
                (LinearLayoutManager) productsRecyclerView.getLayoutManager();
        if (layoutManager == null)
            return -1;
        int center = layoutManager.findFirstCompletelyVisibleItemPosition();
        int startPos = layoutManager.findFirstVisibleItemPosition();
        int endPos = layoutManager.findLastVisibleItemPosition();

        if (center != -1) {
            // We have the center, no need to calculate further
            return center;
        }

        // When only one end of the visible range is known, that end is returned. When neither is
        // known, the result is -1.
        if (startPos == -1 || endPos == -1) {
            if (startPos == -1) {
                if (endPos != -1) {
                    return endPos;
                }
            } else {
                return startPos;
            }

            return -1;
        }

        if (startPos == endPos) {
            return startPos;
        }

        // We want to find a view that is most clearly on the screen
        int biggestViewArea = 0;
        int bestVisibleView = -1;
        View lastViewCheck = null;
        // Checks each partly visible position in order. The first view that reaches the largest
        // size wins, because ties do not replace it.
        for (int i = startPos; i <= endPos; i++) {
            View v = layoutManager.findViewByPosition(i);
            if (v == null) {
                v = productsRecyclerView.getLayoutManager().findViewByPosition(i);
            }
            // Same view as in the previous round: stop looking
            if (lastViewCheck == v) {
                return startPos;
            }
            if(v == null) {
                Log.e(TAG, "failed to get child view");
                continue;
            }
            lastViewCheck = v;
            int vSize = 0;
            View mainView = getView();
            if(mainView != null) {
                final int[] position = new int[2];
                v.getLocationInWindow(position);
                // A negative window y is turned into its absolute value. Example: height 800 with
                // y -200 gives 600, and height 800 with y 300 gives 500, so the first view wins.
                int useY = position[1] < 0 ? Math.abs(position[1]) : position[1];
                vSize = v.getHeight() - useY;
            }
            // A size of 0 never beats the starting best of 0. If getView is null for every
            // position, the result stays -1.
            if (vSize > biggestViewArea) {
                biggestViewArea = vSize;
                bestVisibleView = i;
            }
        }

        return bestVisibleView;
    }

    /**
     * The listener is cast to MainActivityDelegate. A different listener type makes the cast
     * throw, and the empty catch then ignores the tap.
     */
    public void onShopClick(View v) {
        try {
            if (listener != null) {
                MainActivity.selectShopTab(((MainActivityDelegate) listener).activity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Onclick event method that scrolls to the next product.
     */
    public void onNextClick(View v) {
        // findNextPosition returns -1 when there is nothing after the current position, and then
        // nothing moves. The current position is updated after scrolling, so the next tap
        // continues from the new item.
        int pos = productsAdapter.getCurrentPosition();
        int prevPos = productsAdapter.findNextPosition(pos + 1);
        if (prevPos != -1) {
            LinearLayoutManager llm = ((LinearLayoutManager) productsRecyclerView.getLayoutManager());
            if (llm != null) {
                llm.scrollToPositionWithOffset(prevPos, 0);
            }
            productsAdapter.setCurrentPosition(prevPos);
        }
    }

    /**
     * Onclick event method that scrolls to the previous product.
     */
    public void onPreviousClick(View v) {
        // Mirrors onNextClick: searches backwards from pos - 1 and does nothing when -1 comes
        // back.
        int pos = productsAdapter.getCurrentPosition();
        int prevPos = productsAdapter.findPreviousPosition(pos - 1);
        if (prevPos != -1) {
            final LinearLayoutManager llm = ((LinearLayoutManager) productsRecyclerView.getLayoutManager());
            if (llm != null) {
                llm.scrollToPositionWithOffset(prevPos, 0);
            }
            productsAdapter.setCurrentPosition(prevPos);
        }
    }

    /**
     * The tapped link's inner "link" object carries the action type. After the action, the tapped
     * item is smooth-scrolled to, even when the product is null.
     */
    public void onProductLinkClick(ProductEntry itemHolder, JSONObject link, View link_v, View sender) {
        Product p = itemHolder.getProduct();
        if (p != null) {
            JSONObject o = link.optJSONObject("link");
            if (o != null) {
                final String linkType = o.optString("type");

                // optString returns an empty string for a missing type, so the switch never sees
                // null. Unknown types match no case and only the centering below runs.
                switch (linkType) {

                    // selfstamp, start and start-confirm all go through handleLinkAction, with
                    // isStart and needConfirmation set to false/false, true/false and true/true.
                    case "selfstamp":
                        handleLinkAction(o, link_v, p, false, false);
                        break;

                    case "start":
                        handleLinkAction(o, link_v, p, true, false);
                        break;

                    case "barcode":
                        openExternalContent(link, p);
                        break;

                    case "start-confirm":
                        handleLinkAction(o, link_v, p, true, true);
                        break;

                    case "url":
                        PurchaseHelper.openUrl(getActivity(), o);
                        break;

                    case "geo":
                        PurchaseHelper.openMaps(getActivity(), o);
                        break;

                    case "webview":
                        synchronized (this) {
                            Intent i;
                            final String valString;
                            final String valString1;
                            final String contentType = o.optString("content-type", "");
                            // For this content type the value is passed under FILE_ID to
                            // ConsumerGetFileWebViewActivity. Every other content type passes the
                            // value as "url" to WebFragmentActivity. Both use request code 123,
                            // which onActivityResult does not handle.
                            if (contentType.equals("x-consumergetfile")) {
                                // For ext html ticket, just saves the fileId in the intent
                                valString = "FILE_ID";
                                valString1 = o.optString("value");
                                i = new Intent(getContext(), ConsumerGetFileWebViewActivity.class);
                            } else {
                                valString = "url";
                                valString1 = o.optString("value");
                                i = new Intent(getContext(), WebFragmentActivity.class);
                            }
                            i.putExtra(valString, valString1);
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(i, 123);
                        }
                        break;

                    case "sharecode":
                        synchronized (this) {
                            final JSONObject linkObj = link.optJSONObject("link");

                            if (linkObj == null)
                                break;

                            final String strId = linkObj.optString("value");
                            final String strIdClipboard = linkObj.optString("code");

                            // A link without a "code" shares nothing. When sharing does happen,
                            // the "value" text is what is sent, through a system chooser.
                            if (strIdClipboard.isEmpty())
                                break;
                            if (getActivity() == null)
                                break;
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_ticket_code));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, strId);
                            shareIntent.setType("text/plain");
                            String title = getResources().getString(R.string.share_ticket_code);
                            startActivity(Intent.createChooser(shareIntent, title));
                        }
                        break;

                    // send feedback
                    case "feedback":
                        // Feedback needs a sender view and a logged-in user. When the user is
                        // logged out, an error message is shown and nothing is started.
                        if (sender != null) {
                            ShopFacade sf = ShopFacade.getInstance();
                            if (!sf.isLoggedIn()) {
                                MessageDialogFragment.showMessage(getParentFragmentManager(),
                                        0, R.string.web_page_error);
                                break;
                            }

                            try {
                                Activity act = getActivity();
                                if (act != null) {
                                    String rePurchaseReference = o.optString("value");
                                    // When the link gives no value, the seller code is used as the
                                    // re-purchase reference instead.
                                    if (rePurchaseReference.isEmpty()) {
                                        rePurchaseReference = p.getSeller().getCode();
                                    }
                                    Intent i = new Intent();
                                    i.setClass(act, RePurchaseActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    i.putExtra("PRODUCT", p);
                                    i.putExtra("TRANSACTION_ID", rePurchaseReference);
                                    // Request code 4321 lets onActivityResult suppress the next
                                    // list refresh when this activity is cancelled.
                                    startActivityForResult(i, 4321);
                                }
                            } catch (Exception ex) {
                            }
                        }
                        break;
                }
            }

            // The outer object's own type is checked separately from the inner link's type handled
            // by the switch.
            String barcodeType = link.optString("type");
            if (barcodeType.equals("barcode")) {
                openExternalContent(link, p);
            }
        }

        // Center the current item
        try {
            // Any failure while finding or scrolling to the item is logged and does not affect the
            // action already started.
            int y = productsAdapter.getPosition(itemHolder);
            RecyclerView.LayoutManager lm = productsRecyclerView.getLayoutManager();
            if (lm != null) lm.smoothScrollToPosition(productsRecyclerView, new RecyclerView.State(), y);
        } catch (Exception ssex) {
            Log.e(TAG, "Exception in smoothScrollToPosition", ssex);
        }
    }

    @Override
    public Product createDefaultProduct() {
        // Returns null until onCreateView has created the list and the adapter.
        if (productsRecyclerView == null || productsAdapter == null) {
            return null;
        }

        Product p = productsAdapter.getCurrentEntry().getProduct();

        // No product selected: update the focused position
        if (p == null) {
            // When the current entry has no product, focusedPosition is set to the centered item,
            // or 0 if none is found, and null is still returned.
            ArrayList<ProductEntry> refs = productsAdapter.getEntries();
            focusedPosition = findCenteredPosition();
            if (focusedPosition < 0) {
                focusedPosition = 0;
            }

            int last = -1;
            if (productsRecyclerView != null && productsAdapter != null) {
                LinearLayoutManager lm = (LinearLayoutManager) productsRecyclerView.getLayoutManager();
                if (lm != null) {
                    // The last completely visible position is preferred over the last partly
                    // visible one, and 0 is used when neither exists.
                    final int first = lm.findLastCompletelyVisibleItemPosition();
                    last = lm.findLastVisibleItemPosition();

                    // Prefer the first index and fall back to the last one
                    if (first != -1) {
                        last = first;
                    }
                }
            }
            if (last < 0)
                last = 0;

            if (refs.size() > 0 && refs.size() > last) {
                for (int i = focusedPosition; i < last; i++) {
                    if (refs.get(i).isActive()) {
                        break;
                    }
                }
            }
        }
        return p;
    }

    /**
     * A failed refresh only restores brightness and releases the screen. A successful one updates
     * the list height, the fabs, brightness, the wake lock and the NFC prompt, then calls
     * refreshViewState.
     */
    @Override
    public void onItemRefreshed(boolean result, int updateCause) {
        if (result) {
            if (!initialized) {
                initialized = true;
            }

            if (productsAdapter != null && productsRecyclerView != null) {
                productsAdapter.setListHeight(productsRecyclerView.getHeight());
            }

            // Red dots if we have at least one item in the adapter
            if (productsAdapter != null && productsAdapter.getActiveCount() >= 1) {
                fabsLayout.setVisibility(View.VISIBLE);
            } else {
                fabsLayout.setVisibility(View.GONE);
            }

            // A suppressed refresh changes nothing apart from clearing the flag, so exactly one
            // refresh is skipped for each suppression.
            if (!refreshSuppressed) {
                // With products listed, the screen is brightened and kept on. An empty list
                // restores brightness and releases the screen instead.
                if (getAdapterCount() > 0) {
                    BrightnessHelper.getInstance().increaseBrightness(getActivity());
                    if (sessionTracker != null) {
                        sessionTracker.keepScreenOnFor();
                    }

                    // Prompt the user to turn on NFC if an NFC product is listed.
                    ArrayList<Product> productList =
                            productsAdapter != null ? productsAdapter.getProducts() : new ArrayList<>();
                    if (productList.size() > 0) {
                        for (int i = 0; i < productList.size(); i++) {
                            // Only the first product with this NFC type is considered. The loop
                            // breaks after it whether or not a prompt was shown.
                            if (productList.get(i).getNfc().equals("hce_kitkat_nfc-a_iso-dep")) {
                                // NFC is in use
                                if (nfcPromptAllowed && nfcAdapter != null) {
                                    if (!nfcAdapter.isEnabled()) {
                                        nfcPromptAllowed = false;
                                        try {
                                            MessageDialogFragment.showWithResIdsAndButtons(getParentFragmentManager(),
                                                    R.string.nfc_is_not_in_use,
                                                    R.string.nfc_goto_settings,
                                                    R.string.dlg_common_button_yes,
                                                    R.string.dlg_common_button_cancel,
                                                    new WirelessSettingsListener(this));
                                        } catch (Exception ex) {
                                            Log.e(TAG, "ensureNFCIsOn exception", ex);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else {
                    endSessionTracking();
                }

                refreshViewState(updateCause);
            } else {
                // Just reset the value, don't update the list
                refreshSuppressed = false;
            }
        } else {
            endSessionTracking();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The wake lock exists from attach onward, so onStart can attach it again without a null
        // check.
        sessionTracker = new ScreenWakeLock();
        sessionTracker.attach(getActivity());

        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        // Request a refresh of the tickets from the cache
        sendRefreshBroadcast("force_cache", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        // When logged out, a LoadTask is posted on the main looper 500 ms later. loginRequested
        // keeps this from being repeated on later resumes.
        if (ShopFacade.getInstance().isLoggedIn() == false && !loginRequested) {
            loginRequested = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new LoadTask(this), 500);
        }
    }

    @Override
    public void onCacheLoaded(AccountList productsCache) {
        // Cache data that arrives after the view is gone is dropped.
        if (getView() == null) {
            Log.e(TAG, "View a is null. Just return.");
            return;
        }

        int size = Product.DEFAULT_TYPE;
        ArrayList<Product> products = productsCache != null ?
                productsCache.getFlatItems() : new ArrayList<>();
        // listEmpty is decided before any placeholder is added. Example: a null cache gives an
        // empty list, so listEmpty becomes true and a placeholder is then inserted at index 0.
        if (products != null && products.size() > 0) {
            listEmpty = false;
        } else {
            listEmpty = true;
        }

        // Without a cache, make sure a placeholder item is shown
        if (productsCache == null) {
            boolean foundPlaceholder = false;
            for (Product product : products) {
                if (product instanceof PlaceholderItemsSource) {
                    foundPlaceholder = true;
                    break;
                }
            }
            if (!foundPlaceholder) {
                products.add(0, new PlaceholderItemsSource());
            }
        }

        // setProducts sets the new data set
        productsAdapter.setProducts(products);

        // updateCause 0 makes scrollToCurrent select the centered product as the current one.
        scrollToCurrent(productsRecyclerView, 0);

        refreshViewState(3);
    }

    // Selects the centered product as the current one, limited to the last product
    // when the centered position is out of range.
    final void scrollToCurrent(RecyclerView recyclerView, int updateCause) {
        // Acts only for causes 0 and 2. Example: with 5 products and centered position 7 the
        // current one becomes 4; with centered position -1 nothing changes; with 1 product it
        // becomes 0; with 0 products nothing is set.
        if (recyclerView != null) {
            int adapterCount = productsAdapter.getProductCount();
            if ((updateCause == 0 || updateCause == 2)) {
                if (adapterCount > 1) {
                    focusedPosition = findCenteredPosition();
                    if (focusedPosition != -1) {
                        if (focusedPosition < adapterCount) {
                            productsAdapter.setCurrentPosition(focusedPosition);
                        } else {
                            productsAdapter.setCurrentPosition(adapterCount - 1);
                        }
                    }
                } else if (adapterCount == 1) {
                    productsAdapter.setCurrentPosition(0);
                }
            }
        }
    }


    final synchronized void sendRefreshBroadcast(
            String cachePolicy, boolean showPopup) {
        // A null cachePolicy leaves out the policy extra; showPopup is always sent. The broadcast
        // goes through LocalBroadcastManager, so only receivers in this app get it.
        Intent refreshIntent = new Intent("ProductsListFragment.ACTION_ON_REFRESH_TICKET");
        if (cachePolicy != null) {
            refreshIntent.putExtra("ProductsListFragment.CACHE_POLICY_ID", cachePolicy);
        }
        refreshIntent.putExtra("ProductsListFragment.REFRESH_VIEW_ID", showPopup);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ShopFacade.getInstance().getContext())
                .sendBroadcast(refreshIntent);
    }

    @Override
    public void onDestroy() {
        isResumed = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The link listener and the adapter are detached from the views here. onCreateView builds
        // a new adapter whenever the view is created again.
        if (productsAdapter != null) {
            productsAdapter.setLinkListener(null);
        }

        // Call setAdapter(null) in onDestroyView to help the GC
        if (productsRecyclerView != null) {
            productsRecyclerView.setAdapter(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (barcodeDialog != null) {
                // dismissAllowingStateLoss is used because the fragment's state may already be
                // saved by the time it detaches.
                barcodeDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception when dismissing barcode dialog");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start sends the current list height to the adapter and makes the first product
        // current again, whatever was focused before.
        sessionTracker.attach(getActivity());
        if (productsAdapter != null && productsRecyclerView != null) {
            productsAdapter.setListHeight(productsRecyclerView.getHeight());
            // Set the first product as the default product onStart(),
            productsRecyclerView.scrollToPosition(0);
            productsAdapter.setCurrentPosition(0);
        }

        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        isResumed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isResumed = true;
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void showProductsView() {
        // All five references must exist, otherwise nothing changes. Whether listFrame or
        // emptyView appears depends only on the adapter's product count.
        if (listFrame == null ||
                emptyView == null ||
                waitForProductsView == null ||
                productsAdapter == null ||
                borderLayout == null)
            return;

        if (productsAdapter.getProductCount() <= 0) {
            listFrame.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listFrame.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        waitForProductsView.setVisibility(View.GONE);
        borderLayout.setVisibility(View.GONE);
    }

    private void showWaitingView() {
        // Shows the border and waiting views and hides both the list and the empty view.
        if (listFrame == null ||
                emptyView == null ||
                waitForProductsView == null ||
                borderLayout == null)
            return;

        borderLayout.setVisibility(View.VISIBLE);
        waitForProductsView.setVisibility(View.VISIBLE);
        listFrame.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void endSessionTracking() {
        // Undoes what onItemRefreshed turns on: restores the screen brightness and releases the
        // screen-on lock.
        BrightnessHelper.getInstance().restoreBrightness(getActivity());
        if (sessionTracker != null) {
            sessionTracker.releaseScreenOn();
        }
    }

    private synchronized void startPurchase(View sender, Product p, String strType) {
        // Checking if the action has started.
        // if true, return back. if false, continue with the execution
        if (actionInProgress) {
            return;
        }

        actionInProgress = true;

        // getClass() is compared exactly, so only a DisplayTextLayout itself, and not a subclass,
        // is disabled and set to loading.
        if (sender.getClass() == DisplayTextLayout.class) {
            DisplayTextLayout textLayout = (DisplayTextLayout) sender;
            // Toggle so we can't spam the code
            textLayout.disable();
            textLayout.startLoading();
        }

        final ShopFacade sf = ShopFacade.getInstance();
        // strType is the link's own type, such as "selfstamp", and is sent along with the
        // product's seller code.
        sf.requestStamp(new FragmentLoginCallback(this), p.getSeller().getCode(), null, strType, null, null);
    }

    private void startCaptureActivity(View sender, Product p, boolean start) {
        if (p == null) {
            Log.e(TAG, "product is null, return");
            return;
        }

        // A capture launched earlier blocks this one until onActivityResult receives request code
        // 1.
        if (captureStarted) {
            Log.e(TAG, "mCaptureActivityStarted, return");
            return;
        }

        if (sender.getClass() == DisplayTextLayout.class) {
            DisplayTextLayout textLayout = (DisplayTextLayout) sender;
            // Toggle so we can't spam the code
            textLayout.disable();
            textLayout.startLoading();
        }

        // Creates the intent that starts the CaptureActivity
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        intent.putExtra("product", p);
        if (start) {
            intent.putExtra("STAMP_ACTION", "start");
        }
        // The flag is set before startActivityForResult, so a second tap while the activity opens
        // is rejected.
        captureStarted = true;
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityForResult(intent, 1);
    }


    /**
     * Confirms and executes a "timed validity start" action.
     */
    private synchronized void confirmAndStart(View sender, Product p, boolean needConfirmation) {
        // Checking if the action has started, if true, return back. If false,
        // continue with the execution
        if (actionInProgress) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // Ignore repeated starts within five seconds
        long now = ServerTime.getInstance().now(), lastStart =
                lastStampTimeMillis;
        // Uses server time and the absolute difference, so a start within 5000 ms on either side
        // is ignored. Example: last 1000 and now 4000 give 3000, and nothing happens.
        if (lastStart > 0) {
            long timeDiff = Math.abs(now - lastStart);
            if (timeDiff < 5000) {
                return;
            }
        }

        // With confirmation, only the positive button records the start. Any other answer leaves
        // every flag unchanged.
        if (needConfirmation) {
            MessageDialogFragment.showWithTitle(getActivity().getSupportFragmentManager(),
                    null, getString(R.string.dialog_are_you_sure),
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            recordStampStart(sender, p);
                        }
                    });
        } else {
            recordStampStart(sender, p);
        }
    }

    private synchronized void recordStampStart(View sender, Product p) {
        final long currentServerTime = ServerTime.getInstance().now();
        // The key is unique per product code, so each product keeps its own stored start time.
        final String stampStartKey =
                "stamp_start" + p.getProductCode();

        actionInProgress = true;
        if (sender.getClass() == DisplayTextLayout.class) {
            DisplayTextLayout textLayout = (DisplayTextLayout) sender;
            // Toggle so we can't spam the code
            textLayout.disable();
            textLayout.startLoading();
        }

        lastStampTimeMillis = currentServerTime;

        ShopFacade sf = ShopFacade.getInstance();
        LocalPreferences pref = sf.getSettings().getConsumerCache();
        long existingStampStart = pref.getLong(stampStartKey, -1L);
        // A stored start within 10 minutes (600000 ms) is reused. Example: stored 12:00 and now
        // 12:07 gives 420000 ms, so 12:00 stays; at 12:15 the current time replaces it.
        if (existingStampStart > 0) {
            long timeDiff = Math.abs(currentServerTime - existingStampStart);
            if (timeDiff < 10 * 60 * 1000) {
                // Don't update the previous time stamp value.
            } else {
                existingStampStart = currentServerTime;
            }
        } else {
            existingStampStart = currentServerTime;
        }

        String isoTime = ServerTime.getInstance().formatTime(existingStampStart);
        // The reference is the product code, an underscore and the formatted start time, so
        // repeated starts within the window produce the same reference.
        String reference = p.getProductCode() + "_" + isoTime;

        pref.putLong(stampStartKey, existingStampStart);

        HashMap<String, String> additionalFields = new HashMap<>();
        additionalFields.put("timestamp", isoTime);
        additionalFields.put("reference", reference);

        // Remember the stamp start key among the stored stamp keys
        Set<String> existingStampTransactions = pref.getStringSet(
                "transaction_stamp_keys");
        // Adding the key to a Set means a repeated start for the same product does not duplicate
        // the entry.
        existingStampTransactions.add(stampStartKey);
        pref.putStringSet("transaction_stamp_keys",
                existingStampTransactions);
        sf.requestStamp(new ForceSkipCacheCallback(this), p.getSeller().getCode(), null, "start", null, additionalFields);
    }

    /**
     * Returns 0 before the adapter exists, which keeps refreshViewState and onItemRefreshed on
     * their empty branches.
     */
    private int getAdapterCount() {
        if (productsAdapter != null) {
            return productsAdapter.getProductCount();
        }
        return 0;
    }

    private synchronized void openExternalContent(JSONObject bcObject, Product p) {
        if (p == null) {
            return;
        }

        String val = p.getContentType();
        // The product's content type picks the viewer. The two web content types open activities
        // with request code 123, and every other type opens the barcode dialog built from the link
        // object.
        if (val.equals("x-consumergetfile")) {
            String val2 = p.getContentValue();
            Intent i = new Intent(getContext(), ConsumerGetFileWebViewActivity.class);
            i.putExtra("FILE_ID", val2);
            // The time-sync limit is passed only when it is positive.
            if (p.getTimeSyncLimit() > 0) {
                i.putExtra("TIME_SYNC_LIMIT_ID", p.getTimeSyncLimit());
            }
            i.putExtra("WEB_FRAG_TAG_ID", "ExtHtmlTicket");
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, 123);
        } else if (val.equals("x-url")) {
            String url = p.getContentValue();
            Intent i = new Intent(getContext(), WebFragmentActivity.class);
            i.putExtra("url", url);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, 123);
        } else {
            barcodeDialog = BarcodeDialog.show(getActivity(),
                    getParentFragmentManager(), p,
                    bcObject, (dialog, which) -> barcodeDialog = null);
        }
    }

    /**
     * Executes an action based on the method list that we get from self-validation link.
     */
    private synchronized void handleLinkAction(JSONObject linkEntry, View sender, Product p, boolean isStart, boolean needConfirmation) {
        if (getActivity() == null) {
            return;
        }

        // The link's method string lists the input methods. "finger" takes priority over "camera",
        // so a list with both opens only the draw area.
        boolean hasDraw = false;
        boolean hasCamera = false;
        String methods = linkEntry.optString("method", "");
        if (!methods.isEmpty()) {
            List<String> methodList = android.support.v4.media.session.u.c0(methods);
            for (int i = 0; i < methodList.size(); ++i) {
                String m = methodList.get(i);
                // Get the name of the method used for inputting data
                if (m.equals("finger")) {
                    hasDraw = true;
                }

                if (m.equals("camera")) {
                    hasCamera = true;
                }
            }
        }

        if (hasDraw) {
            if (needConfirmation) {
                MessageDialogFragment.showWithTitle(getActivity().getSupportFragmentManager(),
                        null, getString(R.string.dialog_are_you_sure),
                        (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                showDrawArea(p, isStart);
                            }
                        });
            } else {
                showDrawArea(p, isStart);
            }
        } else if (hasCamera) {
            if (needConfirmation) {
                MessageDialogFragment.showWithTitle(getActivity().getSupportFragmentManager(),
                        null, getString(R.string.dialog_are_you_sure),
                        (dialog, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                startCaptureActivity(sender, p, isStart);
                            }
                        });
            } else {
                startCaptureActivity(sender, p, isStart);
            }
        } else if (isStart) {
            confirmAndStart(sender, p, needConfirmation);
        } else {
            startPurchase(sender, p, linkEntry.optString("type", ""));
        }
    }

    /**
     * The listener is used by onShopClick, which expects a MainActivityDelegate.
     */
    public void setListener(MainActivityEvents listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "handleFailed");
        // The waiting view is shown only while the fragment is resumed.
        if (isResumed)
            showWaitingView();
    }

    @Override
    public void onHistoryToggled(boolean isEnabled) {
        // Leaving history mode restores brightness and releases the screen-on lock.
        if (!isEnabled)
            endSessionTracking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 belongs to startCaptureActivity. Clearing the flag allows the next
        // capture.
        if (requestCode == 1) {
            captureStarted = false;
            System.gc();
        }

        if (requestCode == 4321) {
            // Skip the next list refresh when the re-purchase was cancelled
            if (resultCode == Activity.RESULT_CANCELED) {
                refreshSuppressed = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_products_list, container, false);

        ViewGroup root = v.findViewById(R.id.root);
        LayoutTransition transition = root.getLayoutTransition();
        // Requires the root layout to define a LayoutTransition. Enabling CHANGING also animates
        // size changes that are not caused by adding or removing children.
        transition.enableTransitionType(LayoutTransition.CHANGING);

        FloatingActionButton fab = v.findViewById(R.id.down_fab);
        FloatingActionButton fapr = v.findViewById(R.id.up_fab);

        fabsLayout = v.findViewById(R.id.fabs);
        fabsLayout.setVisibility(View.GONE);

        Button showProductsButton = v.findViewById(R.id.showProductsButton);

        nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());

        // The lambda reads the fields when tapped, so borderLayout and the other views assigned
        // further down are set by then.
        showProductsButton.setOnClickListener(vf -> {
            listFrame.setVisibility(View.VISIBLE);
            waitForProductsView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            borderLayout.setVisibility(View.VISIBLE);
        });

        borderLayout = v.findViewById(R.id.border);
        borderLayout.setVisibility(View.GONE); // Hidden by default

        // Recycler view that contains the ticket entries
        productsRecyclerView = v.findViewById(R.id.product_display_list);
        // Keeps up to four off-screen item views ready before they are recycled.
        productsRecyclerView.setItemViewCacheSize(4);
        if (getActivity() != null) {
            productsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        }
        listFrame = v.findViewById(R.id.listFrame);

        emptyView = v.findViewById(R.id.emptyView); // Behind listFrame
        waitForProductsView = v.findViewById(R.id.waitForProductsView); // Behind listFrame

        // findCenteredPosition, the next and previous handlers and createDefaultProduct cast the
        // layout manager to LinearLayoutManager, so this manager must remain one.
        IgnoreErrorsLinearLayoutManager lm = new IgnoreErrorsLinearLayoutManager(this,
                getActivity());
        productsRecyclerView.setLayoutManager(lm);
        SimpleItemAnimator animation = (SimpleItemAnimator) productsRecyclerView.getItemAnimator();
        if (animation != null) {
            // So the transaction views do not receive the "change" holders
            animation.setSupportsChangeAnimations(false);
        }

        // A new adapter is made for every created view; onDestroyView detached the previous one.
        productsAdapter = new ProductsAdapter();
        productsRecyclerView.setAdapter(productsAdapter);
        // CenterSnapHelper to created centered scrolling
        CenterSnapHelper snapHelper = new CenterSnapHelper();
        // Snaps the scrolled list so that a single item comes to rest in the center.
        snapHelper.attachToRecyclerView(productsRecyclerView);

        historyButton = v.findViewById(R.id.historyButton);
        final Drawable[] drawables = historyButton.getCompoundDrawablesRelative();
        FormatUtils.tintDrawables(drawables, ContextCompat.getColor(getActivity(), R.color.app_button_icon_color));
        // Switches the adapter to history directly, without toggleHistoryMode, and always starts
        // at position 0. The fabs appear for one or more products.
        historyButton.setOnClickListener(button -> {
            try {
                listFrame.setVisibility(View.VISIBLE);
                waitForProductsView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

                productsAdapter.setShowHistory(true);
                productsAdapter.notifyDataSetChanged();

                // Center the first product in the history view
                productsRecyclerView.scrollToPosition(0);
                productsAdapter.setCurrentPosition(0);

                // Red dots if we have at least one item in the adapter
                if (productsAdapter != null && getAdapterCount() > 0) {
                    fabsLayout.setVisibility(View.VISIBLE);
                } else {
                    fabsLayout.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
            }
        });

        Button shopBtn = v.findViewById(R.id.shopButton);
        final Drawable[] shopDrawables = shopBtn.getCompoundDrawablesRelative();
        FormatUtils.tintDrawables(shopDrawables, ContextCompat.getColor(getActivity(), R.color.app_button_icon_color));
        shopBtn.setOnClickListener(this::onShopClick);

        productsRecyclerView.addOnScrollListener(new FragmentScrollListener(this));

        // Red dot buttons
        fab.setOnClickListener(this::onNextClick);
        fapr.setOnClickListener(this::onPreviousClick);

        // The link listener set here is cleared again in onDestroyView.
        productsAdapter.setEventListener(new FragmentRefHolder(this));
        productsAdapter.setLinkListener(new MainFragmentHolder(this));

        // Important that the ProductsAdapter gets the list item's height
        if (productsAdapter != null && productsRecyclerView != null) {
            // Before the first layout pass the height is still 0. onStart and onItemRefreshed send
            // the measured height again later.
            productsAdapter.setListHeight(productsRecyclerView.getHeight());
        }

        return v;
    }

}
