// Stand-in for the analytics backend (a server, not rebuilt): writes each event to the Android log.
package unnamed;

import android.util.Log;

import java.util.Map;

public class LogAnalyticsService implements AnalyticsService {

    @Override
    public void logEvent(String event, Map<String, String> values) {
        Log.i("Analytics", event + " " + values);
    }
}
