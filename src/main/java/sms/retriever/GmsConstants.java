package sms.retriever;

public class GmsConstants {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        // The class loader is fetched on initialization; its value is not used.
        GmsConstants.class.getClassLoader();
    }

    private GmsConstants() {
    }
}
