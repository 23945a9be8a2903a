/*
 * Delegates to ServiceRegistry.get, so it returns null for interfaces with nothing registered.
 */
package unnamed;

/**
 * Where callers fetch their services: what ServiceRegistry keeps.
 */
public class ServiceLocator {

    public static <T> T get(Class<T> api) {
        return ServiceRegistry.get(api);
    }
}
