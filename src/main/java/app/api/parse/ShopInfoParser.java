package app.api.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Bundle2;
import app.model.Merchant;
import app.model.Transaction;

public class ShopInfoParser extends BaseResponseParser
{
    @Override
    public Object parse(JSONObject json)
    {
        Transaction receipt = new Transaction();

        receipt.setTimestamp(parseDate(json.optString("timestamp", null)));

        JSONObject shopInfo = json.optJSONObject("shop");
        if (shopInfo != null) {
            Bundle2 bundle = new Bundle2();
            String name = shopInfo.optString("name");
            String id = shopInfo.optString("id");
            double latitude = shopInfo.optDouble("latitude");
            double longitude = shopInfo.optDouble("longitude");
            String logo_key = shopInfo.optString("key");
            String service_type = shopInfo.optString("service_type");
            String logo_small = shopInfo.optString("logo_small");
            String logo_large = shopInfo.optString("logo_large");
            ArrayList allLoyaltyCards = new ArrayList();
            JSONArray flags = shopInfo.optJSONArray("flags");
            for (int i = 0; i < flags.length(); i++) {
                String key = flags.optString(i, "");

                if (key.startsWith("consumer_externalid_")) {
                    allLoyaltyCards.add(key.replace("consumer_externalid_", ""));
                }
            }

            JSONArray feedbackObj = shopInfo.optJSONArray("feedback_category");
            if ((feedbackObj != null) && (feedbackObj.length() > 0)) {
                String items_json = feedbackObj.toString();
                receipt.setItemsJson(items_json);
            }


            bundle.setEntries(allLoyaltyCards);

            receipt.setBundle(bundle);
        }

        JSONObject shopMerchantjson = json.optJSONObject("merchant");
        if (shopMerchantjson != null) {
            Merchant merchant = new Merchant();
            String id = shopMerchantjson.optString("id");
            String name = shopMerchantjson.optString("name");
            merchant.setName(name);
            merchant.setCurrency(shopMerchantjson.optString("currency"));
            String businessid = shopMerchantjson.optString("businessid");

            merchant.setLoginPassword(shopMerchantjson.optString("loginshop_password"));
            merchant.setLoginId(shopMerchantjson.optString("loginshop_id"));

            if (shopMerchantjson.has("registrationshop_id")) {
                merchant.setRegistrationPassword(shopMerchantjson.optString("registrationshop_password"));
                merchant.setRegistrationId(shopMerchantjson.optString("registrationshop_id"));
            }

            if (shopMerchantjson.has("lostpasswordshop_id")) {
                merchant.setLostPasswordPassword(shopMerchantjson.optString("lostpasswordshop_password"));
                merchant.setLostPasswordId(shopMerchantjson.optString("lostpasswordshop_id"));
            }

            String accountTypes = shopMerchantjson.optString("account_type");
            if (accountTypes != null) {
                merchant.setAccountTypes(accountTypes.split(" "));
            }
            String virtualAccountTypes = shopMerchantjson.optString("virtual_account_type");
            if (virtualAccountTypes != null) {
                merchant.setVirtualAccountTypes(virtualAccountTypes.split(" "));
            }
            receipt.setMerchant(merchant);
        }

        JSONObject map_url = json.optJSONObject("map_url");
        if (map_url != null) {
            String url = map_url.optString("url", "");
            ArrayList<String> language = new ArrayList<>();
            receipt.setType(url);

            JSONArray languages = map_url.optJSONArray("language");
            if (languages != null) {
                for (int i = 0; i < languages.length(); i++) {
                    String lang = languages.optString(i, "");
                    if (lang.length() > 0) {
                        language.add(lang);
                    }
                }
                receipt.setItems(language);
            }
        }

        String serviceinfoUrl = json.optString("serviceinfo_url", "");
        receipt.setServiceInfoUrl(serviceinfoUrl);

        return receipt;
    }
}
