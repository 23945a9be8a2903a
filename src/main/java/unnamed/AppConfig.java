/*
 * Hands out one RouteConfig made at class load, so every caller shares the same object.
 */
package unnamed;

public class AppConfig {

    private static final RouteConfig ROUTE_CONFIG = new RouteConfig();

    /**
     * The app's one route configuration.
     */
    public static RouteConfig getRouteConfig() {
        return ROUTE_CONFIG;
    }
}
