/*
 * Declares the map-control contract for this package by extending app.api.MapController2 and
 * restating its methods with @Override, so the compiler rejects any that the parent does not
 * declare. Three methods are declared without @Override: getAddress(int), getAdminCode(Location)
 * and refreshMap(). Coordinates pass in as Location or Area objects and screen regions as
 * android.graphics.Rect, and getMapView hands back the Android View that shows the map.
 */
package com.selbetix.obn.map.ko;

import app.listener.MapListener;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.selbetix.obn.common.Area;
import com.selbetix.obn.common.Location;

import java.util.ArrayList;

public interface KoMapController extends app.api.MapController2
{
	@Override
	void addListener(MapListener listener);

	@Override
	void addMapSymbol(int idx, int level, Location location, int iconIdx);

	@Override
	void addMapSymbolText(int idx, int level, Location location, String text, int resourceIdx);

	@Override
	int addPolygon(ArrayList<Location> posList, int colSurface, int colSide, int level);

	@Override
	void changeMapIdx(int mapIdx);

	@Override
	void changeRouteMode(int idx, int mode);

	@Override
	void changeTheme(boolean day);

	@Override
	void clearRoute();

	@Override
	int convertRGIconToExtSymbolIdx(int nGuideIconCode);

	/**
	 * The two fitArea forms differ in their input: this one takes an Area with a screen Rect and
	 * an int type, and the next takes the top-left and bottom-right corners as two Locations.
	 */
	@Override
	void fitArea(Area area, Rect rect, int type);

	@Override
	void fitArea(Location topleftPos, Location bottomrightPos);

	/**
	 * Resolves from an int admin code instead of from a Location; that is the kind of value
	 * getAdminCode(Location) returns.
	 */
	String getAddress(int adminCode);

	@Override
	String getAddress(Location destLoc);

	/**
	 * Unlike the overload above, this one returns void and takes an AddressCallback, so any
	 * address can reach the caller only through that callback.
	 */
	@Override
	void getAddress(Location loc, AddressCallback addressCallback);

	int getAdminCode(Location location);

	@Override
	Location getCarLocation();

	@Override
	Location getCenterLocation();

	@Override
	boolean getLocationValid();

	@Override
	int getMapAngle();

	@Override
	Area getMapArea();

	@Override
	int getMapIdx();

	@Override
	int getMapLevel();

	@Override
	int getMapParam(int nParamNo);

	@Override
	float getMapPitch();

	@Override
	int getMapTouchMode();

	@Override
	View getMapView(Context context);

	@Override
	int getRouteMode(int idx);

	@Override
	int getViewMode(int mapIdx);

	@Override
	void highlightRoute(int idx);

	@Override
	boolean isBatterySaveMode();

	@Override
	boolean isCarSync();

	@Override
	boolean isDayTheme();

	@Override
	boolean isMapViewValid();

	@Override
	void moveCarCenter(int x, int y);

	@Override
	void moveMap(Location location, boolean drawAndSwapBuffer);

	@Override
	void moveToCarPosition();

	@Override
	void pauseMapDrawing();

	@Override
	void prepareParentViewRemoving();

	void refreshMap();

	@Override
	void removeAllMapSymbol();

	@Override
	void removeListener(MapListener listener);

	@Override
	void removeMapSymbolById(int idx);

	@Override
	void removeMapSymbolByImageIndex(int iconIdx, int level);

	@Override
	void removePolygon(int idx, int level);

	@Override
	void resumeMapDrwaing();

	@Override
	void setBatterySaveMode(boolean bBatterySaveMode);

	@Override
	void setCarLocation(Location location, boolean loaccuracy);

	@Override
	void setCurrentSpeed(int speed);

	@Override
	void setDriveRoute();

	@Override
	void setLocationValid(boolean isValid);

	@Override
	void setMapAngle(int mapAngle);

	@Override
	void setMapFrameRateLevel(int nLevel);

	@Override
	void setMapLayerVisibility(int layerId, boolean visibility);

	@Override
	void setMapLevel(int idx, boolean level);

	@Override
	void setMapParam(int nParamNo, int nParamValue);

	@Override
	void setMapPitch(float pitch);

	@Override
	void setMapTouchMode(int nTouchMode);

	@Override
	void setMapVisibleRect(Rect rect);

	@Override
	void setOilType(int oilType);

	/**
	 * Overloaded with the next method, which takes the same three arguments plus a trailing int
	 * type.
	 */
	@Override
	void setOverviewRoute(boolean change, Rect rect, boolean disableAutoZoom);

	@Override
	void setOverviewRoute(boolean change, Rect rect, boolean disableAutoZoom, int type);

	@Override
	void setTurnArrow(int idx, int level);

	@Override
	void setViewMode(int idx, int level, boolean setViewMode);

	@Override
	void setWayPoint(int level, Location location);

	@Override
	void showCTTLine(boolean show);

	@Override
	void showMapCenterLine(boolean show);

	@Override
	void showMapTargetLine(boolean show, Location location);

	@Override
	void showRouteBubble(boolean show, boolean moveMapCenter, String text1, String text2);

	@Override
	void syncCarPosition(boolean animate, long timeMillis);

	@Override
	void updatRouteBubble(String strTime, int offsetX, int offsetY);

	@Override
	void zoomIn();

	@Override
	void zoomOut();
}
