/*
 * Supplies an empty body for each MapListener callback, so a subclass overrides only the map
 * events it needs and every other event is silently dropped.
 */
package app.listener;

import com.selbetix.obn.common.Location;

/**
 * Declared abstract although it has no abstract methods, so it can only be used through a
 * subclass.
 */
public abstract class MapListenerAdapter implements MapListener {

    @Override
    public void onMapInit() {
    }

    @Override
    public void onMapSizeChanged(int width, int height) {
    }

    @Override
    public void onMapTouched() {
    }

    @Override
    public void onMapMoved(Location loc, int type) {
    }

    @Override
    public void onMapMoving() {
    }

    @Override
    public void onMapLongTouched() {
    }

    /**
     * Arguments are the new map level, then a code for the kind of change.
     */
    @Override
    public void onMapLevelChanged(int level, int type) {
    }

    @Override
    public void onMapSymbolTouched(int type, Location loc) {
    }

    @Override
    public void onParcelDownloadProgressChanged(int nProgress) {
    }

    @Override
    public void onMapCarSynced() {
    }

    @Override
    public void onMapRouteHighlighted(int id) {
    }
}
