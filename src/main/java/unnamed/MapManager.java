/*
 * Singleton slot for the current map view: NewMapActivity fills it on create and empties it on
 * destroy if the view is still its own.
 */
package unnamed;

import com.amap.api.maps.MapView;

/**
 * Holds the map view of the live map page; null while there is none.
 */
public class MapManager {

    private static final MapManager INSTANCE = new MapManager();

    private MapView mapView;

    public static MapManager getInstance() {
        return INSTANCE;
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }
}
