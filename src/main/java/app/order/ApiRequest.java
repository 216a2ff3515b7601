package app.order;

import android.util.Log;

import app.ShopFacade;
import app.api.ApiResponse;
import app.api.parse.BaseResponseParser;
import app.api.parse.JsonRequestBuilder;
import app.exceptions.RequestException;
import app.model.Response;
import app.util.LocationFinder;
import app.util.ServerTime;
import app.util.TimeoutConfig;

import common.DebugUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Base class to represent a request to the server.
 */
public class ApiRequest {
    private String command;

    /**
     * Processing status of this request.
     */
    private String status = "none";
    private String shopId;
    private String shopPassword;
    private String cacheMode = "force_skip_cache";

    final String commandName;

    final HashMap params = new HashMap();

    final JsonRequestBuilder builder;

    final ApiResponse provider;

    /**
     * Constructs the API request from a given API command.
     *
     * @param cmd       Command name (sent to server)
     * @param builder   Builder class to construct the request string
     * @param provider  Command response provider
     * @param cacheMode Mode for cache permission.
     * @param additionalRequestData Additional data to include in the request (optional)
     */
    public ApiRequest(String cmd, JsonRequestBuilder builder, ApiResponse provider, String cacheMode, HashMap additionalRequestData) {
        if (cmd.equals("consumerset")) {
            this.command = "consumerget";
        }

        if (additionalRequestData != null && !additionalRequestData.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = additionalRequestData.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                putParam(key, value);
            }

        }

        TimeoutConfig config = TimeoutConfig.getInstance();
        if (config.hasTimeout(cmd)) {
            // Set cache mode if per-command timeouts are found.
            this.command = cmd;
            this.cacheMode = "cache_rules";
            // Override cache mode if it's found in the input string
            if (cacheMode != null) {
                if (cacheMode.contains("force_skip_cache")) {
                    this.cacheMode = "force_skip_cache";
                } else if (cacheMode.contains("force_cache")) {
                    this.cacheMode = "force_cache";
                }
            }
        }
        this.commandName = cmd;
        this.shopId = ShopFacade.getInstance().getShopSecret();
        this.shopPassword = ShopFacade.getInstance().getShopToken();
        this.builder = builder;
        this.provider = provider;

        // Base parameters to the server.
        String device = ShopFacade.getInstance().getDeviceModel();
        if (!device.isEmpty()) {
            params.put("identity_plugindata", device);
        }

        // API version
        params.put("version", "1");

        // Add random HEX string
        Random rand = new SecureRandom();
        StringBuilder randBuilder = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            randBuilder.append(hexDigits[rand.nextInt(hexDigits.length)]);
        }
        String randStr = randBuilder.toString();
        params.put("random", (randStr != null) ? randStr : "");

        // Send update location data if available.
        LocationFinder locator = LocationFinder.getInstance();
        if (locator != null) {
            HashMap locations = locator.getLocationData();
            if (!locations.isEmpty()) {
                // Create location extended location parameter and extract coordinates from data.
                ArrayList innerLocation = new ArrayList();
                HashMap hm = new HashMap();

                hm.put("latitude", locations.get("LATITUDE"));
                hm.put("longitude", locations.get("LONGITUDE"));
                hm.put("type", locations.get("PROVIDER"));

                String timestamp = (String) locations.get("TIMESTAMP");
                if ((timestamp != null) && !timestamp.isEmpty()) {
                    hm.put("timestamp", timestamp);
                }
                String accuracy = (String) locations.get("ACCURACY");
                if (!accuracy.isEmpty()) {
                    hm.put("accuracy", accuracy);
                }

                innerLocation.add(hm);

                params.put("location", innerLocation);
            }
        }
    }

    /**
     * Parses the HTTP response data into a Response object.
     *
     * @param data Response string data from HTTP client.
     * @return Response object with parsed data.
     */
    public Response execute(String data) throws RequestException {

        Response internalResponse = ((BaseResponseParser) provider).parseResponse(this, data, shopPassword);

        // Attach the shop ID to the response data.
        try {
            internalResponse.getJson().putOpt("shopid", shopId);
        } catch (Exception e) {
            DebugUtils.logError("", e, "Response");
        }

        internalResponse.attachSession(this);
        return internalResponse;
    }

    public String buildQuery() {
        builder.reset();

        if (shopId != null) {
            builder.put("shop", shopId);
        } else {
            Log.e("Message", "Error, shop ID is null");
        }

        boolean sendPW = !status.equals("register") || !status.equals("login");

        if (commandName.equals("shopinfo") || commandName.equals("serverinfo")) {
            sendPW = false;
        }

        HashMap pm = params;
        if ((pm != null ? pm.get("login_password") : null) == null) {
            if (sendPW) {
                builder.put("login_password", ShopFacade.getInstance().getOtp());
            }
        }

        for (Map.Entry entrySet : (Set<Map.Entry>) params.entrySet()) {
            if (entrySet.getKey() != null) {
                builder.put((String) entrySet.getKey(), entrySet.getValue());
            }
        }

        builder.put("command", commandName);

        String sp = shopPassword;
        if ((sp != null) && !sp.isEmpty()) {
            builder.addHash(shopPassword);
        } else {
            Log.e("Message", "shop pw missing!");
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder(DebugUtils.newBuilder("[").append(commandName).append("] request to "));
        String shopId4 = shopId;
        int l = (shopId != null) ? shopId.length() : 0;

        if (l > 9) {
            output.append(shopId.substring(0, 4));
            output.append('\u2026');
            shopId4 = shopId.substring(l - 4, l);
        }
        output.append(shopId4).append(" for ").append(ShopFacade.getInstance().getConsumerId());
        return output.toString();
    }

    /**
     * Session unique ID.
     */
    private static String sessionId = "";

    private static long sessionStart;

    private static long sessionSalt;

    private static long sessionCounter;

    public static String getSessionId() {
        if (sessionId.isEmpty()) {
            refreshSession();
        }
        return sessionId;
    }

    public static void resetSession() {
        sessionStart = ServerTime.getInstance().now() / 1000;
        sessionSalt = new Random().nextInt(10000);
        sessionCounter = 0;
    }

    public static void refreshSession() {
        sessionCounter += 1;
        long now = ServerTime.getInstance().now() / 1000;
        sessionId = String.format(Locale.US, "%d_%d_%d_%d", sessionStart, now, sessionSalt, sessionCounter);
    }

    /**
     * Characters used for the random string sent with each request.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public void putParam(String name, Object value) {
        Object ref = (value != null) ? value : "";
        params.put(name, ref);
    }

    public void putAllParams(HashMap hm) {
        if (hm != null) {
            params.putAll(hm);
        }
    }

    /**
     * @return The internal command of the request.
     */
    public String getCommand() {
        return command;
    }

    /**
     * @return Cache mode set according to the cache prioritization string.
     */
    public String getCacheMode() {
        return cacheMode;
    }

    /**
     * @return Name of command used to generate this request.
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * Get a parameter that was sent in this request.
     *
     * @param name Name of parameter to return value
     * @return Value of parameter, or null if not found
     */
    public Object getParam(String name) {
        return (params != null) ? params.get(name) : null;
    }

    /**
     * Get the processing status of this request.
     *
     * @return Current status
     */
    public String getStatus() {
        return status;
    }

    public String getShopPassword() {
        return shopPassword;
    }

    /**
     * Checks if this request is allowed to be cached, based on the cache mode and the server time
     * state.
     *
     * @return True if this request may be cached, false if cache retrieval is not allowed
     */
    public boolean isCacheAllowed() {
        boolean isNotForceSkip = !cacheMode.equals("force_skip_cache");
        boolean allowed = isNotForceSkip;
        ServerTime timeKeeper = ServerTime.getInstance();
        timeKeeper.now();
        return timeKeeper.isUsingSystemTime() ? false : allowed;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Update the processing status of this request.
     *
     * @param status New status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setShopId(String shop) {
        shopId = shop;
    }

    public void setShopPassword(String password) {
        shopPassword = password;
    }


}
