/*
 * Drives the map page under Robolectric as a page host would. It builds a NewMapActivity, replays
 * a JSON list of RouteMapPlugin calls against it, and after each call prints what the map and the
 * page hold. After each call the main looper runs for 200 ms and the redraw flag is reset, so
 * every report shows only that call's effects. An optional audio file is then cut into frames and
 * fed through an AudioRecordSink, and a final line checks the shared database service.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.common.R;
import com.bailongma.activity.NewMapActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README's example: plays the page host's part. Starts the app as Android does, then plays
 * each call of -Dcalls=FILE and prints what came back and what the map holds; with -Daudio=FILE
 * (and -Dseconds=N) it also plays the recorder.
 * Run: mvn -B test -Dtest=HostExample -Dcalls=examples/host-calls.json [-Daudio=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void play() throws Exception {
        // setup() takes the activity through create, start and resume, so its map view is already
        // registered with MapManager.
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        RouteMapPlugin plugin = new RouteMapPlugin();
        // Minimal page context: the native context is the activity itself, so BitmapLoader reads
        // the activity's assets, and every call reports id 1.
        IAjxContext page = new IAjxContext() {
            @Override
            public Context getNativeContext() {
                return activity;
            }

            @Override
            public long getId() {
                return 1;
            }
        };
        AMap map = activity.mapView.getMap();

        String calls = System.getProperty("calls");
        // Without -Dcalls the list is empty and only the service line prints. Each element needs a
        // method and may carry json and, for canHandleUri, a uri.
        JSONArray array = calls == null ? new JSONArray() : new JSONArray(new String(Files.readAllBytes(new File(calls).toPath())));
        for (int i = 0; i < array.length(); i++) {
            JSONObject call = array.getJSONObject(i);
            String method = call.getString("method");
            // toString re-serializes a JSON object or array and passes a string through unchanged,
            // so json may be written either way.
            String json = call.has("json") ? call.get("json").toString() : null;
            Object result = null;
            switch (method) {
                // Every call uses the activity's own map, and drawRoute gets no MapCallback.
                case "drawRoute": plugin.drawRoute(json, page, map, null); break;
                case "showRoute": plugin.showRoute(json, page); break;
                case "addMarkers": plugin.addMarkers(json, page, map); break;
                case "updateMapVisibility": plugin.updateMapVisibility(json); break;
                case "refreshTopMap": plugin.refreshTopMap(); break;
                case "touchTopActivity": plugin.touchTopActivity(); break;
                case "getMapConfig": result = plugin.getMapConfig(); break;
                case "getActivityName": result = plugin.getActivityName(); break;
                case "canHandleUri": result = plugin.canHandleUri(Uri.parse(call.optString("uri")), activity); break;
                // An unknown method aborts the whole run.
                default: throw new IllegalArgumentException("unknown method " + method);
            }
            // Runs tasks posted to the main thread within 200 ms, so delayed map or view updates
            // appear in the report below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            System.out.println("== " + method + (json == null ? "" : " " + json) + (result == null ? "" : "\n   returned: " + result));
            printMap(activity, map);
            // Reset after printing so the next report's redrawn flag reflects only the next call.
            shadowOf(activity.mapView).clearWasInvalidated();
        }

        String audio = System.getProperty("audio");
        if (audio != null) {
            // Integer.getInteger falls back to a 10 s window when -Dseconds is absent or not a
            // number.
            playRecorder(Files.readAllBytes(new File(audio).toPath()), Integer.getInteger("seconds", 10));
        }
        System.out.println("== services: SqlDatabaseService and LegacyDatabaseService give the same object: "
                + (ServiceLocator.get(SqlDatabaseService.class) == ServiceLocator.get(LegacyDatabaseService.class)));
    }

    private static void printMap(NewMapActivity activity, AMap map) {
        for (Marker marker : map.markers) {
            System.out.println("   marker " + point(marker.getPosition()) + " z=" + marker.options.zIndex
                    + " anchor=" + marker.options.anchorU + "," + marker.options.anchorV + " icon=" + icon(activity, marker.options.icon));
        }
        for (PolylineOptions line : map.polylines) {
            StringBuilder points = new StringBuilder();
            for (LatLng latLng : line.points) {
                points.append(' ').append(point(latLng));
            }
            System.out.println("   polyline width=" + line.width + " texture=" + icon(activity, line.customTexture) + " points:" + points);
        }
        CameraUpdate camera = map.camera;
        if (camera != null) {
            // Camera bounds print from southwest to northeast; a camera update without bounds
            // prints "nothing".
            System.out.println("   camera fits " + (camera.bounds == null ? "nothing" : point(camera.bounds.southwest) + " to " + point(camera.bounds.northeast))
                    + " padding l/r/t/b=" + camera.paddingLeft + "/" + camera.paddingRight + "/" + camera.paddingTop + "/" + camera.paddingBottom);
        }
        System.out.println("   page: map " + visibility(activity.mapView) + " height=" + activity.mapView.getLayoutParams().height
                + " redrawn=" + shadowOf(activity.mapView).wasInvalidated() + ", annotation " + visibility(activity.annotationView)
                + ", last touch=" + activity.lastTouchTime);
    }

    /**
     * Names an icon by how it was built. A TextView prints its text, any other view prints its
     * bubble_text child, a bitmap prints its size and first pixel color, and a resource prints its
     * entry name. A descriptor with none of these prints "empty".
     */
    private static String icon(Context context, BitmapDescriptor icon) {
        if (icon == null) {
            return "none";
        } else if (icon.view instanceof TextView) {
            return "text \"" + ((TextView) icon.view).getText() + "\"";
        } else if (icon.view != null) {
            return "bubble \"" + ((TextView) icon.view.findViewById(R.id.bubble_text)).getText() + "\"";
        } else if (icon.bitmap != null) {
            Bitmap bitmap = icon.bitmap;
            // Masking with 0xFFFFFF drops alpha, so an opaque red pixel prints #FF0000.
            return "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + String.format(" #%06X", bitmap.getPixel(0, 0) & 0xFFFFFF);
        } else if (icon.resourceId != 0) {
            return context.getResources().getResourceEntryName(icon.resourceId);
        }
        return "empty";
    }

    private static String point(LatLng latLng) {
        return "(" + latLng.latitude + ", " + latLng.longitude + ")";
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static void playRecorder(byte[] bytes, int seconds) {
        System.out.println("== recorder: " + bytes.length + " bytes in 32-byte frames, window " + seconds + " s");
        AudioRecordSink sink = new AudioRecordSink(seconds, (handle, isLast) -> {
            // Reads the segment back from AudioCacheManager by its handle, the only thing the
            // callback receives.
            AudioSegment segment = AudioCacheManager.getInstance().getSegment(handle);
            System.out.println("   callback handle=" + handle + " isLast=" + isLast + " bytes=" + segment.getData().length
                    + " start=" + segment.getStartTime() + " end=" + segment.getEndTime());
        });
        sink.setListener(() -> System.out.println("   flush"));
        // Cuts the file into 32-byte frames. The last frame may be short, zero-padded in the
        // array, with len giving its true size: 100 bytes give frames of 32, 32, 32 and 4.
        for (int offset = 0; offset < bytes.length; offset += 32) {
            byte[] frame = new byte[32];
            int len = Math.min(32, bytes.length - offset);
            System.arraycopy(bytes, offset, frame, 0, len);
            sink.write(frame, len);
        }
        // stop hands on whatever is still buffered as the last segment.
        sink.stop();
    }
}
