/*
 * Holds one route's immutable drawing inputs and puts them on an AMap in one pass. It draws start
 * and end markers, an optional straight line, and way point and free markers, then moves the
 * camera. The camera frames only the start, the end and the extra points passed in, padded by the
 * four margins; way point and free markers don't widen it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.bailongma.global.AMapAppGlobal;

import java.util.Arrays;
import java.util.List;

/**
 * A route drawn as markers: start, end, way points and free markers, with an optional straight
 * line from start to end.
 */
public class RouteOverlay {

    public final boolean drawLine;
    public final long id;
    public final LatLng start;
    public final LatLng end;
    public final Bitmap startIcon;
    public final Bitmap endIcon;
    public final int marginLeft;
    public final int marginTop;
    public final int marginRight;
    public final int marginBottom;
    public final List<RouteWayPoint> wayPoints;
    public final List<RouteWayPoint> freeMarkers;

    public RouteOverlay(boolean drawLine, long id, LatLng start, LatLng end, Bitmap startIcon, Bitmap endIcon,
                        int marginLeft, int marginTop, int marginRight, int marginBottom,
                        List<RouteWayPoint> wayPoints, List<RouteWayPoint> freeMarkers) {
        this.drawLine = drawLine;
        this.id = id;
        this.start = start;
        this.end = end;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.wayPoints = wayPoints;
        this.freeMarkers = freeMarkers;
    }

    /**
     * Draws the overlay, then moves the camera to fit the start, the end and the points given.
     */
    public void addToMap(AMap map, List<LatLonPoint> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder().include(start);
        // start must be non-null because it seeds the bounds and always gets a marker. Z-indexes
        // stack the line (2) under start and end (10), which sit under way points (11).
        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(startIcon)).position(start).zIndex(10));
        if (end != null) {
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(endIcon)).position(end).zIndex(10));
            builder.include(end);
        }
        if (drawLine) {
            map.addPolyline(new PolylineOptions().zIndex(2).addAll(Arrays.asList(start, end)));
        }
        for (List<RouteWayPoint> list : Arrays.asList(wayPoints, freeMarkers)) {
            if (list == null) {
                continue;
            }
            for (RouteWayPoint point : list) {
                // A non-numeric coordinate throws NumberFormatException here; markers already
                // added stay, and the camera move is skipped.
                double lon = Double.parseDouble(point.lon);
                double lat = Double.parseDouble(point.lat);
                // Only points with both coordinates above zero are drawn. The "0" defaults from
                // FreeMarkerParser drop out here, as do points west of Greenwich or south of the
                // equator.
                if (lon > 0d && lat > 0d) {
                    Bitmap icon = BitmapLoader.loadBitmap(AMapAppGlobal.getApplication(), point.icon);
                    map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon)).position(new LatLng(lat, lon)).zIndex(11));
                }
            }
        }
        if (points != null) {
            for (LatLonPoint point : points) {
                builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        // The argument order is left, right, top, bottom, unlike the order of the fields. Example:
        // start (39.9, 116.4) and end (40.0, 116.5) give bounds from (39.9, 116.4) to (40.0,
        // 116.5).
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), marginLeft, marginRight, marginTop, marginBottom));
    }
}
