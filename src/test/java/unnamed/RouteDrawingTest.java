/*
 * Exercises RouteMapPlugin's route drawing in two input shapes. List mode carries versionCode "1"
 * and parallel pickUpPosList, endPosList, routePathList and viaPosList arrays; single mode has one
 * pickUpPos, endPos and path. type 1 draws textured route lines and fits the camera only after a
 * delay, so those tests call runDelayed before reading the camera; type 2 draws markers and fits
 * at once. Assertions read the map's recorded markers, polylines and last camera move.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.minimap.common.R;

import org.junit.Test;

public class RouteDrawingTest extends MapPageTestBase {

    /**
     * The entries are left unclosed so a test can append fields such as bubbleText before closing
     * them with a brace.
     */
    private static final String START = "{\"lon\":116.3,\"lat\":39.9,\"icon\":\"start.png\"";
    private static final String END = "{\"lon\":116.4,\"lat\":39.99,\"icon\":\"end.png\"";

    /**
     * Builds a two-point path from the start's coordinates to the given point; an empty pathType
     * gives "".
     */
    private static String route(String pathType, double lat, double lon) {
        return "{\"pathType\":\"" + pathType + "\",\"routePath\":[{\"lon\":116.3,\"lat\":39.9},{\"lon\":" + lon + ",\"lat\":" + lat + "}]}";
    }

    private String textureOf(PolylineOptions line) {
        // Only a texture built from a resource has a known id; getResourceEntryName throws
        // Resources.NotFoundException for any other id.
        return activity.getResources().getResourceEntryName(line.customTexture.resourceId);
    }

    @Test
    public void listModeType1DrawsEachRouteAndLaterFitsThemAll() {
        // The two routes line up by index across the four lists. The first via list holds a valid
        // via and one at longitude 0; the second is empty.
        plugin.drawRoute("{\"versionCode\":\"1\",\"type\":1,\"marginLeft\":5,\"marginTop\":10,"
                + "\"pickUpPosList\":[" + START + ",\"bubbleText\":\"Here\"}," + START + "}],"
                + "\"endPosList\":[" + END + "}," + END + "}],"
                + "\"routePathList\":[" + route("1", 39.99, 116.4) + "," + route("3", 40.5, 117.0) + "],"
                + "\"viaPosList\":[[{\"lon\":116.35,\"lat\":39.95,\"icon\":\"via.png\"},{\"lon\":0,\"lat\":39.95,\"icon\":\"via.png\"}],[]]}",
                page, map, null);

        assertEquals(2, map.polylines.size());
        // Two starts, two ends and the one valid via make 5 markers; the via at longitude 0 is
        // left out.
        assertEquals(5, map.markers.size());
        // The first start carries bubbleText, so its icon is a view with a bubble_text field.
        assertEquals("Here", ((TextView) map.markers.get(0).options.icon.view.findViewById(R.id.bubble_text)).getText().toString());
        assertEquals(32, map.markers.get(1).options.icon.bitmap.getWidth());
        assertNotNull(markerAt(39.95, 116.35));
        // Nothing is fitted until the delayed step runs.
        assertNull(map.camera);

        runDelayed();
        CameraUpdate camera = map.camera;
        // The bounds span both routes: south-west latitude 39.9 comes from the starts, and
        // north-east longitude 117.0 comes from the second path's end point, beyond the end
        // markers at 116.4.
        assertEquals(39.9, camera.bounds.southwest.latitude, 0);
        assertEquals(117.0, camera.bounds.northeast.longitude, 0);
        assertEquals(5, camera.paddingLeft);
        // marginTop 10 gives paddingTop 110 and the missing bottom margin gives 100, so 100 is
        // expected on top of each vertical margin, while marginLeft 5 passes through as is.
        assertEquals(110, camera.paddingTop);
        assertEquals(100, camera.paddingBottom);
    }

    @Test
    public void eachPathTypePicksItsTexture() {
        plugin.drawRoute("{\"versionCode\":\"1\",\"type\":1,\"pickUpPosList\":[" + START + "}," + START + "}," + START + "}," + START + "}],"
                + "\"endPosList\":[" + END + "}," + END + "}," + END + "}," + END + "}],"
                + "\"routePathList\":[" + route("1", 40, 117) + "," + route("2", 40, 117) + "," + route("3", 40, 117) + "," + route("", 40, 117) + "],"
                + "\"viaPosList\":[]}", page, map, null);

        // Matched by route order: "1" is green, "2" is no, "3" is grey, and an empty pathType
        // falls back to green.
        assertEquals("sctx_custtexture_green", textureOf(map.polylines.get(0)));
        assertEquals("sctx_custtexture_no", textureOf(map.polylines.get(1)));
        assertEquals("sctx_custtexture_grey", textureOf(map.polylines.get(2)));
        assertEquals("sctx_custtexture_green", textureOf(map.polylines.get(3)));
    }

    @Test
    public void listModeOtherTypeDrawsAnOverlayPerRoute() {
        plugin.drawRoute("{\"versionCode\":\"1\",\"type\":2,\"isNeedLine\":\"1\",\"pickUpPosList\":[" + START + "}],"
                + "\"endPosList\":[" + END + "}],\"routePathList\":[{\"routePath\":[]}],\"viaPosList\":[]}", page, map, null);

        // type 2 draws only the start and end markers; the empty routePath draws nothing, and the
        // single polyline is the connecting line.
        assertEquals(2, map.markers.size());
        assertEquals(1, map.polylines.size());
        // The camera is already set without runDelayed and reaches the end's latitude, 39.99.
        assertEquals(39.99, map.camera.bounds.northeast.latitude, 0);
    }

    @Test
    public void connectingLineNeedsIsNeedLineOneAndAnEnd() {
        // isNeedLine "0" with an end gives two markers and no line.
        plugin.drawRoute("{\"type\":2,\"isNeedLine\":\"0\",\"pickUpPos\":" + START + "},\"endPos\":" + END + "}}", page, map, null);
        // isNeedLine "1" without an end gives one start marker and no line, for 2 + 1 = 3 markers
        // in all.
        plugin.drawRoute("{\"type\":2,\"isNeedLine\":\"1\",\"pickUpPos\":" + START + "}}", page, map, null);

        assertEquals(3, map.markers.size());
        assertTrue(map.polylines.isEmpty());
    }

    @Test
    public void aRouteWithNoStartEntryDrawsNothing() {
        // With an empty pickUpPosList, the end is not drawn either and the camera never moves.
        plugin.drawRoute("{\"versionCode\":\"1\",\"type\":2,\"pickUpPosList\":[],\"endPosList\":[" + END + "}],"
                + "\"routePathList\":[{\"routePath\":[]}],\"viaPosList\":[]}", page, map, null);

        assertTrue(map.markers.isEmpty());
        assertNull(map.camera);
    }

    @Test
    public void singleModeType1DrawsThePathAndLaterFitsIt() {
        // routeWidth 12 sets the line width, and single mode picks the texture
        // sctx_custtexture_no.
        plugin.drawRoute("{\"type\":1,\"routeWidth\":12,\"pickUpPos\":" + START + "},\"endPos\":" + END + ",\"bubbleText\":\"Office\"},"
                + "\"routePath\":[{\"lon\":116.3,\"lat\":39.9},{\"lon\":116.5,\"lat\":40.1}],"
                + "\"viaPos\":[{\"lon\":116.35,\"lat\":39.95,\"icon\":\"via.png\",\"bubbleText\":\"Via\",\"markerType\":\"1\"}]}",
                page, map, null);

        assertEquals("sctx_custtexture_no", textureOf(map.polylines.get(0)));
        assertEquals(12f, map.polylines.get(0).width, 0);
        assertEquals(3, map.markers.size());
        // The marker at index 1 is expected to use a view icon rather than a bitmap.
        assertFalse(map.markers.get(1).options.icon.view == null);

        runDelayed();
        // The fit reaches latitude 40.1, the path's last point, beyond the end at 39.99, so path
        // points are part of the fit.
        assertEquals(40.1, map.camera.bounds.northeast.latitude, 0);
    }

    @Test
    public void singleModeOverlayDrawsWayPointsAndFreeMarkers() {
        // Way points and free markers give lon and lat as strings; the way point with lon "0" is
        // left out.
        plugin.drawRoute("{\"type\":2,\"pickUpPos\":" + START + "},\"endPos\":" + END + "},"
                + "\"routeWayPos\":[{\"lon\":\"116.6\",\"lat\":\"40.2\",\"icon\":\"via.png\"},{\"lon\":\"0\",\"lat\":\"40\",\"icon\":\"via.png\"}],"
                + "\"freeMarkers\":[{\"lon\":\"116.2\",\"lat\":\"39.8\",\"icon\":\"via.png\"}]}", page, map, null);

        // Start, end, one way point and one free marker make 4.
        assertEquals(4, map.markers.size());
        assertEquals(16, markerAt(39.8, 116.2).options.icon.bitmap.getWidth());
        assertEquals(40.2, map.camera.bounds.northeast.latitude, 0);
        // South-west latitude stays at 39.9 even though the free marker sits at 39.8, so free
        // markers are kept out of the fit, while the way point at 40.2 is included.
        assertEquals(39.9, map.camera.bounds.southwest.latitude, 0);
    }

    @Test
    public void showRouteDrawsOnThePagesOwnMap() {
        // No map is passed; the drawing is expected on the map of the activity that the page
        // context returns.
        plugin.showRoute("{\"type\":2,\"pickUpPos\":" + START + "},\"endPos\":" + END + "}}", page);
        plugin.showRoute("{\"type\":2,\"pickUpPos\":" + START + "}}", page);

        // After both calls, only two markers remain, and the end from the first call is among
        // them.
        assertEquals(2, map.markers.size());
        assertNotNull(markerAt(39.99, 116.4));
    }

    @Test
    public void showRouteType1WithoutAMapDrawsTheOverlayInstead() {
        // Both the list-mode and the single-mode type 1 input go through showRoute here.
        plugin.showRoute("{\"versionCode\":\"1\",\"type\":1,\"pickUpPosList\":[" + START + "}],\"endPosList\":[" + END + "}],"
                + "\"routePathList\":[" + route("1", 39.99, 116.4) + "],\"viaPosList\":[]}", page);
        plugin.showRoute("{\"type\":1,\"pickUpPos\":" + START + "},\"endPos\":" + END + "},"
                + "\"routePath\":[{\"lon\":116.3,\"lat\":39.9},{\"lon\":116.4,\"lat\":39.99}]}", page);
        runDelayed();

        // Two calls, each with a start and an end, give 4 markers and no polylines even after the
        // delayed step.
        assertEquals(4, map.markers.size());
        assertTrue(map.polylines.isEmpty());
    }

    @Test
    public void type1WithNoEndDrawsThePathAndTheStartOnly() {
        // With an empty endPosList here and no endPos in the next call, each call draws its path
        // and its start, and no marker appears at the path's last point, 39.99, 116.4.
        plugin.drawRoute("{\"versionCode\":\"1\",\"type\":1,\"pickUpPosList\":[" + START + "}],\"endPosList\":[],"
                + "\"routePathList\":[" + route("1", 39.99, 116.4) + "],\"viaPosList\":[]}", page, map, null);
        plugin.drawRoute("{\"type\":1,\"pickUpPos\":" + START + "},"
                + "\"routePath\":[{\"lon\":116.3,\"lat\":39.9},{\"lon\":116.4,\"lat\":39.99}]}", page, map, null);

        assertEquals(2, map.polylines.size());
        assertEquals(2, map.markers.size());
        assertNull(markerAt(39.99, 116.4));
    }

    @Test
    public void anIconThatCannotBeReadLeavesTheMarkerBare() {
        // missing.png cannot be read, yet the marker is still added.
        plugin.drawRoute("{\"type\":2,\"pickUpPos\":{\"lon\":116.3,\"lat\":39.9,\"icon\":\"missing.png\"}}", page, map, null);

        assertEquals(1, map.markers.size());
        // The icon descriptor exists but carries no bitmap.
        assertNull(map.markers.get(0).options.icon.bitmap);
    }
}
