package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request and response bodies: the hash is the HMAC-SHA256 (lower-case hex) keyed with the
 * shop password over the canonical form of the JSON object without its "hash" field. Canonical
 * form: object keys sorted, {k:v,...} and [a,...] without spaces, strings unescaped, numbers in
 * plain decimal form without trailing zeros, true/false/null.
 */
public class RequestSigner {

    public static String sign(JSONObject json, String password) {
        try {
            // sign exactly what goes over the wire
            JSONObject copy = new JSONObject(json.toString());
            copy.remove("hash");
            StringBuilder sb = new StringBuilder();
            canonical(copy, sb);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((password != null ? password : "").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static void canonical(Object value, StringBuilder sb) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            Collections.sort(keys);
            sb.append('{');
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append(keys.get(i)).append(':');
                canonical(obj.opt(keys.get(i)), sb);
            }
            sb.append('}');
        } else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            sb.append('[');
            for (int i = 0; i < arr.length(); i++) {
                if (i > 0) sb.append(',');
                canonical(arr.opt(i), sb);
            }
            sb.append(']');
        } else if (value == null || value == JSONObject.NULL) {
            sb.append("null");
        } else if (value instanceof Number) {
            sb.append(new BigDecimal(value.toString()).stripTrailingZeros().toPlainString());
        } else {
            sb.append(value.toString());
        }
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Map page address: the "{language}" placeholder of the url gets the device language when the
     * page offers it, else the first language offered.
     */
    public static String createHeader(String url, ArrayList languages) {
        if (languages == null || languages.isEmpty()) {
            return url;
        }
        String lang = Locale.getDefault().getLanguage();
        if (!languages.contains(lang)) {
            lang = (String) languages.get(0);
        }
        return url.replace("{language}", lang);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }
}
