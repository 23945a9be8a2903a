/*
 * Receives named events with string key-value details.
 */
package unnamed;

import java.util.Map;

public interface AnalyticsService {

    void logEvent(String event, Map<String, String> values);
}
