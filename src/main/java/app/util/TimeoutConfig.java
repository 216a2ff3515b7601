package app.util;

import java.util.HashMap;

/**
 * How long a cached response of each command stays valid. Commands without a timeout are not cached.
 */
public class TimeoutConfig {
    private static TimeoutConfig instance;

    private final HashMap<String, Long> timeouts = new HashMap<>();

    private TimeoutConfig() {
        timeouts.put("serverinfo", 6 * 60 * 60 * 1000L);
        timeouts.put("shopinfo", 6 * 60 * 60 * 1000L);
        timeouts.put("consumerget", 3 * 60 * 60 * 1000L);
        timeouts.put("consumertransaction", 5 * 60 * 1000L);
        timeouts.put("consumershopproduct", 60 * 60 * 1000L);
        timeouts.put("consumergetfile", 24 * 60 * 60 * 1000L);
    }

    public static synchronized TimeoutConfig getInstance() {
        if (instance == null) {
            instance = new TimeoutConfig();
        }
        return instance;
    }

    // files are cached per file as consumergetfile_<file id>
    private static String keyOf(String command) {
        return command != null && command.startsWith("consumergetfile") ? "consumergetfile" : command;
    }

    public boolean hasTimeout(String command) {
        return command != null && timeouts.containsKey(keyOf(command));
    }

    /**
     * @return validity of a cached response in milliseconds, 0 when not cached
     */
    public long getTimeout(String command) {
        Long timeout = command != null ? timeouts.get(keyOf(command)) : null;
        return timeout != null ? timeout : 0L;
    }
}
