/*
 * Lays out a vertical page with two views: a map that takes whatever height is left, and an
 * annotation strip fixed at a fifth of the screen height. The map view is published to MapManager
 * on create and withdrawn on destroy. The public show, hide, refresh and touch methods let callers
 * outside the page reshape it after that.
 */
package com.bailongma.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

import unnamed.MapManager;
import unnamed.RouteOverlay;

/**
 * The map page: a map view above an annotation view.
 */
public class NewMapActivity extends Activity {

    public MapView mapView;
    public View annotationView;
    public long lastTouchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mapView = new MapView(this);
        mapView.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        // Height 0 with weight 1 lets the map fill the space that the annotation view leaves.
        root.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        annotationView = new View(this);
        annotationView.setBackgroundColor(Color.rgb(0xFF, 0xF3, 0xC4));
        // A fifth of the screen height by integer division: a 2000 px tall screen gives 400 px.
        root.addView(annotationView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 5));
        setContentView(root);
        MapManager.getInstance().setMapView(mapView);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared view only while it is still this page's, so a newer page that has
        // already registered its map keeps it.
        if (MapManager.getInstance().getMapView() == mapView) {
            MapManager.getInstance().setMapView(null);
        }
        super.onDestroy();
    }

    /**
     * Draws the overlay on the map given, or on this page's own map when none is given.
     */
    public void addRouteOverlay(RouteOverlay overlay, AMap map, List<LatLonPoint> points) {
        overlay.addToMap(map != null ? map : mapView.getMap(), points);
    }

    /**
     * Shows the map view, taking pr percent of the screen's height.
     */
    public void showMapView(int pr) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapView.getLayoutParams();
        // Multiplying before dividing keeps small shares: pr 60 on a 2000 px screen gives 1200 px,
        // where pr / 100 first would give 0. Weight 0 makes this height exact rather than a share
        // of leftover space, and nothing shown sets the weight back.
        params.height = getResources().getDisplayMetrics().heightPixels * pr / 100;
        params.weight = 0f;
        mapView.setLayoutParams(params);
        mapView.setVisibility(View.VISIBLE);
    }

    public void hideMapView() {
        mapView.setVisibility(View.GONE);
    }

    public void showAnnotationView() {
        annotationView.setVisibility(View.VISIBLE);
    }

    public void hideAnnotationView() {
        annotationView.setVisibility(View.GONE);
    }

    public void refreshMap() {
        mapView.invalidate();
    }

    public void touchActivity(long now) {
        lastTouchTime = now;
    }
}
