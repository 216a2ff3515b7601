package app.api.parse;

import org.json.JSONObject;

import app.model.Receipt;

public class SingleTransactionParser extends BaseResponseParser {
    @Override
    public Object parse(JSONObject json) {
        JSONObject transaction = json.optJSONObject("transaction");
        if (transaction != null) {
            Receipt result = TransactionsParser.parseTransaction(transaction);
            return result;
        }
        return null;
    }
}
