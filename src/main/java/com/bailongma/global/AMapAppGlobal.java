/*
 * Runs once at process start. It stores the Application, registers the database services and a
 * singleton analytics service at priority 0, then installs lifecycle callbacks that keep two
 * static pointers current. getTopActivity follows resume and pause, and getNewMapActivity follows
 * the map page's creation and destruction; both read null before any such event.
 */
package com.bailongma.global;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bailongma.activity.NewMapActivity;

import unnamed.AnalyticsService;
import unnamed.DatabaseServiceRegistrar;
import unnamed.LogAnalyticsService;
import unnamed.ServiceRegistry;

/**
 * The program's start: registers the services and keeps track of the activities.
 */
public class AMapAppGlobal extends Application {

    private static Application application;
    private static Activity topActivity;
    private static NewMapActivity newMapActivity;

    public static Application getApplication() {
        return application;
    }

    /**
     * The resumed activity, or null.
     */
    public static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * The live map page, or null.
     */
    public static NewMapActivity getNewMapActivity() {
        return newMapActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getApplication is non-null for the rest of the process,
        // including DisplayHolder's density lookups.
        application = this;
        DatabaseServiceRegistrar.registerServices();
        // ServiceRegistry compares priorities strictly, so any later registration above 0 replaces
        // this one and another at 0 does not.
        ServiceRegistry.register(AnalyticsService.class, "LogAnalyticsService", LogAnalyticsService.class, 0, true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof NewMapActivity) {
                    newMapActivity = (NewMapActivity) activity;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only if it is still the same activity, so a pause that arrives after
                // another activity's resume can't wipe the newer one.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the most recently created map page is held; destroying an older one leaves
                // the pointer alone.
                if (newMapActivity == activity) {
                    newMapActivity = null;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
