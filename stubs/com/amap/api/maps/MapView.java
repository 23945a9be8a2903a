// Stand-in for the map SDK's map view (a renderer, not rebuilt): a plain Android view that holds
// one stand-in map.
package com.amap.api.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {

    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }
}
