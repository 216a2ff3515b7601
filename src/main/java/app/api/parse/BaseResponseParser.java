package app.api.parse;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponse;
import app.exceptions.RequestException;
import app.model.Response;
import app.order.ApiRequest;
import app.util.RequestSigner;
import common.DebugUtils;

public abstract class BaseResponseParser implements ApiResponse {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public abstract Object parse(JSONObject json);

    public Response parseResponse(ApiRequest request, String data, String password) throws RequestException {
        boolean ok;
        Response result = new Response(request.getCommandName(), 8194, "");
        JSONObject jsRoot;
        try {
            jsRoot = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("BJsonRespBuilder", "" + e);
            return result;
        }
        // An empty hash is treated like a missing one
        String hash = jsRoot.optString("hash", null);
        if (hash != null && hash.isEmpty()) {
            hash = null;
        }

        String calcHash = null;
        if (hash != null) {
            calcHash = RequestSigner.sign(jsRoot, password);
            ok = hash.equals(calcHash);
        } else {
            ok = true;
        }
        if (!ok) {
            Log.e("CheckHash", "expected " + hash);
            Log.e("CheckHash", "calculated " + calcHash);
            throw new RequestException();
        }

        result = new Response(request.getCommandName(), jsRoot);
        try {
            result.getJson().remove("hash");
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }
        try {
            result.getJson().remove("random");
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }
        return result;
    }

    public static String formatDate(long timestamp) {
        if (timestamp > 0) {
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return dateFormat.format(Long.valueOf(timestamp));
            } catch (Exception e) {
                Log.e("stringLongToDateString", "Exception in longToDateString", e);
                return null;
            }
        }
        return null;
    }

    public static long parseDate(String date) {
        if ((date != null) && (!date.isEmpty())) {
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return dateFormat.parse(date).getTime();
            } catch (Exception e) {
                Log.e("stringDateToLong", "Error stringDateToLong", e);
            }
        }
        return 0L;
    }
}
