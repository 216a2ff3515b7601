/*
 * Text and log helpers shared by the app. Callers name the same helper differently, so a few
 * members are just other names for one another.
 */
package common;

import android.util.Log;

public final class DebugUtils {

    private DebugUtils() {
    }

    // ---------------------------------------------------------------- text

    /** A StringBuilder starting with the text. */
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) { return builder(text); }
    public static StringBuilder buildMessage(String text) { return builder(text); }
    public static StringBuilder buildPrefix(String text) { return builder(text); }
    public static StringBuilder messageBuilder(String text) { return builder(text); }
    public static StringBuilder newBuilder(String text) { return builder(text); }
    public static StringBuilder newMessage(String text) { return builder(text); }
    public static StringBuilder prefix(String text) { return builder(text); }
    public static StringBuilder startMessage(String text) { return builder(text); }

    /** The three parts joined. */
    public static String concat(String first, Object middle, String last) {
        return first + middle + last;
    }

    public static String join(String first, String separator, String last) { return concat(first, separator, last); }

    /** The two parts joined. */
    public static String combine(String first, String second) {
        return first + second;
    }

    public static String append(String text, String suffix) { return combine(text, suffix); }
    public static String withPrefix(String prefix, String text) { return combine(prefix, text); }

    // ---------------------------------------------------------------- log

    /** Logs an error with the message before it. */
    public static void logError(String message, Throwable e, String tag) {
        Log.e(tag, message + e, e);
    }

    public static void logException(String message, Throwable e, String tag) { logError(message, e, tag); }
    public static void i(String message, Throwable e, String tag) { logError(message, e, tag); }

    /** Logs an error's message after the given text. */
    public static void logError(Throwable e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e.getMessage()).toString());
    }

    public static void logErrorWithMessage(Throwable e, StringBuilder message, String tag) { logError(e, message, tag); }
    public static void logException(Throwable e, StringBuilder message, String tag) { logError(e, message, tag); }
    public static void logMessage(Throwable e, StringBuilder message, String tag) { logError(e, message, tag); }

    /** Logs a message followed by a number, such as an error code or a progress. */
    public static void log(String message, int value, String tag) {
        Log.d(tag, message + value);
    }

    public static void logCode(String message, int value, String tag) { log(message, value, tag); }
    public static void logValue(String message, int value, String tag) { log(message, value, tag); }
    public static void logWithValue(String message, int value, String tag) { log(message, value, tag); }
}
