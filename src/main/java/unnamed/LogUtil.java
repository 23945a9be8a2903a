/*
 * Logs exceptions under one tag; a null message is written as "null".
 */
package unnamed;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "RouteMap";

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
