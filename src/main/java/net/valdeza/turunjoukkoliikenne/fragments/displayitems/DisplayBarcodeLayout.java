/*
 * A layout that shows one barcode image for a product and works out, from a JSON "show" rule,
 * whether it should be visible right now. onFinishInflate finds the image view and wraps it in a
 * BarcodeImageHelper. setBarcode then asks a BarcodeGenerator to load into that helper either the
 * field's own value and content type, or the product's signature with its barcode type.
 * setDisplayField stores the field that refresh and checkShowRules read, and hide and show keep
 * the hidden flag and both views' visibility in step.
 */
package net.valdeza.turunjoukkoliikenne.fragments.displayitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.Product;
import app.util.ServerTime;

import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;
import net.payiq.otksamara.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayBarcodeLayout extends LinearLayout implements DisplayItem {

    /**
     * Starts true so the first show() call makes the views visible. After that, show() does
     * nothing until hide() sets this flag again.
     */
    private boolean hidden = true;
    public BarcodeImageHelper barcodeView;
    public ImageView barcodeImage;
    private JSONObject displayField = null;

    @Override
    public void setDisplayField(JSONObject displayField) {
        this.displayField = displayField;
    }

    @Override
    public boolean refresh() {
        boolean visible = checkShowRules();
        checkShowRules();
        return visible;
    }

    public void setCurrentType(int currentType) {
    }

    /**
     * Starts from "initial" (true when it is absent or empty) and flips once for each "toggle_at"
     * time earlier than server time. Example: initial "false" with two past times goes false,
     * true, false, so the result is false; with one past and one future time it is true. With no
     * field, or no "show" object, the result is visible.
     */
    public boolean checkShowRules() {
        JSONObject show = null;
        if (displayField != null) {
            show = displayField.optJSONObject("show");
        }
        if (show == null) return true;
        String initialValue = show.optString("initial");
        JSONArray toggleAt = show.optJSONArray("toggle_at");
        boolean visible = true;
        if (initialValue != null && !initialValue.isEmpty()) {
            // Boolean.valueOf is true only for "true", ignoring case, so any other non-empty text
            // makes the starting state false.
            visible = Boolean.valueOf(initialValue);
        }
        if (toggleAt != null) {
            long now = ServerTime.getInstance().now();
            for (int i = 0; i < toggleAt.length(); i++) {
                String time = toggleAt.optString(i);
                long timems = ServerTime.getInstance().parseTime(time);

                if (timems < now)
                    visible = !visible;
            }
        }
        return visible;
    }


    @Override
    public void hide() {
        hidden = true;
        barcodeImage.setVisibility(GONE);
        setVisibility(GONE);
    }

    @Override
    public void show() {
        if (hidden) {
            hidden = false;
            barcodeImage.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * The key passed to loadBarcode joins the product's unique id, the screen, its token and the
     * field value, so calls that differ in any of these get different keys. The field's value and
     * content-type are used only when both are non-empty; otherwise the product's signature is
     * loaded with its formatted barcode type. barcodeView and barcodeImage must already exist, so
     * onFinishInflate has to have run.
     */
    public void setBarcode(BarcodeGenerator barcodeGenerator, JSONObject field, Product item, int screen)
    {
        String value = field.optString("value");
        String contentType = field.optString("content-type");

        // key combining item, screen, code and value
        String hash = "" + item.getUniqueId() + "_" + screen + "_" + item.getToken() + "_" + value;

        if (value != null && !value.isEmpty() && contentType != null && !contentType.isEmpty())
            barcodeGenerator.loadBarcode(barcodeView, item.getSeller().getMessage(),item.getProductCode(), contentType, value, hash);
        else
            barcodeGenerator.loadBarcode(barcodeView, item.getSeller().getMessage(), item.getProductCode(), item.formatBarcodeType(item.getBarcodeType()), item.getSignature(), hash);

        barcodeImage.setVisibility(VISIBLE);

    }

    public DisplayBarcodeLayout(Context context) {
        super(context);
    }

    public DisplayBarcodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayBarcodeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs after the XML children are added, so displayBarcodeImage can be found here. hide, show
     * and setBarcode all dereference barcodeImage and depend on this having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        barcodeImage = (ImageView) findViewById(R.id.displayBarcodeImage);
        barcodeView = new BarcodeImageHelper(getContext(), barcodeImage, this, null);
    }

}
