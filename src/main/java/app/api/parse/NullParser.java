package app.api.parse;

import org.json.JSONObject;

public class NullParser extends BaseResponseParser {
    @Override
    public Object parse(JSONObject json) {
        return null;
    }
}
