package app.api.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.AccountList;
import app.model.Product;
import app.model.Receipt;

public class TransactionsParser extends BaseResponseParser {
    @Override
    public Object parse(JSONObject json) {

        AccountList accountList=new AccountList();
        accountList.setRawJson(json.toString());
        accountList.setTimestamp(parseDate(json.optString("timestamp", null)));

        JSONArray history = json.optJSONArray("transaction");
        if (history != null) {
            ArrayList<Receipt> receipts = new ArrayList<>(history.length());
            for (int i = 0; i < history.length(); i++) {
                JSONObject transactionJson = history.optJSONObject(i);
                if (transactionJson != null) {
                    receipts.add(parseTransaction(transactionJson));
                }
            }
            accountList.setProducts(receipts);
        }
        return accountList;
    }

    public static Receipt parseTransaction(
            JSONObject transactionJson) {

        Receipt transaction = new Receipt();
        transaction.setStatus(transactionJson.optString("status"));
        transaction.setCode(transactionJson.optString("id"));
        String accountType = transactionJson.optString("account_type");
        String accountNumber = transactionJson.optString("account_number");
        String currency = transactionJson.optString("currency");
        double amount = transactionJson.optDouble("amount");
        long tmz = parseDate(transactionJson.optString("timestamp"));
        transaction.setTimestamp(tmz);

        String reference = transactionJson.optString("reference");
        transaction.setCurrency(reference);

        JSONObject shopJson = transactionJson.optJSONObject("shop");
        if (shopJson != null) {
            String shopId = shopJson.optString("id");
            transaction.setMethod(shopId);
            String shopName = shopJson.optString("name");
            String receipt = shopJson.optString("receipt");
            String shopReference = shopJson.optString("reference");
        }
        JSONObject merchantJson = transactionJson.optJSONObject("merchant");
        if (merchantJson != null) {
            String name = merchantJson.optString("name");
            String id = merchantJson.optString("id");
            transaction.setMessage(id);
        }
        JSONArray productListJson = transactionJson.optJSONArray("product");
        if (productListJson != null) {
            ArrayList<Product> productList = new ArrayList<>(productListJson.length());
            for (int i = 0; i < productListJson.length(); i++) {
                JSONObject productJson = productListJson.optJSONObject(i);
                if (productJson != null) {
                    Product product = new Product();
                    product.setProductCode(productJson.optString("id"));
                    if (!productJson.isNull("rebuy_id")) {
                        product.setRebuyId(productJson.optString("rebuy_id"));
                    }
                    if (!transactionJson.isNull("receipt_id")) {
                        product.setReceiptNumber(transactionJson.optString("receipt_id", ""));
                    }
                    if (!transactionJson.isNull("receipt_url")) {
                        product.setReceiptUrl(transactionJson.optString("receipt_url", ""));
                    }
                    product.setProductName(productJson.optString("name"));
                    product.setDescription(productJson.optString("description"));
                    product.setCurrency(productJson.optString("currency"));
                    product.setPrice(productJson.optDouble("amount"));
                    double productAmountVat = productJson.optDouble("amount_vat");
                    double productAmountNoVat = productJson.optDouble("amount_no_vat");
                    double productVatPercent = productJson.optDouble("amount_vat_percent");
                    product.setValiditySeconds(productJson.optDouble("validityseconds", -1));
                    product.setUniqueId(transaction.getCode() + "_" + i);
                    int productCount = productJson.optInt("count");
                    product.setTimeSyncLimit(productJson.optInt("time_sync_limit"));
                    product.setPurchaseTime(parseDate(productJson.optString("validfrom")));
                    product.setSignature(productJson.optString("signature", ""));
                    product.setActive(productJson.optBoolean("valid"));
                    product.setSeller(transaction);
                    product.setSignatureValid(productJson.optDouble("signature_valid"));
                    product.setSignatureRefresh(productJson.optDouble("signature_refresh"));
                    product.setPictureRefresh(productJson.optDouble("picture_refresh"));
                    product.setRawJson(productJson.toString());
                    product.parseBarcode(productJson);
                    product.setDisplay(productJson.optString("display"));
                    product.setDisplayInvalid(productJson.optString("display-invalid"));
                    product.setRawJson(productJson.toString());
                    productList.add(product);

                    if ((product.getValiditySeconds() == -1) && (transaction.getStatus().equals("accept"))) {
                        product.setValiditySeconds(300);
                        product.setPurchaseTime(transaction.getTimestamp());
                        product.setActive(true);
                    }
                }
            }
            transaction.setLines(productList);
        }

        return transaction;
    }
}
