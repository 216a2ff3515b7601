package app.order;

/**
 * Helper class to include API utilities.
 */
public abstract class RequestUtils {

    public static void putParam(ApiRequest request, String name, Object value) {
        if (value != null) {
            request.params.put(name, value);
        }
    }

}
