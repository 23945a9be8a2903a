/*
 * Singleton whose density is read afresh on each call from the Application's resources, so
 * AMapAppGlobal.onCreate must have run first.
 */
package unnamed;

import com.bailongma.global.AMapAppGlobal;

/**
 * The display that routes are drawn for.
 */
public class DisplayHolder {

    private static final DisplayHolder INSTANCE = new DisplayHolder();

    public static DisplayHolder getInstance() {
        return INSTANCE;
    }

    public float getDensity() {
        return AMapAppGlobal.getApplication().getResources().getDisplayMetrics().density;
    }
}
