/*
 * Scales a width by display density and rounds it: 5 at density 2.75 gives 13.75, so 14.
 */
package unnamed;

public class RouteStyleUtil {

    /**
     * The route width in pixels: standard units scaled by the display's density.
     */
    public static int getRouteWidth(DisplayHolder holder, int width) {
        return Math.round(width * holder.getDensity());
    }
}
