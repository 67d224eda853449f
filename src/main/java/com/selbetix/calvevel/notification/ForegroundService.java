/*
 * Foreground service that keeps the app's running notification shown while an engine instance is
 * valid. onCreate looks up startForeground and stopForeground by reflection, then either promotes
 * the service with the notification built by NotificationManager.create, or, with no valid engine,
 * removes notifications, stops itself and kills the process. A static flag is set on each start
 * command and cleared on destroy. Removing the task kills the process in the same way when the
 * engine is not valid.
 */
package com.selbetix.calvevel.notification;

import app.calvevel.EngineManager;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ForegroundService extends Service {

    /**
     * Null when the reflective lookup fails; the compat methods then call startForeground or
     * stopForeground directly.
     */
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    /**
     * Reused on each call; invoke needs arguments matching the signature arrays below.
     */
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    /**
     * Static so other code can query it without a service reference; true after onStartCommand,
     * false after onDestroy.
     */
    private static boolean bRuningServer = false;

    public static boolean getRuningServer() {
        return bRuningServer;
    }

    public static void setRuningServer(boolean bRun) {
        bRuningServer = bRun;
    }

    void startForegroundCompat(int id, Notification notification) {
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(id);
            startForegroundArgs[1] = notification;
            try {
                // On a reflective call failure the error is only logged and the method returns
                // without falling back to the direct call.
                startForegroundMethod.invoke(this, startForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.w("MyApp", "Unable to invoke startForeground");
            } catch (IllegalAccessException e) {
                Log.w("MyApp", "Unable to invoke startForeground");
            }
            return;
        }
        startForeground(id, notification);
    }

    void stopForegroundCompat(int id) {
        if (stopForegroundMethod != null) {
            // True removes the notification, the same as the direct stopForeground(true) fallback.
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.w("MyApp", "Unable to invoke stopForeground");
            } catch (IllegalAccessException e) {
                Log.w("MyApp", "Unable to invoke stopForeground");
            }
            return;
        }
        stopForeground(true);
    }

    private static final Class[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};

    private static final Class[] mStopForegroundSignature = new Class[]{
            boolean.class};

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // getMethod finds public methods, inherited ones included; if either lookup throws,
            // both references are set to null.
            startForegroundMethod = getClass().getMethod("startForeground", mStartForegroundSignature);
            stopForegroundMethod = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            startForegroundMethod = stopForegroundMethod = null;
        }

        // The running notification is only posted while the engine instance is valid.
        if (EngineManager.isValidInstance()) {
            startForegroundCompat(NotificationManager.NOTIFICATION_ID, NotificationManager.getInstance(getApplicationContext()).create());
        } else {
            NotificationManager.getInstance(getApplicationContext()).destroy();
            stopSelf();
            // Kills the whole app process, not only this service.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the notification teardown below.
        setRuningServer(false);
        super.onDestroy();
        stopForegroundCompat(NotificationManager.NOTIFICATION_ID);
        NotificationManager.getInstance(getApplicationContext()).destroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStartCommend(intent, flags, startId);
    }

    public int onStartCommend(Intent intent, int flag, int startId) {
        super.onStartCommand(intent, flag, startId);
        setRuningServer(true);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (EngineManager.isValidInstance() == false) {
            NotificationManager.getInstance(getApplicationContext()).destroy();
            stopSelf();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding to this service is not supported.
        return null;
    }
}
