package app.api.parse;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Attachment;

public class AttachmentListParser extends BaseResponseParser {
    @Override
    public Object parse(JSONObject json)
    {
        List<Attachment> result = new ArrayList<>();
        JSONArray mimeArr = json.optJSONArray("mime");
        JSONArray dataArr = json.optJSONArray("data");
        JSONArray refreshArr = json.optJSONArray("refresh");
        if (dataArr != null)
        {
            for (int i = 0; i < dataArr.length(); i++)
            {
                Attachment a = new Attachment();
                a.setMimeType(mimeArr.optString(i));
                String data = dataArr.optString(i);
                if (data.length() > 0)
                    a.setData(Base64.decode(data.getBytes(), 0));
                if (i < refreshArr.length())
                    a.setRefresh(refreshArr.optString(i));
                result.add(a);
            }
        }
        return result;
    }
}
