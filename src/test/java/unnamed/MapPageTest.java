/*
 * Drives RouteMapPlugin's marker, map-visibility and page-host calls against a live activity from
 * the base class, then reads the results back from the map's recorded markers and camera and from
 * the activity's views. Marker JSON is built by string concatenation, so each test's input shows
 * exactly the fields the plugin receives. The plugin keeps its own id-to-marker table beside the
 * map's marker list, and several tests check that the two agree after adds, replacements and
 * removals. Camera checks read only the last recorded move, so a null camera means no fit was
 * requested.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.MarkerOptions;
import com.bailongma.activity.NewMapActivity;

import org.junit.Test;

public class MapPageTest extends MapPageTestBase {

    /**
     * Builds one entry at latitude 39.9. The more text is pasted before the closing brace, so it
     * must be empty or start with a comma; an empty more gives an entry with neither text nor
     * icon.
     */
    private static String marker(int id, double lon, String more) {
        return "{\"id\":" + id + ",\"lon\":" + lon + ",\"lat\":39.9" + more + "}";
    }

    /**
     * Gives a marker a text label. With textWidthLimit 80 and textPadding 4, the direction test
     * derives its expected maximum widths from these two values.
     */
    private static final String TEXT = ",\"text\":\"Gate\",\"textColor\":\"#212121\",\"textWidthLimit\":80,\"textPadding\":4";

    @Test
    public void addMarkersTracksThemAndFitsTheCamera() {
        // Marker 1 gets a text label and so a view icon; marker 2 has only an icon and so a bitmap
        // icon. marginLeft becomes the camera's left padding.
        plugin.addMarkers("{\"marginLeft\":3,\"data\":[" + marker(1, 116.1, TEXT) + "," + marker(2, 116.2, ",\"icon\":\"via.png\"") + "]}", page, map);

        assertEquals(2, plugin.markers.size());
        assertEquals("Gate", ((TextView) map.markers.get(0).options.icon.view).getText().toString());
        assertEquals(16, map.markers.get(1).options.icon.bitmap.getWidth());
        // Both markers share latitude 39.9, so the fitted bounds span only their longitudes, 116.1
        // to 116.2.
        assertEquals(116.1, map.camera.bounds.southwest.longitude, 0);
        assertEquals(116.2, map.camera.bounds.northeast.longitude, 0);
        assertEquals(3, map.camera.paddingLeft);
    }

    @Test
    public void stateTwoRemovesOnlyTheListedIdsAndTheFocusCoversEveryTrackedMarker() {
        plugin.addMarkers("{\"data\":[" + marker(1, 116.1, TEXT) + "," + marker(2, 116.2, TEXT) + "]}", page, map);
        plugin.addMarkers("{\"data\":[" + marker(3, 116.3, TEXT) + "]}", page, map);
        // The second call added only marker 3, yet the fit still starts at 116.1, so the focus
        // covers every tracked marker and not just those from this call.
        assertEquals(116.1, map.camera.bounds.southwest.longitude, 0);

        // state 2 removes by id; the entry needs no text or icon to match, and marker 1 here has
        // neither.
        plugin.addMarkers("{\"state\":2,\"data\":[" + marker(1, 116.1, "") + "]}", page, map);

        assertEquals(2, map.markers.size());
        // The table is keyed by id, so the removed id reads as null.
        assertNull(plugin.markers.get(1));
        // The refit over the remaining markers 2 and 3 starts at longitude 116.2.
        assertEquals(116.2, map.camera.bounds.southwest.longitude, 0);
    }

    @Test
    public void addingATrackedIdAgainReplacesItsMarker() {
        plugin.addMarkers("{\"data\":[" + marker(1, 116.1, TEXT) + "]}", page, map);
        // Same id with a new longitude: the old marker has to leave the map rather than stay
        // beside the new one.
        plugin.addMarkers("{\"data\":[" + marker(1, 116.2, TEXT) + "]}", page, map);

        assertEquals(1, map.markers.size());
        // The table entry and the map's only marker are the same object, so the table points at
        // the replacement.
        assertSame(plugin.markers.get(1), map.markers.get(0));
        assertEquals(116.2, map.markers.get(0).getPosition().longitude, 0);
    }

    @Test
    public void needFocusZeroLeavesTheCamera() {
        plugin.addMarkers("{\"needFocus\":0,\"data\":[" + marker(1, 116.1, TEXT) + "]}", page, map);

        assertEquals(1, map.markers.size());
        // Only a camera move sets this field, so null means no fit was attempted.
        assertNull(map.camera);
    }

    @Test
    public void eachDirectionPlacesTheIconAndAnchor() {
        plugin.addMarkers("{\"data\":[" + marker(1, 116.1, TEXT + ",\"icon\":\"via@2x.png\",\"direction\":1") + ","
                + marker(2, 116.2, TEXT + ",\"icon\":\"via.png\",\"direction\":2") + ","
                + marker(3, 116.3, TEXT + ",\"icon\":\"via.png\",\"direction\":3") + ","
                + marker(4, 116.4, TEXT + ",\"icon\":\"via.png\",\"direction\":4") + "]}", page, map);

        // Expected anchors for directions 1 to 4 in order: 1 keeps the bottom centre, 2 and 4 sit
        // near the right and left edges (U 0.9 and 0.1), and 3 sits just above the vertical middle
        // (V 0.4).
        float[][] anchors = {{0.5f, 1.0f}, {0.9f, 0.6f}, {0.5f, 0.4f}, {0.1f, 0.6f}};
        for (int i = 0; i < 4; i++) {
            MarkerOptions options = map.markers.get(i).options;
            assertEquals(anchors[i][0], options.anchorU, 0);
            assertEquals(anchors[i][1], options.anchorV, 0);
        }
        // "@2x" is taken out of the name, so the icon is found and drawn below the text.
        assertNotNull(((TextView) map.markers.get(0).options.icon.view).getCompoundDrawables()[3]);
        // Direction 3 keeps the text at textWidthLimit, 80.
        assertEquals(80, ((TextView) map.markers.get(2).options.icon.view).getMaxWidth());
        // Direction 4 adds the 16-pixel width of via.png and the 4-pixel padding: 80 + 16 + 4 =
        // 100.
        assertEquals(80 + 16 + 4, ((TextView) map.markers.get(3).options.icon.view).getMaxWidth());
    }

    @Test
    public void entriesWithNothingToShowOrABadCoordinateAreLeftOut() {
        // Marker 1 has neither text nor icon and marker 2 has longitude 0, so only marker 3
        // reaches both the map and the table.
        plugin.addMarkers("{\"data\":[" + marker(1, 116.1, "") + "," + marker(2, 0, TEXT) + "," + marker(3, 116.3, TEXT) + "]}", page, map);

        assertEquals(1, map.markers.size());
        assertEquals(1, plugin.markers.size());
        // get(3) works with a size of 1 because the table is keyed by id, not by position.
        assertNotNull(plugin.markers.get(3));
    }

    @Test
    public void updateMapVisibilitySizesAndShowsTheViews() {
        // Expected heights are shares of the display height in pixels.
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        // pr is a percentage of the screen, so 50 gives half the height; annotationViewVisibility
        // 1 shows the annotation view.
        plugin.updateMapVisibility("{\"pr\":50,\"annotationViewVisibility\":1}");
        assertEquals(screen / 2, activity.mapView.getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.annotationView.getVisibility());

        // With no fields, the height falls back to 60 percent, the map is shown and the annotation
        // view is hidden, so an omitted field resets to its default rather than keeping the last
        // value.
        plugin.updateMapVisibility("{}");
        assertEquals(screen * 60 / 100, activity.mapView.getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.mapView.getVisibility());
        assertEquals(View.GONE, activity.annotationView.getVisibility());

        // visibility 0 hides the map view itself.
        plugin.updateMapVisibility("{\"visibility\":0}");
        assertEquals(View.GONE, activity.mapView.getVisibility());
    }

    @Test
    public void updateMapVisibilityChangesNothingWithoutAMapView() {
        // Destroys the activity early; the @After call then sees isDestroyed and skips a second
        // teardown.
        closePage();

        plugin.updateMapVisibility("{\"visibility\":0}");

        // The map view keeps the visibility it had, so after the destroy the call changes nothing.
        assertEquals(View.VISIBLE, activity.mapView.getVisibility());
    }

    @Test
    public void refreshTopMapRedrawsTheMapView() {
        // Clearing the flag first means the assertion sees only an invalidation caused by
        // refreshTopMap.
        shadowOf(activity.mapView).clearWasInvalidated();
        plugin.refreshTopMap();
        assertTrue(shadowOf(activity.mapView).wasInvalidated());
    }

    @Test
    public void touchTopActivityRecordsTheTime() {
        long before = System.currentTimeMillis();
        plugin.touchTopActivity();
        // The exact time set cannot be known, so it is bracketed by two clock reads.
        assertTrue(activity.lastTouchTime >= before && activity.lastTouchTime <= System.currentTimeMillis());
    }

    @Test
    public void thePageAsksForTheConfigAndTheActivity() {
        // Two plugin instances return the same config object, so the config is shared across
        // instances.
        assertSame(plugin.getMapConfig(), new RouteMapPlugin().getMapConfig());
        assertNotNull(plugin.getMapConfig());
        assertEquals("com.bailongma.activity.NewMapActivity", plugin.getActivityName());
        assertSame(NewMapActivity.class, plugin.getActivityClass());
        // Any URI is accepted, here one with a made-up scheme.
        assertTrue(plugin.canHandleUri(Uri.parse("any://thing"), activity));
    }
}
