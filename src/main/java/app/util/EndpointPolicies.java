package app.util;

import java.util.HashMap;

/**
 * Network timeouts per command: a base timeout, and whether the short connect/read timeouts apply.
 */
public class EndpointPolicies {
    private static EndpointPolicies instance;

    private final HashMap<String, Integer> limits = new HashMap<>();

    public static synchronized void init() {
        instance = new EndpointPolicies();
        instance.limits.put("serverinfo", 15000);
        instance.limits.put("shopinfo", 15000);
        instance.limits.put("logger", 15000);
        instance.limits.put("consumerpayment", 60000);
        instance.limits.put("consumerstamp", 60000);
    }

    public static synchronized EndpointPolicies getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * @return base timeout of the command in milliseconds
     */
    public int getLimit(String command) {
        Integer limit = command != null ? limits.get(command) : null;
        return limit != null ? limit : 30000;
    }

    /**
     * @return true when the command uses the short timeouts (quick informational requests)
     */
    public boolean isEnabled(String command) {
        Integer limit = command != null ? limits.get(command) : null;
        return limit != null && limit < 30000;
    }
}
