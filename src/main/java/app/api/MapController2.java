package app.api;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import app.listener.MapListener;

import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.Location;

import java.util.ArrayList;

/**
 * The map: its view, centre, level, angle, pitch and mode, the car position on it, the route drawn
 * on it, symbols and polygons laid over it, and the address under a position.
 */
public interface MapController2 {

    /**
     * Answer of getAddress(Location, AddressCallback). error is true when no address was found.
     */
    public interface AddressCallback {
        public void onAddressResponse(Location location, String address, boolean error);
    }

    public void addListener(MapListener listener);

    public void removeListener(MapListener listener);

    public View getMapView(Context context);

    public boolean isMapViewValid();

    public void prepareParentViewRemoving();

    public void pauseMapDrawing();

    public void resumeMapDrwaing();

    public void setMapFrameRateLevel(int level);

    public void setMapVisibleRect(Rect rect);

    public void setBatterySaveMode(boolean enable);

    public boolean isBatterySaveMode();

    public void changeTheme(boolean day);

    public boolean isDayTheme();

    public void changeMapIdx(int mapIdx);

    public int getMapIdx();

    public Location getCenterLocation();

    public Area getMapArea();

    public int getMapLevel();

    public void setMapLevel(int level, boolean animated);

    public void zoomIn();

    public void zoomOut();

    public int getMapAngle();

    public void setMapAngle(int angle);

    public float getMapPitch();

    public void setMapPitch(float pitch);

    public int getMapTouchMode();

    public void setMapTouchMode(int mode);

    public int getMapParam(int type);

    public void setMapParam(int type, int value);

    public void setMapLayerVisibility(int layer, boolean set);

    public int getViewMode(int mapIdx);

    public void setViewMode(int mode, int pos, boolean keepZoomLevel);

    public void moveMap(Location location, boolean animated);

    public void moveCarCenter(int pixelX, int pixelY);

    public void moveToCarPosition();

    public void fitArea(Location leftTop, Location rightBottom);

    public void fitArea(Area area, Rect rect, int margin);

    public Location getCarLocation();

    public void setCarLocation(Location location, boolean immediately);

    public void setCurrentSpeed(int speed);

    public boolean getLocationValid();

    public void setLocationValid(boolean valid);

    public void syncCarPosition(boolean resume, long delay);

    public boolean isCarSync();

    public void setDriveRoute();

    public void clearRoute();

    public int getRouteMode(int mode);

    public void changeRouteMode(int mode, int value);

    public void highlightRoute(int screenPoint);

    public void setOverviewRoute(boolean wideView, Rect rect, boolean bRoute);

    public void setOverviewRoute(boolean wideView, Rect rect, boolean bRoute, int orientation);

    public void showRouteBubble(boolean add, boolean primary, String strTime, String strDist);

    public void updatRouteBubble(String strTime, int offsetX, int offsetY);

    public void setTurnArrow(int type, int angle);

    public int convertRGIconToExtSymbolIdx(int type);

    public void setWayPoint(int pointNum, Location location);

    public void showCTTLine(boolean show);

    public void showMapCenterLine(boolean show);

    public void showMapTargetLine(boolean show, Location location);

    public void addMapSymbol(int id, int imageIdx, Location location, int mapIdx);

    public void addMapSymbolText(int id, int imageIdx, Location location, String text, int mapIdx);

    public void removeMapSymbolById(int id);

    public void removeMapSymbolByImageIndex(int imageIdx, int mapIdx);

    public void removeAllMapSymbol();

    public int addPolygon(ArrayList<Location> list, int color, int highlightedColor, int width);

    public void removePolygon(int id, int mapIdx);

    public String getAddress(Location location);

    public void getAddress(Location location, AddressCallback listener);

    public void setOilType(int value);
}
