/*
 * Keeps an estimate of server time on the device: updateFromJson stores a server timestamp string
 * along with the device uptime at that moment, and now() adds the uptime elapsed since then to the
 * parsed timestamp. Both values live in two private SharedPreferences files that init must open
 * before any store or read, because the preference fields stay null until then. When no uptime was
 * stored, or the uptime has gone backwards as after a reboot, now() falls back to the device clock
 * and records that in a flag. Strings use a UTC format with second precision.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import common.DebugUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class ServerTime {
    private SharedPreferences timeStampPrefs = null;
    private SharedPreferences uptimePrefs = null;
    private static ServerTime instance = null;
    private boolean usingSystemTime = false;

    private void storeTimeStamp(String newTimeStamp) {
        synchronized (this) {
            // Empty input, including a missing JSON field, leaves the earlier timestamp and uptime
            // pair in place.
            if (newTimeStamp==null||newTimeStamp.isEmpty()) return;
            // store the given timestamp
            timeStampPrefs.edit().putString("timeStamp", newTimeStamp).apply();

            synchronized (this) {
                // Recording elapsedRealtime with the timestamp lets now() measure the time since
                // arrival; that clock restarts on reboot, which now() detects.
                long upTime = SystemClock.elapsedRealtime();
                // get elapsed time for state/boot purposes
                uptimePrefs.edit().putLong("deviceUpTime", upTime).apply();
            }
        }
    }

    public long now() {
        synchronized(this) {
            long now = 0;
            String timeStamp = "";
            synchronized(this) {
                timeStamp = timeStampPrefs.getString("timeStamp", "");
            }
            long storedTimeStamp = parseTime(timeStamp);
            long upTimeOfTimeStampArrival = 0;
            synchronized(this) {
                upTimeOfTimeStampArrival = uptimePrefs.getLong("deviceUpTime", 0);
            }
            long upTimeNow = SystemClock.elapsedRealtime();
            // Example: an uptime of 5000 ms at arrival and 65000 ms now gives the stored time plus
            // 60000 ms; a stored uptime of 0 means nothing was ever stored.
            if (upTimeOfTimeStampArrival > 0 && upTimeNow >= upTimeOfTimeStampArrival) {
                // no reboot since the timestamp arrived:
                // add the uptime elapsed since then
                long deviceUpTimeMs = upTimeNow - upTimeOfTimeStampArrival;
                now = storedTimeStamp + deviceUpTimeMs;
                usingSystemTime = false;
            } else {
                Log.e("TimeStamp", "cannot get current time because of device is re-booted");
                Log.e("TimeStamp", "upTimeOfTimeStampArrival " + upTimeOfTimeStampArrival);
                Log.e("TimeStamp", "upTimeNow " + upTimeNow);
                // device was re-booted, cannot calculate elapsed time
                // using system time instead
                now = System.currentTimeMillis();
                Log.e("TimeStamp", "returning system time:  " + now);
                usingSystemTime = true;
            }
            return now;
        }
    }

    protected ServerTime() {
    }

    public static synchronized ServerTime getInstance() {
        if (instance==null) instance = new ServerTime();
        return instance;
    }

    public boolean isUsingSystemTime() { return usingSystemTime; }

    /**
     * A fresh formatter per call keeps threads from sharing one SimpleDateFormat instance.
     */
    public SimpleDateFormat createDateFormat() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df;
    }

    public String getNowString() {
        return formatTime(now());
    }

    public void init(Context context) {
        timeStampPrefs = context.getSharedPreferences (
                "timeStamp", Context.MODE_PRIVATE);
        uptimePrefs = context.getSharedPreferences (
                "deviceUpTime", Context.MODE_PRIVATE);
    }

    public String formatTime(long tmSecs) {
        // Zero or negative input, or a formatting failure, yields an empty string.
        if (tmSecs > 0) {
            try {
                SimpleDateFormat df = createDateFormat();
                return df.format(tmSecs);
            } catch (Exception e) {
                DebugUtils.logError(e, DebugUtils.newMessage(""), "longToString");
            }
        }
        return "";
    }
    synchronized public void updateFromJson(JSONObject jsonObject) {
        String timeStamp = jsonObject.optString("timestamp");
        storeTimeStamp(timeStamp);
    }
    public long parseTime(String timeStr) {
        // Parses to whole seconds in UTC; null, empty or unparsable input returns 0.
        if (timeStr!=null&&!timeStr.isEmpty()) {
            try {
                SimpleDateFormat df = createDateFormat();
                return df.parse(timeStr).getTime();
            } catch (Exception e) {
                DebugUtils.logError(e, DebugUtils.newMessage(""), "stringToLong");
            }
        }
        return 0;
    }
}
