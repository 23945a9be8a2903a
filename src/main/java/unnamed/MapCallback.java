package unnamed;

/**
 * Handed in by the page with a route to draw.
 */
public interface MapCallback {
}
