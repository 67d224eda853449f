package app.api;

import android.content.Context;

/**
 * Life cycle every engine controller shares. OBNManager creates each controller with its no-argument
 * constructor, calls init once, calls activate after every requested module was created, and
 * destroy when the engine is released.
 */
public interface Controller {

    /**
     * @param context  application context
     * @param serviceId OBNManager.SERVICE_* value of the engine the controller belongs to
     * @param dataPath engine data directory (some controllers read it as a configuration string)
     */
    public void init(Context context, int serviceId, String dataPath);

    public void activate();

    public void destroy();

    /**
     * Whether the licence held by OBNManager allows this controller's module.
     */
    public boolean checkPermission();
}
