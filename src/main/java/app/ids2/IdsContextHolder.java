/*
 * Bundles the Android context, the app controller and the controller map provider, so they travel
 * as one object. Each field stays null until its setter runs, and the getters return whatever is
 * stored without checking.
 */
package app.ids2;

import android.content.Context;
import app.controller.ControllerMapProvider;

public class IdsContextHolder {

    private ControllerMapProvider idsControllerContainer;
    private IdsAppController idsAppController;
    private Context context;

    public Context getContext() {
        return context;
    }

    public IdsAppController getIdsAppController() {
        return idsAppController;
    }

    public ControllerMapProvider getIdsControllerContainer() {
        return idsControllerContainer;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIdsAppController(IdsAppController idsAppController) {
        this.idsAppController = idsAppController;
    }

    public void setIdsControllerContainer(ControllerMapProvider idsControllerContainer) {
        this.idsControllerContainer = idsControllerContainer;
    }
}
