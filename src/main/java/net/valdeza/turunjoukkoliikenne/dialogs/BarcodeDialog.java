/*
 * Shows a product's barcode full screen and keeps it current as the shared MainViewModel product
 * LiveData changes. show stores the activity and dismiss callback; onCreateDialog builds the
 * views, raises screen brightness, starts observing the LiveData and renders once. On each update
 * the product is replaced by the entry with the same unique id, and the dialog closes when no
 * product is left or it is no longer valid at server time. On dismissal, other than by a
 * configuration change, the callback fires once with BUTTON_NEGATIVE.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import common.DebugUtils;

import java.util.Iterator;

import net.valdeza.turunjoukkoliikenne.activities.ui.MainViewModel;
import net.valdeza.turunjoukkoliikenne.utils.BarcodeGenerator;
import net.valdeza.turunjoukkoliikenne.utils.BrightnessHelper;
import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;
import net.payiq.otksamara.R;

import org.json.JSONObject;

import app.model.AccountList;
import app.model.Product;
import app.model.Response;
import app.util.ServerTime;

public class BarcodeDialog extends DialogFragment {
    private FragmentActivity activity;
    private BarcodeGenerator barcodeRenderer = null;
    private ImageView barcodeImage = null;
    private Product barcodeProduct;
    private JSONObject barcodeJson;
    private TextView titleView;
    private Dialog dialog;
    private DialogInterface.OnClickListener dismissListener;
    private MainViewModel barcodeViewModel = null;
    
    /**
     * Returns early when no product is set; barcodeJson must be non-null here, because optString
     * is called on it.
     */
    private void refreshBarcode() {
        Product currentProduct = this.barcodeProduct;
        
        if (currentProduct == null) {
            return;
        }
        
        this.titleView.setText(android.support.v4.media.session.u.A(currentProduct.getTransactionId(), 0), TextView.BufferType.SPANNABLE);
        
        JSONObject barcodeData = this.barcodeJson;
        Product product = this.barcodeProduct;
        LinearLayout background = (LinearLayout) this.dialog.findViewById(R.id.backgroundView);
        BarcodeImageHelper imageHelper = new BarcodeImageHelper(this.activity, this.barcodeImage, background, null);
        String barcodeValue = barcodeData.optString("value");
        String barcodeType = barcodeData.optString("content-type");
        // Builds the key passed to loadBarcode from the unique id, "_99_", the token and the JSON
        // value; for example id "A", token "T" and value "V" give "A_99_T_V".
        String barcodeKey = product.getUniqueId() + "_99_" + product.getToken() + "_" + barcodeValue;
        
        // Without a value and content type in the JSON the product's own barcode data is used
        if (barcodeValue.isEmpty() || barcodeType.isEmpty()) {
            this.barcodeRenderer.loadBarcode(imageHelper, product.getSeller().getMessage(), product.getProductCode(), 
                product.formatBarcodeType(product.getBarcodeType()), product.getSignature(), barcodeKey);
        } else {
            this.barcodeRenderer.loadBarcode(imageHelper, product.getSeller().getMessage(), product.getProductCode(), 
                barcodeType, barcodeValue, barcodeKey);
        }
    }
    
    /**
     * Runs for each LiveData change, reading the current value from the view model rather than the
     * observed argument.
     */
    private void onProductsUpdated() {
        Response productResponse = (Response) this.barcodeViewModel.getProductLiveData().getValue();
        
        if (this.barcodeProduct == null) {
            // A missing product starts dismissal, but the method still goes on to the response
            // handling below.
            this.dismiss();
        }
        
        if (productResponse != null) {
            AccountList productList = null;
            
            try {
                productList = (AccountList) productResponse.getResult();
            } catch (Exception e) {
                DebugUtils.logError(" ", e, "BarcodeDialog");
            }
            
            if (productResponse.isAccepted()) {
                // Matches by unique id; with no product the id is "", and if no item matches, the
                // old product object is kept.
                String currentProductId = this.barcodeProduct != null ? this.barcodeProduct.getUniqueId() : "";
                
                if (productList != null) {
                    for (Iterator iterator = productList.getFlatItems().iterator(); iterator.hasNext(); ) {
                        Product product = (Product) iterator.next();
                        
                        if (product.getUniqueId().equals(currentProductId)) {
                            this.barcodeProduct = product;
                            break;
                        }
                    }
                }
            }
            
            // An expired product closes the dialog; otherwise the barcode is redrawn from the
            // possibly updated product.
            if (this.barcodeProduct != null && !this.barcodeProduct.isValidAt(ServerTime.getInstance().now())) {
                this.dismiss();
            } else {
                this.refreshBarcode();
            }
        }
    }
    
    /**
     * Private, so show is the only way to create the dialog; activity and dismissListener are set
     * there after construction.
     */
    private BarcodeDialog(Product product, JSONObject barcodeData) {
        this.barcodeProduct = product;
        this.barcodeJson = barcodeData;
    }
    
    /**
     * For the fragment manager, which restores the dialog without its product; the first product
     * update then closes it.
     */
    public BarcodeDialog() {
    }
    
    public static BarcodeDialog show(FragmentActivity activity, FragmentManager fragmentManager, Product product, JSONObject barcodeData, DialogInterface.OnClickListener dismissCallback) {
        BarcodeDialog dialog = new BarcodeDialog(product, barcodeData);
        dialog.activity = activity;
        dialog.dismissListener = dismissCallback;
        
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, "BarcodeDialog");
            transaction.commit();
        } catch (Exception e) {
            Log.e("BarcodeDialog", "Exception", e);
        }
        
        return dialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity that the dialog is shown on now, also after a configuration change.
        this.activity = this.getActivity();
        Dialog dialog = new Dialog(this.activity, R.style.FullScreenDialogStyle);
        dialog.setContentView(R.layout.dialog_barcode);
        this.dialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        
        try {
            Window window = dialog.getWindow();
            
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.requestFeature(Window.FEATURE_NO_TITLE);
                // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN and 8388611 is Gravity.START;
                // exceptions from these window calls are ignored.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setGravity(Gravity.START);
            }
        } catch (Exception e) {
        }
        
        this.barcodeRenderer = new BarcodeGenerator(this.getActivity());
        this.barcodeImage = (ImageView) dialog.findViewById(R.id.displayBarcodeImage);
        this.titleView = (TextView) dialog.findViewById(R.id.title);
        Button backButton = (Button) dialog.findViewById(R.id.back_button);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this.activity);
        this.barcodeViewModel = (MainViewModel) viewModelProvider.get(MainViewModel.class);
        this.barcodeViewModel.postLoginState(false);
        // The observer is bound to this fragment's lifecycle, and each update is handled inside a
        // try block so that one failure is only logged.
        this.barcodeViewModel.getProductLiveData().observe(this, response -> {
            try {
                onProductsUpdated();
            } catch (Exception e) {
                Log.e("BarcodeDialog", "Exception in updating Products", e);
            }
        });
        BrightnessHelper.getInstance().increaseBrightness(this.getActivity());
        backButton.setOnClickListener(new ForwardClickListener(this));
        // Draws the barcode once at creation, before any LiveData update arrives.
        refreshBarcode();
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
            this.activity = null;
            
            // A configuration change dismisses the dialog as well, but the retained fragment shows it
            // again.
            if (this.getActivity() != null && this.getActivity().isChangingConfigurations()) {
                return;
            }
            
            if (this.dismissListener != null) {
                // -2 is DialogInterface.BUTTON_NEGATIVE; the listener is cleared right after, so
                // the callback runs at most once.
                this.dismissListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                this.dismissListener = null;
                this.dismiss();
            }
        } catch (Exception e) {
            Log.e("BarcodeDialog", "Exception in dismiss", e);
        }
    }
}
