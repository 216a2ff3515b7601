package inject.api;

/**
 * Supplies an instance of something, e.g. a clock.
 */
public interface InstanceProvider {
    Object get();
}
