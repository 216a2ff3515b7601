package app.api.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Product2;
import app.model.ProductList;

public class ProductListParser extends BaseResponseParser
{
    @Override
    public Object parse(JSONObject json)
    {
        ProductList list=new ProductList();
        JSONArray arr = json.optJSONArray("product");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                if (item.optBoolean("active", true)) {
                    Product2 product = Product2.fromJson(item);
                    list.add(product);
                }
            }
        }
        return list;
    }
}
