/*
 * Base screen for reporting a map error at a location that each subclass supplies through
 * getReportLocation. onCreate centres a map on that location, marks it with symbol 507, and starts
 * an address lookup for the label. It also adds a MapErrorReportFragment whose category and
 * error-type buttons open list dialogs handled here. The edit menu item validates the form and
 * sends the report through CalvevelPrivateController with 1-based indices; on success it shows a
 * toast and goes back. The marker is added on start and resume and removed on pause, stop, back
 * and destroy. The map listener registered in onCreate is removed on back and on destroy.
 */
package com.selbetix.calvevel.ppr;

import com.selbetix.calvevel.R;
import app.api.LocationHelper;
import app.api.MapController2;
import app.error.Logger;
import app.listener.MapListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.LonLat;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.PPRResult;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.map.MapZoomControl;
import com.selbetix.obn.ui.popup.ListDialog;
import com.selbetix.obn.ui.popup.MessageDialog;
import com.selbetix.obn.ui.popup.PopupDialogFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public abstract class MapErrorReportFragmentActivity extends BaseFragmentActivity
implements MapErrorReportFragment.MapErrorReportFragmentListener, MapListener {

    /**
     * Tag shared by every dialog this screen shows, so onCreate can find and dismiss any one left
     * over from an earlier instance.
     */
    public static final String MAP_ERROR_POPUP = "MAP_ERROR_POPUP";

    /** Bitmask used to show Map. */
    public static final int SHOW_CONTROL_MAP = 0x00000100; // 256
    /** Bitmask used to show Menu Edit icon. */
    public static final int SHOW_CONTROL_MENU_EDIT = 0x04000000; // 67108864

    private TextView addressView;
    private MapZoomControl zoomControl;
    private ImageButton recenterButton;
    private ImageView crosshairView;

    /**
     * Engine map controller. This activity registers itself as its listener so it learns when the
     * map is being dragged.
     */
    MapController2 mapController;

    private MapFragment mapFragment;
    private MapErrorReportFragment reportFragment;

    /**
     * Set in onCreate only when the map fragment exists, and null otherwise. A null value skips
     * re-adding the marker and the address lookup.
     */
    private Location reportLocation = null;

    /**
     * Called in onCreate, by the recenter button and at submission. Each call asks the subclass
     * again, while reportLocation keeps the value read in onCreate.
     */
    protected abstract Location getReportLocation();

    public MapErrorReportFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Checks the form in order: category, error type, then text. It shows a message for the first
     * missing field and returns false, so later fields are not checked once one fails.
     */
    private boolean validateReport() {
        String[] categories = getResources().getStringArray(R.array.map_error_category);
        String[] errorTypes = getResources().getStringArray(R.array.map_error_type);
        MessageDialog popup;

        int categorySelection = reportFragment.getCategory();
        // Any index below 0, or at or past the array length, counts as unselected. With five
        // categories, index 4 passes and index 5 fails.
        if (categorySelection == -1 || categorySelection < 0 || categorySelection >= categories.length) {
            popup = MessageDialog.newInstance();
            popup.setMessage(getString(R.string.map_error_report_category_empty));
            popup.show(getSupportFragmentManager(), MAP_ERROR_POPUP);
            return false;
        }

        int errorTypeSelection = reportFragment.getErrorType();
        if (errorTypeSelection == -1 || errorTypeSelection < 0 || errorTypeSelection >= errorTypes.length) {
            popup = MessageDialog.newInstance();
            popup.setMessage(getString(R.string.map_error_report_error_type_empty));
            popup.show(getSupportFragmentManager(), MAP_ERROR_POPUP);
            return false;
        }

        String reportText = reportFragment.getReportText();
        // Both null from the fragment and empty text fail here.
        if (TextUtils.isEmpty(reportText)) {
            popup = MessageDialog.newInstance();
            popup.setMessage(getString(R.string.map_error_report_empty));
            popup.show(getSupportFragmentManager(), MAP_ERROR_POPUP);
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Does the same cleanup as onDestroy at back press as well; the success path of a
        // submission also ends here.
        if (mapFragment != null) {
            mapFragment.removeSymbolById(507);
        }

        if (mapController != null)
            mapController.removeListener(this);

        super.onBackPressed();
    }

    @Override
    public void onCategoryButtonClicked() {
        if (reportFragment != null) {
            ArrayList<String> categories = new ArrayList<String>(Arrays.asList(reportFragment
                    .getCategoryList()));
            // The dialog opens with the current selection marked. A pick dismisses it and stores
            // the index in the fragment, and the dialog carries the shared popup tag.
            ListDialog popup = ListDialog.newInstance(reportFragment.getCategory(), categories);
            popup.setTitle(getString(R.string.map_error_report_category));
            popup.setListener(new ListDialog.ListItemClickListener() {

                @Override
                public void onClick(ListDialog popup, int index) {
                    popup.dismiss();
                    getReportFragment().setCategory(index);
                }
            });
            popup.show(getSupportFragmentManager(), MAP_ERROR_POPUP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_map_error_report_fragment_activity);

        mapFragment = (MapFragment)getSupportFragmentManager().findFragmentById(R.id.preference_map_fragment);
        if (mapFragment != null) {
            reportLocation = getReportLocation();
            // Centres the map on the report location, sets level 12 and places the marker symbol,
            // all before reportLocation is used anywhere else.
            mapFragment.initMap(reportLocation, false, 1);
            mapFragment.setMapLevel(12);
            mapFragment.addSymbol(507, 507, reportLocation);
        }

        crosshairView = (ImageView)findViewById(R.id.crosshair_view);
        // The crosshair stays hidden on this screen.
        crosshairView.setVisibility(View.GONE);

        zoomControl = (MapZoomControl)findViewById(R.id.zoom_control);
        recenterButton = (ImageButton)findViewById(R.id.map_recenter);
        mapController =  EngineManager.getInstance().getMapController();

        if (mapController != null) {
            mapController.addListener(this);
        }

        // The button hides itself and moves the map back to the location the subclass reports.
        // onMapMoving shows it again when the map is dragged.
        recenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recenterButton.setVisibility(View.GONE);

                if (mapController != null && getReportLocation() != null) {
                    mapController.moveMap(getReportLocation(), false);
                }
            }
        });

        if (mapFragment != null)
            mapFragment.setCustomControl(zoomControl);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        reportFragment = new MapErrorReportFragment();
        reportFragment.setMapErrorReportFragmentListener(this);
        // The fragment gets this activity as its listener before the commit, so its button taps
        // reach the dialog handlers.
        fragmentTransaction.replace(R.id.preference_display_container, reportFragment, "map_error_fragment");
        fragmentTransaction.commit();

        if (savedInstanceState != null) {
            // getInt returns 0 for a missing key, so a bundle without these keys restores the
            // first category and the first error type.
            int categorySelection = savedInstanceState.getInt("category");
            int errorTypeSelection = savedInstanceState.getInt("errorType");
            reportFragment.setCategory(categorySelection);
            reportFragment.setErrorType(errorTypeSelection);
        }

        // Dismiss a popup left over from a previous instance.
        PopupDialogFragment popup = (PopupDialogFragment)getSupportFragmentManager().findFragmentByTag(MAP_ERROR_POPUP);
        if (popup != null)
            popup.dismiss();

        addressView = (TextView)findViewById(R.id.address_info_view);
        // This branch is only reached with a non-null location, which is set only when mapFragment
        // exists, so mapFragment is not null here. The callback writes the resolved address into
        // the label.
        if (reportLocation != null) {
            mapFragment.getAddress(reportLocation, new MapController2.AddressCallback() {

                @Override
                public void onAddressResponse(Location location, String address, boolean isEstimated) {
                    getAddressView().setText(address);

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (ProductConfig.RouteListSettings.UseEditOptionMenu)
            getMenuInflater().inflate(R.menu.option_menu_edit, menu);

        // Add menu according to title bar settings.
        if ((this.mShowControls & SHOW_CONTROL_MENU_EDIT) == SHOW_CONTROL_MENU_EDIT) {
            // Both menus can be inflated when the product flag and the SHOW_CONTROL_MENU_EDIT bit
            // are both set.
            getMenuInflater().inflate(R.menu.option_menu_edit_part, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mapFragment != null) {
            mapFragment.removeSymbolById(507);
        }

        if (mapController != null) {
            mapController.removeListener(this);
        }
    }

    @Override
    public void onErrorTypeButtonClicked() {
        if (reportFragment != null) {
            ArrayList<String> errorType = new ArrayList<String>(Arrays.asList(reportFragment
                    .getErrorTypeList()));
            // Same pattern as the category dialog, but for the error type list and selection.
            ListDialog popup = ListDialog.newInstance(reportFragment.getErrorType(), errorType);
            popup.setTitle(getString(R.string.map_error_report_error_type));
            popup.setListener(new ListDialog.ListItemClickListener() {

                @Override
                public void onClick(ListDialog popup, int index) {
                    popup.dismiss();
                    getReportFragment().setErrorType(index);
                }
            });
            popup.show(getSupportFragmentManager(), MAP_ERROR_POPUP);
        }
    }

    @Override
    public void onMapCarSynced() { }

    @Override
    public void onMapInit() { 
    }

    @Override
    public void onMapLevelChanged(int level, int prevLevel) { }

    @Override
    public void onMapLongTouched() { }

    @Override
    public void onMapMoved(Location location, int reason) {
    }

    @Override
    public void onMapMoving() {
        // Shows the recenter button once the map starts moving; the check avoids setting a
        // visibility it already has.
        if (recenterButton.getVisibility() != View.VISIBLE)
            recenterButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapRouteHighlighted(int id) { }

    @Override
    public void onMapSizeChanged(int width, int height) {
    }

    @Override
    public void onMapSymbolTouched(int type, Location hitLocation) { }

    @Override
    public void onMapTouched() { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.option_menu_edit:
            // Only the edit item is handled here, and every item still reaches the superclass at
            // the end.
            if (validateReport()) {
                MapErrorReportFragment reportFragment = getReportFragment();
                if (reportFragment != null) {
                    int errorTypeSelection = reportFragment.getErrorType();
                    int categorySelection = reportFragment.getCategory();

                    String text = reportFragment.getReportText();
                    CalvevelPrivateController calvevelCtrl = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
                    MapController2 mapCtrl = EngineManager.getInstance().getMapController();
                    LocationHelper utilCtrl = EngineManager.getInstance().getUtilsController();
                    // If any controller is missing, the break leaves without sending anything or
                    // showing progress.
                    if (mapCtrl == null || utilCtrl == null || calvevelCtrl == null)
                        break;

                    LonLat lonlat = utilCtrl.convertLocationToLonLat(getReportLocation());

                    Logger.debug("MapErrorReportFragmentActivity", String.format(Locale.getDefault(), "category : %d, type : %d, lonlat : %s, reportText : %s", categorySelection + 1, errorTypeSelection + 1, lonlat.toString(), text));

                    showProgress(true);

                    // Indices are sent 1-based: category index 0 goes out as 1, and error type
                    // index 2 as 3. The log line above prints the same values.
                    calvevelCtrl.CustMapError(categorySelection + 1, errorTypeSelection + 1,
                            lonlat, 0, text, new CalvevelPrivateController.OnPPRHandler() {
                        @Override
                        public void onResult(final boolean bSucceed, final PPRResult result) {
                            // The result handler posts its work to the UI thread, because it hides
                            // progress and shows a dialog or toast.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showProgress(false);

                                    MessageDialog popup;
                                    if (bSucceed != true) {
                                        popup = MessageDialog.newInstance();
                                        popup.setMessage(getString(R.string.map_error_report_fail));
                                        popup.show(getSupportFragmentManager(), MAP_ERROR_POPUP);
                                    } else {
                                        ObnUiHelper.makeToastAlignCenter(MapErrorReportFragmentActivity.this, getString(R.string.map_error_report_complete), Toast.LENGTH_SHORT).show();
                                        // After success, onBackPressed removes the marker and the
                                        // map listener, then goes back.
                                        onBackPressed();
                                    }
                                }
                            });}
                    });
                }
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The marker is removed whenever the screen pauses or stops, and added again on start and
        // resume.
        if (mapFragment != null) {
            mapFragment.removeSymbolById(507);
        }
    }

    @Override
    public void onParcelDownloadProgressChanged(int progress) { }

    @Override
    protected void onResume() {
        super.onResume();

        if (mapFragment != null && reportLocation != null) {
            mapFragment.addSymbol(507, 507, reportLocation);
        }

        // Tells the shared event hub which screen is current, setting 88 again on every resume.
        NaviEventHub.getInstance().setCurrentActivityType(88);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the selected category and error type
        super.onSaveInstanceState(outState);
        // Stores the selected indices so onCreate can restore them into the new fragment after
        // recreation.
        outState.putInt("category", reportFragment.getCategory());
        outState.putInt("errorType", reportFragment.getErrorType());
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mapFragment != null && reportLocation != null)
            mapFragment.addSymbol(507, 507, reportLocation);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mapFragment != null) {
            mapFragment.removeSymbolById(507);
        }
    }

    private MapErrorReportFragment getReportFragment() {
        return reportFragment;
    }

    private TextView getAddressView() {
        return addressView;
    }
}
