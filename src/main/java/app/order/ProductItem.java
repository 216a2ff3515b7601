package app.order;

import app.api.parse.JsonRequestBuilder;
import app.model.Product2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * A product together with its count.
 */
public class ProductItem implements Serializable {

    /**
     * Product object to be used in the request.
     */
    private Product2 item;

    /**
     * Product count.
     */
    private int quantity;

    public ProductItem() {

    }

    public ProductItem(Product2 item, int quantity) {
        this.item = item;
        this.quantity = quantity;
    }

    /**
     * Attach all products to the given request.
     *
     * @param request Request to attach products
     * @param plist   Product list to attach
     */
    public static void attachProducts(ApiRequest request, List plist) {
        ArrayList productList = new ArrayList();
        if (plist != null) {
            for (Object obj : plist) {
                ProductItem pi = (ProductItem) obj;
                JsonRequestBuilder builder = new JsonRequestBuilder();
                synchronized (pi) {
                    builder.reset();
                    builder.put("id", pi.item.getId());
                    builder.put("count", pi.quantity);
                    productList.add(builder.getJson());
                }
            }
        }
        JSONArray convertedList = new JSONArray(productList);
        request.putParam("product", convertedList);

        ArrayList locations = (ArrayList) request.getParam("location");
        if ((locations != null) && (plist != null)) {
            for (Object obj : plist) {
                ProductItem pi = (ProductItem) obj;
                locations.addAll(pi.item.getLocations());
            }
        }
    }

}
