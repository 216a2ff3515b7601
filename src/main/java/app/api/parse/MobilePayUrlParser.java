package app.api.parse;

import org.json.JSONObject;

import app.model.MobilePayResponse;

public class MobilePayUrlParser extends BaseResponseParser {
    @Override
    public Object parse(JSONObject json) {
        MobilePayResponse result = new MobilePayResponse();
        Long timestamp = BaseResponseParser.parseDate(json.optString("timestamp"));
        double accountAmount = json.optDouble("account_amount");
        String accountCurrency = json.optString("account_currency");
        String url = json.optString("url");
        if ((url != null) && (url.startsWith("mobilepay://"))) {
            String _url = url.substring("mobilepay://".length());
            if (_url.endsWith("/")) {
                _url = _url.substring(0, _url.length() - 1);
            }
            String[] parts = _url.split("/");
            if (parts.length == 4) {
                String appLinkServiceProvider = parts[0];
                String appLinkMTransactionID = parts[1];
                double appLinkMerchantFeeAmount = Double.parseDouble(parts[2]);
                String appLinkMerchantFeeCurrency = parts[3];
            }
        }
        return result;
    }
}
