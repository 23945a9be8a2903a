/*
 * Turns a JSON array of marker objects into RouteWayPoints tagged with the page's context id.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FreeMarkerParser {

    public List<RouteWayPoint> markers = new ArrayList<>();

    /**
     * Returns null for a null or empty array.
     */
    public static FreeMarkerParser parse(JSONArray array, long contextId) {
        if (array == null || array.length() == 0) {
            return null;
        }
        FreeMarkerParser parser = new FreeMarkerParser();
        for (int i = 0; i < array.length(); i++) {
            // Non-object entries are skipped. A missing lon or lat becomes "0", which RouteOverlay
            // then leaves undrawn, and a missing icon becomes empty.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                parser.markers.add(new RouteWayPoint(item.optString("lon", "0"), item.optString("lat", "0"), item.optString("icon", ""), contextId));
            }
        }
        return parser;
    }
}
