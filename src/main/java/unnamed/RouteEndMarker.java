/*
 * Same fields and constructor as RouteStartMarker, under a type of its own for route ends.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

/**
 * A route's end carries what its start does: position, icon and bubble text.
 */
public class RouteEndMarker extends RouteStartMarker {

    public RouteEndMarker(LatLng position, Bitmap icon, String bubbleText) {
        super(position, icon, bubbleText);
    }
}
