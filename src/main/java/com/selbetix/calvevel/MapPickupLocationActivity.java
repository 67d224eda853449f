/*
 * Lets the user pick a location or POI on the map for one of three purposes, chosen by the "mode"
 * extra that the static factories set: adding a favorite, choosing a start point, or adding a
 * waypoint. onCreate reads the mode to set the title and select button, and in start mode it
 * places symbol 2155 at the goal location. A pick on the map, or a POI chosen in a search screen
 * started for result, goes back to the caller through setResult before the screen finishes.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.map.MapPickupLocationFragmentActivity;
import app.calvevel.NavigationManager;


public class MapPickupLocationActivity extends MapPickupLocationFragmentActivity {
	/**
	 * These are the values of the "mode" extra; MODE_START is also the default when the extra is
	 * missing.
	 */
	final static int MODE_FAVORITE = 0;
	final static int MODE_START = 1;
	final static int MODE_WAYPOINT = 2;
	public static Intent getAddFavoriteIntent(Context context, Location location, boolean isShowSearchText)
	{
		final Intent intent = new Intent(context, MapPickupLocationActivity.class);
		intent.putExtra("mode", MODE_FAVORITE);
    	intent.putExtra("default_location", location);
    	intent.putExtra("show_symbol", isShowSearchText);
		return intent;
    }
	
	public static Intent getAddFavoriteIntent(Context context, POIItem poi_item, boolean isShowSearchText)
	{
		final Intent intent = new Intent(context, MapPickupLocationActivity.class);
		intent.putExtra("mode", MODE_FAVORITE);
    	intent.putExtra("default_location", poi_item.GuideLocation);
    	intent.putExtra("show_symbol", isShowSearchText);
    	intent.putExtra("poi_item", poi_item);
		return intent;
    }
	
	public static Intent getAddWaypointIntent(Context context, POIItem poi_item, boolean isShowSearchText)
	{
		final Intent intent = new Intent(context, MapPickupLocationActivity.class);
		intent.putExtra("mode", MODE_WAYPOINT);
    	intent.putExtra("default_location", poi_item.GuideLocation);
    	intent.putExtra("show_symbol", isShowSearchText);
    	intent.putExtra("poi_item", poi_item);
		return intent;
    }
	
	/**
	 * This intent carries no show_symbol extra, so shouldShowCenterSymbol returns false in start
	 * mode.
	 */
	public static Intent getStartLocationIntent(Context context, Location current , Location goal)
	{
		final Intent intent = new Intent(context, MapPickupLocationActivity.class);
		intent.putExtra("mode", MODE_START);
    	intent.putExtra("default_location", current);
    	intent.putExtra("goal_location", goal);
		return intent;
    }
	
	public MapPickupLocationActivity() {
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}
	
    private int mode;
    
    @Override
    protected void openMainMap() {
    	super.openMainMap();
    	// Clears the goal symbol that onCreate adds under this same id in start mode.
    	mMapFragment.removeSymbolById(2155);
    }
    
    @Override
    protected boolean shouldShowCenterSymbol() {
    	return getIntent().getBooleanExtra("show_symbol", false);
    }
    
    @Override
    protected boolean shouldShowTargetLine() {
    	// Reads the mode from the intent itself, so the result does not depend on onCreate having
    	// already set the field. Favorite and waypoint modes show the target line; start mode does
    	// not.
    	mode = getIntent().getIntExtra("mode", MODE_START);
        return mode == MODE_WAYPOINT || mode == MODE_FAVORITE;
    }
    
    
    @Override
    protected Location getInitialLocation() {
    	return getIntent().getParcelableExtra("default_location");
    }
    
    @Override
    protected POIItem getInitialPoi() {
    	return getIntent().getParcelableExtra("poi_item");
    }

    @Override
    protected void onSearchClick() {
        final Intent intent = SearchMainActivity.getSearchResultPickingActivityIntent(
            this, NavigationManager.getInstance().getLastLocation(), getString(R.string.search_pick_location_title)
        );
        // Request code 1000 is the one onActivityResult matches to handle the picked POI.
        startActivityForResult(intent, 1000);
    }
    
    @Override
    protected void onSelectLocation(Location location) {
    	Intent data = new Intent();
    	data.putExtra("location", location);
    	setResult(RESULT_OK, data);
		finish();
    }
    
    @Override
    protected void onSelectPoi(POIItem poi_item) {
    	Intent data = new Intent();
    	data.putExtra("poi_item", poi_item);
    	setResult(RESULT_OK, data);
		finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// In start mode the caller gets only the POI's location under "location", the same shape
    	// onSelectLocation returns. In the other modes the search screen's result intent is passed
    	// back unchanged. Any other request code or a cancelled search falls through to the
    	// superclass.
    	if(resultCode == RESULT_OK && requestCode == 1000){
        	POIItem poi = data.getParcelableExtra("poi_item");
        	if (this.mode == MODE_START) {
        	    final Intent result = new Intent();
        	    result.putExtra("location", poi.location);
        	    setResult(RESULT_OK, result);
        	} else {
        	    setResult(RESULT_OK, data);
        	}
			finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		mode = intent.getIntExtra("mode", MODE_START);
		if(mode==MODE_FAVORITE)
		{
			setTitle(R.string.map_pick_location_title);
			updateSelectButton(getString(R.string.favorite_pick_location_title));
		}
		else if(mode==MODE_START)
		{
			setTitle(R.string.start_pick_location_title);
			// Placing the symbol is best effort: any exception from reading the goal or adding the
			// symbol is printed, and the screen still opens.
			try{
				Location goal = intent.getParcelableExtra("goal_location");
				mMapFragment.removeAllSymbols();
				mMapFragment.addSymbol(
						2155,
						2155, 
						goal);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if (mode==MODE_WAYPOINT)
		{ 
			setTitle(R.string.map_pick_location_title);
			updateSelectButton(getString(R.string.waypoint_pick_location_title));
		}
    }
}
