/*
 * Maps each interface to one winning registration and builds instances by reflection on demand.
 * register keeps a registration only when its priority is strictly above the current one, so on a
 * tie the earlier one stays. get makes a fresh object on each call unless the registration is a
 * singleton. A singleton's object is cached by implementation name, not by interface, so two
 * interfaces registered under one name get one shared object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's services by interface. For each interface the registration with the highest priority
 * stands; a singleton is made once for each implementation name.
 */
public class ServiceRegistry {

    private static final Map<Class<?>, Registration> registrations = new HashMap<>();
    private static final Map<String, Object> singletons = new HashMap<>();

    public static synchronized void register(Class<?> api, String name, Class<?> implementation, int priority, boolean singleton) {
        Registration current = registrations.get(api);
        if (current == null || priority > current.priority) {
            registrations.put(api, new Registration(name, implementation, priority, singleton));
        }
    }

    /**
     * Returns null when nothing is registered for the interface.
     */
    public static synchronized <T> T get(Class<T> api) {
        Registration registration = registrations.get(api);
        if (registration == null) {
            return null;
        }
        Object instance = registration.singleton ? singletons.get(registration.name) : null;
        if (instance == null) {
            try {
                // Needs an accessible no-argument constructor; any reflective failure becomes an
                // IllegalStateException naming the class.
                instance = registration.implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make " + registration.implementation.getName(), e);
            }
            if (registration.singleton) {
                singletons.put(registration.name, instance);
            }
        }
        // Throws ClassCastException if the object cached under this name doesn't implement api.
        return api.cast(instance);
    }

    private static class Registration {
        final String name;
        final Class<?> implementation;
        final int priority;
        final boolean singleton;

        Registration(String name, Class<?> implementation, int priority, boolean singleton) {
            this.name = name;
            this.implementation = implementation;
            this.priority = priority;
            this.singleton = singleton;
        }
    }
}
