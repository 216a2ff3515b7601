package app.api.parse;

import org.json.JSONObject;

public class PassthroughParser extends BaseResponseParser
{
    @Override
    public Object parse(JSONObject json) {
        return json;
    }
}
