/*
 * Holds one marker's coordinates as strings, parsed only when RouteOverlay draws them, plus the
 * icon's asset name and the page's context id.
 */
package unnamed;

public class RouteWayPoint {

    public String lon;
    public String lat;
    public String icon;
    public long contextId;

    public RouteWayPoint(String lon, String lat, String icon, long contextId) {
        this.lon = lon;
        this.lat = lat;
        this.icon = icon;
        this.contextId = contextId;
    }
}
