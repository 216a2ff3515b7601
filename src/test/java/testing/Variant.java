package testing;

import java.lang.reflect.Field;
import java.util.Map;

import net.valdeza.turunjoukkoliikenne.config.VariantConfig;

/** Switches a flag of the app's variant (VariantConfig holds its flags in one map) for tests of variant-off jobs. */
public final class Variant {

    private Variant() {
    }

    @SuppressWarnings("unchecked")
    public static void set(String flag, boolean on) {
        try {
            Field values = VariantConfig.class.getDeclaredField("values");
            values.setAccessible(true);
            ((Map<String, Object>) values.get(VariantConfig.getInstance())).put(flag, on);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
