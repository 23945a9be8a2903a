// Stand-in for the map SDK's map (a renderer, not rebuilt): it draws nothing and keeps what is
// added to it (markers, polylines, the last camera move) so that a run can read it back.
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public CameraUpdate camera;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** Applies the move at once and reports it finished. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        camera = update;
        if (callback != null) {
            // Called synchronously here; the SDK calls onFinish only once the animation ends.
            callback.onFinish();
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
