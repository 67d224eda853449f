/*
 * Dialog activity for choosing a route's start point: the current position, a default choice
 * handled by the subclass, home, or office. onCreate registers for location updates, wires up the
 * rows, and disables home or office when they cannot be used. onClick turns the chosen row into a
 * location and an address, hands them to onLocationSelected and finishes. A location update with
 * GPS good enough for route planning also reports an address and finishes. onDestroy unregisters
 * the listener.
 */
package com.selbetix.obn.ui.popup;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseDialog;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.RoutePlanner;
import app.listener.LocationListener;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.api.LocationController2;

public abstract class PopupStartLocationFragmentActivity extends BaseDialog implements View.OnClickListener, LocationListener {
   /**
    * Set in onCreate and cleared in onDestroy. The click and location callbacks rely on it being
    * set.
    */
   private LocationController2 locationController;

   public Location getCarLocation() {
      return EngineManager.getInstance().getMapController().getCarLocation();
   }

   /**
    * All rows and the close button share this handler. The close button finishes without reporting
    * a selection.
    */
   public void onClick(View view) {
      Location location = null;
      String address = null;
      int id = view.getId();
      if (id == R.id.id_popup_dialog_fragment_close_button) {
         this.finish();
      } else {
         if (id == R.id.id_popup_start_location_dialog_fragment_setting_layout1) {
            // Takes the last known fix. It falls back to the car location when that fix is null or
            // fails the validity check.
            location = this.locationController.getLastLocation();
            if (location == null || EngineManager.getInstance().getUtilsController().checkValidLocation(location) == false) {
               location = EngineManager.getInstance().getMapController().getCarLocation();
            }

            address = EngineManager.getInstance().getMapController().getAddress(location);
         } else if (id == R.id.id_popup_start_location_dialog_fragment_setting_layout2) {
            // The default row leaves location null, so the check below neither reports nor
            // finishes; the subclass handles it entirely.
            this.onDefaultSelected();
         } else if (id == R.id.id_popup_start_location_dialog_fragment_setting_layout3) {
            // The tag is set in onCreate only for a usable home or office. With no tag, location
            // stays null and nothing happens.
            location = (Location)view.getTag();
            address = this.getString(R.string.str_favorite_home);
         } else if (id == R.id.id_popup_start_location_dialog_fragment_setting_layout4) {
            location = (Location)view.getTag();
            address = this.getString(R.string.str_favorite_office);
         }

         // Only a resolved location reports the choice and closes the activity.
         if (location != null) {
            this.onLocationSelected(location, address);
            this.finish();
         }
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.locationController = EngineManager.getInstance().getLocationController();
      // Registered before the views exist, so onLocationChanged may fire at any point until
      // onDestroy.
      this.locationController.addListener(this);
      this.setContentView(R.layout.popup_start_location_dialog_fragment);
      LinearLayout currentPositionLayout = (LinearLayout)this.findViewById(R.id.id_popup_start_location_dialog_fragment_setting_layout1);
      LinearLayout recentDestinationLayout = (LinearLayout)this.findViewById(R.id.id_popup_start_location_dialog_fragment_setting_layout2);
      LinearLayout homeLayout = (LinearLayout)this.findViewById(R.id.id_popup_start_location_dialog_fragment_setting_layout3);
      LinearLayout officeLayout = (LinearLayout)this.findViewById(R.id.id_popup_start_location_dialog_fragment_setting_layout4);
      Button okButton = (Button)this.findViewById(R.id.id_popup_dialog_fragment_close_button);
      FavoriteDestinationApi favoriteController = EngineManager.getInstance().getUserDataController();
      LocationHelper helper = EngineManager.getInstance().getUtilsController();
      RoutePlanner RPController = EngineManager.getInstance().getRPController();
      // If any of the three controllers is missing, home and office stay enabled but untagged, so
      // clicking them does nothing.
      if (favoriteController != null && helper != null && RPController != null) {
         POIItem homeItem = favoriteController.getHomeItem();
         POIItem officeItem = favoriteController.getOfficeItem();
         // Home and office are only offered as start points when at least 5000 m away from the goal
         if (homeItem == null || helper.checkValidLocation(homeItem.GuideLocation) == false || helper.getDistanceMeter(RPController.getGoalLocation(), homeItem.GuideLocation) < 5000) {
            homeLayout.setEnabled(false);
         } else {
            homeLayout.setTag(homeItem.GuideLocation);
         }

         if (officeItem == null || helper.checkValidLocation(officeItem.GuideLocation) == false || helper.getDistanceMeter(RPController.getGoalLocation(), officeItem.GuideLocation) < 5000) {
            officeLayout.setEnabled(false);
         } else {
            officeLayout.setTag(officeItem.GuideLocation);
         }
      }

      currentPositionLayout.setOnClickListener(this);
      recentDestinationLayout.setOnClickListener(this);
      homeLayout.setOnClickListener(this);
      officeLayout.setOnClickListener(this);
      // The close button reuses the shared handler, which matches its id first.
      okButton.setOnClickListener(this);
      ProductConfig.setTypeFace((ViewGroup)this.getWindow().getDecorView());
   }

   protected void onDestroy() {
      super.onDestroy();
      // Unregisters before clearing the field, so no update arrives afterwards.
      this.locationController.removeListener(this);
      this.locationController = null;
   }

   /**
    * Called when the default row is picked. The activity does not finish on its own for this
    * choice.
    */
   protected abstract void onDefaultSelected();

   /**
    * The receiver for a chosen start point. The location may be null when the call comes from
    * onLocationChanged.
    */
   protected abstract void onLocationSelected(Location location, String address);

   public void onLocationChanged(Location newLocation) {
      // Acts only when the controller reports GPS valid for route planning. It passes a null
      // location with the address of the new fix, then finishes.
      if (this.locationController.validGPSForRP() && newLocation != null) {
         this.onLocationSelected(null, EngineManager.getInstance().getMapController().getAddress(newLocation));
         this.finish();
      }

   }

   public void onLocationTimeout() {
   }

   public void onLocationValidChanged(boolean validLocation, int gpsAccuracy) {
   }
}
