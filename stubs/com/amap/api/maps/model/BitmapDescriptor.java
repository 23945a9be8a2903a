// Stand-in for the map SDK's icon (a renderer's, not rebuilt): it keeps what the icon was made
// from, a view, a bitmap or a drawable resource id, instead of rendering it.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {

    public final View view;
    public final Bitmap bitmap;
    public final int resourceId;

    BitmapDescriptor(View view, Bitmap bitmap, int resourceId) {
        this.view = view;
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
