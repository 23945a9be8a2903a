/*
 * Reads the feature_enabled boolean resource each time it is asked.
 */
package unnamed;

import android.app.Application;

import com.autonavi.minimap.common.R;

public class FeatureSwitch {

    public static boolean isFeatureEnabled(Application application) {
        return application.getResources().getBoolean(R.bool.feature_enabled);
    }
}
