/*
 * Mutable holder for a route's start: map position, icon bitmap and bubble text.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

public class RouteStartMarker {

    public LatLng position;
    public Bitmap icon;
    public String bubbleText;

    public RouteStartMarker(LatLng position, Bitmap icon, String bubbleText) {
        this.position = position;
        this.icon = icon;
        this.bubbleText = bubbleText;
    }
}
