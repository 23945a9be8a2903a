package unnamed;

/**
 * The route configuration that the page asks for before it routes to the map page.
 */
public class RouteConfig {
}
