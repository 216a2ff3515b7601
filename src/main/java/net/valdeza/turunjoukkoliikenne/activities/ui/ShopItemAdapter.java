/*
 * RecyclerView adapter for a JSON array of display items. It picks one layout per item type and
 * binds each item through ShopItemViewHolder. setData swaps in the items and finds those with a
 * timer or show object; while any exist, a one-second tick re-notifies those positions. The
 * callbacks set through the setters are read by the view holders at bind time, and detaching stops
 * the tick.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;

import java.util.ArrayList;

import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.utils.LogoCache;
import net.valdeza.turunjoukkoliikenne.utils.LogoLoadedCallback;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItemAdapter extends RecyclerView.Adapter {
    /**
     * Null until setData is called; getItemCount reports zero in that case.
     */
    private JSONArray items = null;

    LogoCache contentListener = null;
    LogoLoadedCallback dataCallback = null;
    BarcodeGenerator itemCallback = null;
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter, and the tick runs there.
     */
    Handler handler = new Handler();
    ItemClickListener itemClickListener;
    Product itemSource = null;
    /**
     * True while a tick chain is scheduled, so setData does not start a second one.
     */
    private boolean timerActive = false;
    /**
     * Positions to re-notify on each tick; setData replaces the whole list under lock and never
     * edits it in place.
     */
    ArrayList timedPositions = new ArrayList();
    /**
     * Guards reading and replacing timedPositions between setData and the tick.
     */
    final Object lock = new Object();
    /**
     * Posts itself again after each run, so one post starts a repeating one-second tick.
     */
    Runnable tickRunnable = new NotifyTimedItemsRunnable(this);
    /**
     * Root JSON handed to the history, shop item and price layouts.
     */
    JSONObject rootObject = null;

    /**
     * source may be null only when root is non-null, because a null root is replaced with
     * source.getJson().
     */
    public void setData(Product source, JSONObject root, JSONArray newItems) {
        this.rootObject = root;
        this.itemSource = source;
        this.items = newItems;
        if (root == null) {
            this.rootObject = source.getJson();
        }

        // Positions of items with a timer or show rule need periodic refresh
        ArrayList positions = new ArrayList();
        boolean hasTimedItems = false;
        if (this.items != null) {
            int index = 0;

            for (int count = this.items.length(); index < count; ++index) {
                JSONObject item = this.items.optJSONObject(index);
                // Example: with three items where only index 2 has a timer object, positions is
                // [2] and a tick starts; optJSONObject gives null for a missing key or a
                // non-object value.
                if (item != null && (item.optJSONObject("timer") != null || item.optJSONObject("show") != null)) {
                    hasTimedItems = true;
                    positions.add(index);
                }
            }
        }

        // A tick starts only when the state changes from false to true and is cancelled when it
        // changes from true to false; an unchanged state leaves a running tick alone.
        if (!this.timerActive && hasTimedItems) {
            this.handler.postDelayed(this.tickRunnable, 1000L);
        } else if (this.timerActive && !hasTimedItems && this.handler != null && this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }

        this.timerActive = hasTimedItems;
        Object lock = this.lock;
        synchronized (lock) {
            this.timedPositions = positions;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopItemViewHolder viewHolder = (ShopItemViewHolder) holder;
        // Only called for positions under getItemCount, which is zero unless items is non-null.
        JSONObject item = items.optJSONObject(position);
        // Non-object entries are not bound; getItemViewType gives them display_none.
        if (item != null) {
            // If binding throws, bind is called again with null, which only records the position.
            try {
                viewHolder.bind(item, position);
            } catch (Exception e) {
                Log.e("ShopItemAdapter", "Exception onBindViewHolder item setup!", e);
                viewHolder.bind(null, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new ShopItemViewHolder(this, view);
    }

    /**
     * Clears timerActive so that a later setData with timed items starts the tick again;
     * itemCallback and contentListener are dropped, while the click listener and dataCallback are
     * kept.
     */
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.handler != null && this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }

        this.timerActive = false;
        this.itemCallback = null;
        this.contentListener = null;
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled((RecyclerView.ViewHolder)((ShopItemViewHolder)holder));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: {"type":"price"} gives display_price, while a missing or unknown type, or a
        // non-object entry, gives display_none.
        JSONObject item = items.optJSONObject(position);
        if (item == null) {
            return R.layout.display_none;
        }

        String type = item.optString("type", "");
        boolean matches = type.equals("text");
        Object layout;
        if (matches) {
            layout = R.layout.display_text;
        } else {
            matches = type.equals("image");
            if (matches) {
                layout = R.layout.display_image;
            } else {
                matches = type.equals("history");
                if (matches) {
                    layout = R.layout.display_history;
                } else {
                    matches = type.equals("barcode");
                    if (matches) {
                        layout = R.layout.display_barcode;
                    } else {
                        matches = type.equals("basic-main");
                        if (matches) {
                            layout = R.layout.display_shopitem;
                        } else {
                            matches = type.equals("price");
                            if (matches) {
                                layout = R.layout.display_price;
                            } else {
                                matches = type.equals("iconset");
                                if (matches) {
                                    layout = R.layout.display_iconset;
                                } else {
                                    matches = type.equals("line");
                                    if (matches) {
                                        layout = R.layout.display_line;
                                    } else {
                                        matches = type.equals("placeholder");
                                        if (matches) {
                                            layout = R.layout.display_placeholder;
                                        } else {
                                            layout = R.layout.display_none;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return (Integer)layout;
    }

    /**
     * Read only by barcode rows; cleared again on detach.
     */
    public void setItemCallback(BarcodeGenerator callback) {
        this.itemCallback = callback;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Passed to the text, image, shop item and icon set layouts along with contentListener.
     */
    public void setDataCallback(LogoLoadedCallback callback) {
        this.dataCallback = callback;
    }

    public void setContentListener(LogoCache listener) {
        this.contentListener = listener;
    }
}
