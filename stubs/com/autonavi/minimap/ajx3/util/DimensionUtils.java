// Stand-in for the page host's unit conversion (another program, not rebuilt): a page's standard
// unit is one density-independent pixel.
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

public class DimensionUtils {

    public static int standardUnitToPixel(float units) {
        return Math.round(units * Resources.getSystem().getDisplayMetrics().density);
    }
}
