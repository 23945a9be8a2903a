/*
 * Entry points a page host calls: drawing routes and markers from JSON onto a map, showing or
 * hiding the map page's views, redrawing and touching the top page, and answering whether a URI is
 * handled.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.amap.api.maps.AMap;
import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * What the page host calls to draw routes and markers on the map page.
 */
public interface RouteMapInterface {

    RouteConfig getMapConfig();

    void refreshTopMap();

    void drawRoute(String json, IAjxContext iAjxContext, AMap aMap, MapCallback mapCallback);

    String getActivityName();

    Class<?> getActivityClass();

    boolean canHandleUri(Uri uri, Activity activity);

    void touchTopActivity();

    void updateMapVisibility(String jsonString);

    void addMarkers(String jsonString, IAjxContext iAjxContext, AMap aMap);

    void showRoute(String json, IAjxContext iAjxContext);
}
