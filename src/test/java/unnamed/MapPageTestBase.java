/*
 * Gives each test a newly created and resumed NewMapActivity, the map from its map view, a new
 * plugin and a fixed page context whose native context is that activity. As a result, plugin calls
 * that take the page reach the same map the test inspects.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.bailongma.activity.NewMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app and its map page as Android does, and plays the page host's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MapPageTestBase {

    ActivityController<NewMapActivity> controller;
    NewMapActivity activity;
    AMap map;
    RouteMapPlugin plugin;
    IAjxContext page;

    @Before
    public void startPage() {
        // setup() runs create, start and resume, so the map view exists before any test body runs.
        controller = Robolectric.buildActivity(NewMapActivity.class).setup();
        activity = controller.get();
        map = activity.mapView.getMap();
        plugin = new RouteMapPlugin();
        page = new IAjxContext() {
            @Override
            public Context getNativeContext() {
                return activity;
            }

            @Override
            public long getId() {
                return 7;
            }
        };
    }

    @After
    public void closePage() {
        // A test may already have destroyed the activity by calling this method itself; the guard
        // stops a second teardown.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static void runDelayed() {
        // Advances the main looper's clock by 200 ms and runs whatever became due, such as the
        // delayed camera fit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    Marker markerAt(double lat, double lon) {
        for (Marker marker : map.markers) {
            // Compares with exact ==. This matches because tests pass the same literals the JSON
            // carried. Returns null when no marker matches.
            if (marker.getPosition().latitude == lat && marker.getPosition().longitude == lon) {
                return marker;
            }
        }
        return null;
    }
}
