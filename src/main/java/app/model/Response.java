/*
 * Wraps an API reply as a mutable JSONObject and answers questions about it. Status, description,
 * error code, session, otp, url and timestamp are read from or written into that object rather
 * than kept in fields. A Response either takes a server JSONObject and command name or starts from
 * an empty object. parseFields then turns a UTC "timestamp" string into a "longtimestamp" entry
 * and copies any "pending" array into a string list. getResult picks a parser from the command
 * name on first call and caches its output, and getJson rebuilds the transient object on demand
 * after deserialization.
 */
package app.model;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.api.parse.AttachmentListParser;
import app.api.parse.BaseResponseParser;
import app.api.parse.ConsumerParser;
import app.api.parse.MobilePayUrlParser;
import app.api.parse.PassthroughParser;
import app.api.parse.ProductListParser;
import app.api.parse.ServerInfoParser;
import app.api.parse.ShopInfoParser;
import app.api.parse.SingleTransactionParser;
import app.api.parse.TransactionsParser;
import app.error.ResponseParser;
import app.order.ApiRequest;
import app.util.ServerTime;
import common.DebugUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Response extends BaseResponse implements Serializable {
    /**
     * Maps status strings to the numeric codes getStatusCode returns. initStatusCodes fills it
     * once, and every instance shares it.
     */
    private static final transient HashMap statusCodes = new HashMap();
    /**
     * Pattern reads year-month-day followed by 24-hour time, interpreted in UTC.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String type = "";
    private transient JSONObject json = null;
    /**
     * Text of the server reply as received. Later putOpt calls are not written back here, so a
     * json rebuilt from it reflects only the original reply.
     */
    private String rawJson = "";
    private boolean verified = false;
    /**
     * Cache for getResult; null means not yet parsed.
     */
    private Object result;
    private ArrayList pending;

    /**
     * rawJson is still "" here, so json starts as an empty object and parseFields finds neither
     * key, leaving pending null.
     */
    public Response() {
        initialize();
        parseFields();
    }

    private void parseFields() {
        // An empty or unparsable timestamp still stores longtimestamp 0, which getLongTimestamp
        // then returns instead of its server-time default.
        if (json.has("timestamp")) {
            long timestamp = 0;
            String stringdate = json.optString("timestamp");
            if (stringdate != null && !stringdate.isEmpty()) {
                try {
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = dateFormat.parse(stringdate);
                    timestamp = date.getTime();
                } catch (Exception e) {
                    Log.e("stringDateToLong", "Error stringDateToLong", e);
                }
            }
            try {
                // Written into the same object that holds the server fields, so it travels with
                // the reply's JSON.
                getJson().putOpt("longtimestamp", timestamp);
            } catch (Exception e) {
                DebugUtils.logError("", e, "Response");
            }
            long currentTimestamp = ServerTime.getInstance().now();

        }
        // Each element is converted with optString, and containsPending compares against those
        // strings.
        if (json.has("pending")) {
            JSONArray array = json.optJSONArray("pending");
            ArrayList<String> strings = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                strings.add(array.optString(i));
            }
            pending = strings;
        }
    }


    /**
     * Builds a local error reply with no server data. The json starts empty, then internalerrcode,
     * description and status "error" are written into it, so isError is true, and getErrorType
     * returns internalCode as is when it equals 8194.
     */
    public Response(String commandName, int internalCode, String description) {
        type = commandName;
        initialize();
        parseFields();
        setInternalErrorCode(internalCode);
        setDescription(description);
        setStatus("error");

    }

    /**
     * The given object is used directly, so later putOpt calls also change the caller's
     * JSONObject; a null result throws NullPointerException at toString.
     */
    public Response(String commandName, JSONObject result) {
        initStatusCodes();
        type = commandName;
        json = result;
        rawJson = result.toString();
        parseFields();
    }

    /**
     * Fills the table only while it is empty, so repeated calls from constructors and
     * getStatusCode add nothing.
     */
    private static void initStatusCodes() {
        if (statusCodes.isEmpty()) {
            statusCodes.put("accept", 1);
            statusCodes.put("error", 0);
            statusCodes.put("reject", 64);
            statusCodes.put("pending", 16);
        }
    }

    /**
     * Parses rawJson, or creates an empty object when rawJson is empty; a parse failure is only
     * logged and leaves json unchanged.
     */
    private void initialize() {
        initStatusCodes();
        try {
            json = !rawJson.isEmpty() ? new JSONObject(rawJson) : new JSONObject();
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }
    }


    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setPending(ArrayList pending) {
        this.pending = pending;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Parses on first call and caches the outcome. The parser is chosen by exact command name; any
     * other name starting with "consumergetfile" gets AttachmentListParser, and everything else
     * gets PassthroughParser. Example: type "consumergetfile2" matches no case and is routed to
     * AttachmentListParser. A parse that returns null is run again on the next call.
     */
    public Object getResult() {
        if (result == null) {
            JSONObject json = getJson();
            if (json != null) {
                BaseResponseParser parser = null;
                switch (type) {
                    case "consumerget":
                    case "consumerset":
                        parser = new ConsumerParser();
                        break;
                    case "consumershopproduct":
                        parser = new ProductListParser();
                        break;
                    case "consumergetfile":
                        parser = new AttachmentListParser();
                        break;
                    case "consumerpayment":
                        parser = new MobilePayUrlParser();
                        break;
                    case "consumertransaction":
                        parser = new TransactionsParser();
                        break;
                    case "shopinfo":
                        parser = new ShopInfoParser();
                        break;
                    case "serverinfo":
                        parser = new ServerInfoParser();
                        break;
                    case "shopstamp":
                        parser = new SingleTransactionParser();
                        break;
                }
                if (parser == null) {
                    if (type.startsWith("consumergetfile")) {
                        parser = new AttachmentListParser();
                    } else {
                        parser = new PassthroughParser();
                    }
                }
                result = parser.parse(json);
            }
        }
        return result;
    }

    /**
     * Stored in the JSON, so getStatus, isAccepted, isError, isPending and getStatusCode all read
     * this value.
     */
    public void setStatus(String status) {
        try {
            getJson().putOpt("status", status);
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }
    }


    @Override
    public void attachSession(ApiRequest request) {
        // After the base class records the request, its command name replaces type, and
        // request.getStatus() is stored under "session". Because getResult caches its output, a
        // result parsed before this call keeps the parser chosen from the earlier type.
        super.attachSession(request);
        if (request != null) {
            try {
                type = request.getCommandName();
                String session = request.getStatus();
                getJson().putOpt("session", session);
            } catch (Exception e) {
                DebugUtils.logError("", e, "Response");
            }

        }
    }


    public String getDescription() {
        return getJson().optString("description", "");
    }

    /**
     * Code 8194 is returned as is, without ResponseParser; every other value, including the
     * default 0, goes through ResponseParser.parse(this).
     */
    public int getErrorType() {
        int code = getInternalErrorCode();
        if (code == 8194) {
            return code;
        } else {
            return ResponseParser.parse(this).getCode();
        }
    }

    public String getId() {
        return getJson().optString("id", "");
    }


    public int getInternalErrorCode() {
        return getJson().optInt("internalerrcode", 0);
    }

    /**
     * Rebuilds json after deserialization, since the field is transient. parseFields runs again,
     * so pending and longtimestamp are recomputed from rawJson.
     */
    public JSONObject getJson() {
        if (json == null) {
            initialize();
            parseFields();
        }
        return json;
    }

    /**
     * Unknown or empty statuses give 0, the same code as "error"; for example, "reject" gives 64
     * and "pending" gives 16.
     */
    public int getStatusCode() {
        if (statusCodes.isEmpty()) {
            initStatusCodes();
        }
        if (statusCodes.containsKey(getStatus())) {
            return (int) statusCodes.get(getStatus());
        } else {
            return 0;
        }
    }

    public String getOtp() {
        String session = getJson().optString("otp", "");
        // An absent otp is logged, and "" is still returned.
        if (session.isEmpty()) {
            Log.e("Response", "empty otp");
        }
        return session;
    }

    public ArrayList getPending() {
        return pending;
    }

    public String getSession() {
        // Defaults to "none" rather than "" when no session was stored.
        return getJson().optString("session", "none");
    }

    public String getStatus() {
        return getJson().optString("status", "");
    }

    public long getLongTimestamp() {
        // Falls back to the current server time only when no longtimestamp entry exists, that is,
        // when the reply had no timestamp field.
        return getJson().optLong("longtimestamp", ServerTime.getInstance().now());
    }

    public String getUrl() {
        return getJson().optString("url", "");
    }

    public boolean containsPending(String name) {
        // Exact, case-sensitive match; returns false when pending was never set.
        if (pending != null) {
            for (String s : (ArrayList<String>) pending) {
                if (s.contentEquals(name)) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean isVerified() {
        return verified;
    }


    public boolean isAccepted() {
        return "accept".equals(getStatus());
    }

    public boolean isError() {
        return "error".equals(getStatus());
    }

    public boolean isPending() {
        return "pending".equals(getStatus());
    }

    public void setDescription(String description) {
        try {
            getJson().putOpt("description", description);
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }
    }

    public void setInternalErrorCode(int code) {
        try {
            getJson().putOpt("internalerrcode", code);
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }
    }

    public void setInternalResponseStatus(String status) {
        try {
            getJson().putOpt("internalresponsestatus", status);
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }
    }

    @Override
    public String toString() {
        String type;
        // Takes the attached request's command name, not the type field, so a response with no
        // attached request prints empty brackets.
        if (getRequest() != null) {
            type = getRequest().getCommandName();
        } else {
            type = "";
        }
        Date time = new Date(getLongTimestamp());
        return "[" + type + "] response with status " + getStatus() + " at " + time;

    }

    public boolean isSuccess() {
        return isAccepted();
    }

    public Object getData() {
        return getResult();
    }

    public Consumer getConsumer() {
        // Works only when getResult yields a Consumer; any other non-null result throws
        // ClassCastException.
        return (Consumer) getResult();
    }

    public int getErrorCode() {
        return getErrorType();
    }

    public String getMessage() {
        return getDescription();
    }

    // status of the request the response answers, e.g. login
    public String getAction() {
        // Reads the "session" entry, which attachSession fills from request.getStatus(); without
        // an attached request it is "none" unless the server reply held a session field.
        return getSession();
    }

    // a response taken from the cache needs no error handling
    public boolean isHandled() {
        // Returns the verified flag, which starts false and changes only through setVerified.
        return isVerified();
    }
}
