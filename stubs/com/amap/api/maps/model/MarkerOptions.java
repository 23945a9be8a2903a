// Stand-in for the map SDK's marker options (not rebuilt). The anchor defaults to the bottom
// centre of the icon.
package com.amap.api.maps.model;

public class MarkerOptions {

    public BitmapDescriptor icon;
    public LatLng position;
    public float zIndex;
    public boolean draggable;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
    public boolean flat;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions anchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
