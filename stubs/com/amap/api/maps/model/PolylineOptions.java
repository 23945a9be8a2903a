// Stand-in for the map SDK's polyline options (not rebuilt).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    public float zIndex;
    public float width = 10f;
    public LineCapType lineCapType;
    public BitmapDescriptor customTexture;
    public final List<LatLng> points = new ArrayList<>();

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions lineCapType(LineCapType lineCapType) {
        this.lineCapType = lineCapType;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public enum LineCapType {
        /**
         * Only the round cap exists here; the SDK enum also has butt, square and arrow caps.
         */
        LineCapRound
    }
}
