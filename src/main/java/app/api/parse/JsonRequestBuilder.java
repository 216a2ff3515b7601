package app.api.parse;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.RequestSigner;

public class JsonRequestBuilder {
    private JSONObject json;

    public void addHash(String password) {
        if (this.json != null) {
            String hash = RequestSigner.sign(this.json, password);
            try {
                this.json.put("hash", hash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Object getJson() {
        return this.json;
    }

    public void put(String key, Object value) {
        if (this.json != null)
            try {
                if ((value instanceof List)) {
                    List list = (List) value;
                    JSONArray jappo = new JSONArray();
                    for (Object o : list)
                        if ((o instanceof HashMap)) {
                            JSONObject item = new JSONObject();
                            HashMap map = (HashMap) o;
                            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                item.put((String) entry.getKey(), entry.getValue());
                            }
                            jappo.put(item);
                        } else {
                            jappo.put(o);
                        }
                    this.json.put(key, jappo);
                    return;
                }
                if ((value instanceof HashMap)) {
                    JSONObject item = new JSONObject();
                    HashMap map = (HashMap) value;
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        item.put((String) entry.getKey(), entry.getValue());
                    }
                    this.json.put(key, item);

                } else {
                    this.json.put(key, value);
                }
            } catch (JSONException e) {
                Log.e("JsonRequestBuilder", "Exception in put", e);
            }
    }

    public void reset() {
        this.json = new JSONObject();
    }

    @Override
    public String toString() {
        if (this.json != null) {
            return this.json.toString();
        }
        return "";
    }
}
