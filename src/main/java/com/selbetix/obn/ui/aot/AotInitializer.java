package com.selbetix.obn.ui.aot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the app is in the foreground (some activity of it started) or in the background,
 * for the always-on-top overlay and the voice assistant, and tells the listeners when that
 * changes. The application registers it once; services then reach it through get().
 */
public class AotInitializer implements Application.ActivityLifecycleCallbacks {

    public interface AppStateListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static AotInitializer instance;

    private Application application;

    private final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities = 0;
    /** Set while an activity is being recreated for a configuration change. */
    private boolean changingConfigurations = false;

    private AotInitializer() {
    }

    /**
     * Registers the tracker with the application; further calls with the same application return
     * the same tracker. A process has one application; a host that creates a new application object
     * (the test host does for each test) gets a new tracker that counts that application's activities.
     */
    public static synchronized AotInitializer init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new AotInitializer();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static synchronized AotInitializer get(Application application) {
        return init(application);
    }

    /**
     * The tracker registered by init; throws when the application has not registered it.
     */
    public static synchronized AotInitializer get() {
        if (instance == null) {
            throw new IllegalStateException("AotInitializer is not initialised: call init(Application) first");
        }
        return instance;
    }

    public boolean isBackground() {
        return startedActivities <= 0;
    }

    public void addListener(AppStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (changingConfigurations) {
            changingConfigurations = false;
        } else if (startedActivities == 1) {
            for (AppStateListener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        // A configuration change restarts the activity at once, so it is no move to the background
        // and its restart no move to the foreground.
        if (activity.isChangingConfigurations()) {
            changingConfigurations = true;
        } else if (startedActivities == 0) {
            for (AppStateListener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
