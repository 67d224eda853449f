/*
 * Shows a list of on/off switches for safety guidance alerts and keeps each switch in the engine's
 * SettingsStore. onCreate gets the store from EngineManager and finishes right away if there is
 * none. setupList then reads the caption array, loads the stored states into switchStates and
 * gives SettingItem rows to SettingListAdapter. When a row is tapped, the adapter calls
 * handleMessage with its position, which flips that state, writes it under the key for that
 * position and refreshes the list. Row positions are used directly as LIST_ID_RG_* indices, so the
 * order of the caption array has to match these constants.
 */
package com.selbetix.calvevel.setting;

import com.selbetix.calvevel.R;
import app.api.SettingsStore;
import app.calvevel.EngineManager;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

public class SafetyGuidanceSettingFragmentActivity extends BaseFragmentActivity implements SettingListAdapter.SwitchHandler {

    /**
     * Row positions, which are also indices into switchStates; loadSwitchStates and
     * saveSwitchState map each one to a single settings key.
     */
    static final int LIST_ID_RG_FIXED_SPEED_CAM = 0;
    static final int LIST_ID_RG_MOVALBLE_SPEED_CAM = 1;
    static final int LIST_ID_RG_TRAFFIC_COLLECT_CAM = 2;
    static final int LIST_ID_RG_TRAFFIC_SIGNAL_CAM = 3;
    static final int LIST_ID_RG_PARKING_CAM = 4;
    static final int LIST_ID_RG_BUS_SPEED_CAM = 5;
    static final int LIST_ID_RG_SEATBELT_CAM_GUIDE = 6;
    static final int LIST_ID_RG_LANE_CAM_GUIDE = 7;
    static final int LIST_ID_RG_BUS_ONLY_LANE_CAM = 8;
    static final int LIST_ID_RG_CHILDREN_PROTECTION_ZONE = 9;
    static final int LIST_ID_RG_SPEED_BUMP = 10;
    static final int LIST_ID_RG_INTERRUPT_CAM = 11;
    static final int LIST_ID_RG_ILLEGAL_TRACKING_CAM = 12;
    static final int LIST_ID_RG_SHOULDER_ROAD_CAM = 13;
    static final int LIST_ID_RG_RAMP_METERING_CAM = 14;
    static final int LIST_ID_RG_RAIL_CROSSING = 15;
    static final int LIST_ID_RG_OVER_LOAD = 16;
    static final int LIST_ID_RG_POOR_LOAD = 17;
    static final int LIST_ID_RG_CURVE_GUIDE = 18;
    static final int LIST_ID_RG_NARROW_ROAD_GUIDE = 19;


    /**
     * Comes from EngineManager in onCreate; every load and save of a switch goes through it.
     */
    private SettingsStore settings;

    private RecyclerView recyclerView;
    private SettingListAdapter adapter;
    /**
     * Rows handed to the adapter; handleMessage looks up the tapped row here by position.
     */
    private ArrayList itemList;
    /**
     * Index i holds the state shown for caption i.
     */
    private boolean[] switchStates = null;

    public SafetyGuidanceSettingFragmentActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    public SafetyGuidanceSettingFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Loads the states first so that switchStates[i] is ready when row i is built.
     */
    private ArrayList createItemList() {
        final String[] captions = getResources().getStringArray(R.array.setting_safe_guidance);
        final int length = captions.length;

        loadSwitchStates(length);

        final ArrayList list = new ArrayList();
        for (int i = 0; i < length; i++) {
            // row style: top for the first row, bottom for the last, middle otherwise
            int type = SettingItem.GROUP_POS_MIDDLE;
            // With a single caption, i == 0 wins, so the only row gets the top style.
            if (i == 0) type = SettingItem.GROUP_POS_TOP;
            else if (i == (length - 1)) type = SettingItem.GROUP_POS_BOTTOM;
            // Example: with 20 captions, row 0 gets the top style, row 19 the bottom style and
            // rows 1 to 18 the middle style.
            final SettingItem item = new SettingItem().initCheck(captions[i], switchStates[i], type);
            list.add(item);
        }

        return list;
    }


    /**
     * Each call builds new rows and a new adapter from the store, so the list shows the current
     * stored values. The layout manager and adapter are attached only when the layout has a
     * recycler_view.
     */
    private void setupList() {
        itemList = createItemList();
        adapter = new SettingListAdapter(this);
        adapter.setSwitchHandler(this);
        adapter.setItemList(itemList);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (null != recyclerView) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * A key that has never been written reads as true, so every alert starts switched on. Indices
     * 0 to 19 are all written, so length must be at least 20.
     */
    private void loadSwitchStates(final int length) {
        if (switchStates == null) {
            // Allocated only on the first call with the caption count; later calls overwrite the
            // same array.
            switchStates = new boolean[length];
        }

        switchStates[LIST_ID_RG_FIXED_SPEED_CAM] = settings.getBooleanValue("SETTING_RG_FIXED_SPEED_CAM", true);
        switchStates[LIST_ID_RG_MOVALBLE_SPEED_CAM] = settings.getBooleanValue("SETTING_RG_MOVALBLE_SPEED_CAM", true);
        switchStates[LIST_ID_RG_TRAFFIC_COLLECT_CAM] = settings.getBooleanValue("SETTING_RG_TRAFFIC_COLLECT_CAM", true);
        switchStates[LIST_ID_RG_TRAFFIC_SIGNAL_CAM] = settings.getBooleanValue("SETTING_RG_TRAFFIC_SIGNAL_CAM", true);
        switchStates[LIST_ID_RG_PARKING_CAM] = settings.getBooleanValue("SETTING_RG_PARKING_CAM", true);
        switchStates[LIST_ID_RG_BUS_SPEED_CAM] = settings.getBooleanValue("SETTING_RG_BUS_SPEED_CAM", true);
        switchStates[LIST_ID_RG_SEATBELT_CAM_GUIDE] = settings.getBooleanValue("SETTING_RG_SEATBELT_CAM_GUIDE", true);
        switchStates[LIST_ID_RG_LANE_CAM_GUIDE] = settings.getBooleanValue("SETTING_RG_LANE_CAM_GUIDE", true);
        switchStates[LIST_ID_RG_BUS_ONLY_LANE_CAM] = settings.getBooleanValue("SETTING_RG_BUS_ONLY_LANE_CAM", true);
        switchStates[LIST_ID_RG_CHILDREN_PROTECTION_ZONE] = settings.getBooleanValue("SETTING_RG_CHILDREN_PROTECTION_ZONE", true);
        switchStates[LIST_ID_RG_SPEED_BUMP] = settings.getBooleanValue("SETTING_RG_SPEED_BUMP", true);
        switchStates[LIST_ID_RG_INTERRUPT_CAM] = settings.getBooleanValue("SETTING_RG_INTERRUPT_CAM", true);
        switchStates[LIST_ID_RG_ILLEGAL_TRACKING_CAM] = settings.getBooleanValue("SETTING_RG_ILLEGAL_TRACKING_CAM", true);
        switchStates[LIST_ID_RG_SHOULDER_ROAD_CAM] = settings.getBooleanValue("SETTING_RG_SHOULDER_ROAD_CAM", true);
        switchStates[LIST_ID_RG_RAMP_METERING_CAM] = settings.getBooleanValue("SETTING_RG_RAMP_METERING_CAM", true);
        switchStates[LIST_ID_RG_RAIL_CROSSING] = settings.getBooleanValue("SETTING_RG_RAIL_CROSSING", true);
        switchStates[LIST_ID_RG_OVER_LOAD] = settings.getBooleanValue("SETTING_RG_OVER_LOAD", true);
        switchStates[LIST_ID_RG_POOR_LOAD] = settings.getBooleanValue("SETTING_RG_POOR_LOAD", true);
        switchStates[LIST_ID_RG_CURVE_GUIDE] = settings.getBooleanValue("SETTING_RG_CURVE_GUIDE", true);
        switchStates[LIST_ID_RG_NARROW_ROAD_GUIDE] = settings.getBooleanValue("SETTING_RG_NARROW_ROAD_GUIDE", true);
    }

    /**
     * Writes newState under the key that matches position; positions outside 0 to 19 write
     * nothing.
     */
    private void saveSwitchState(final int position, final boolean newState) {
        // Returns early if no load has created switchStates yet.
        if (switchStates == null) {
            return;
        }

        if (position == LIST_ID_RG_FIXED_SPEED_CAM) {
            settings.setValue("SETTING_RG_FIXED_SPEED_CAM", newState);
        } else if (position == LIST_ID_RG_MOVALBLE_SPEED_CAM) {
            settings.setValue("SETTING_RG_MOVALBLE_SPEED_CAM", newState);
        } else if (position == LIST_ID_RG_TRAFFIC_COLLECT_CAM) {
            settings.setValue("SETTING_RG_TRAFFIC_COLLECT_CAM", newState);
        } else if (position == LIST_ID_RG_TRAFFIC_SIGNAL_CAM) {
            settings.setValue("SETTING_RG_TRAFFIC_SIGNAL_CAM", newState);
        } else if (position == LIST_ID_RG_PARKING_CAM) {
            settings.setValue("SETTING_RG_PARKING_CAM", newState);
        } else if (position == LIST_ID_RG_BUS_SPEED_CAM) {
            settings.setValue("SETTING_RG_BUS_SPEED_CAM", newState);
        } else if (position == LIST_ID_RG_SEATBELT_CAM_GUIDE) {
            settings.setValue("SETTING_RG_SEATBELT_CAM_GUIDE", newState);
        } else if (position == LIST_ID_RG_LANE_CAM_GUIDE) {
            settings.setValue("SETTING_RG_LANE_CAM_GUIDE", newState);
        } else if (position == LIST_ID_RG_BUS_ONLY_LANE_CAM) {
            settings.setValue("SETTING_RG_BUS_ONLY_LANE_CAM", newState);
        } else if (position == LIST_ID_RG_CHILDREN_PROTECTION_ZONE) {
            settings.setValue("SETTING_RG_CHILDREN_PROTECTION_ZONE", newState);
        } else if (position == LIST_ID_RG_SPEED_BUMP) {
            settings.setValue("SETTING_RG_SPEED_BUMP", newState);
        } else if (position == LIST_ID_RG_INTERRUPT_CAM) {
            settings.setValue("SETTING_RG_INTERRUPT_CAM", newState);
        } else if (position == LIST_ID_RG_ILLEGAL_TRACKING_CAM) {
            settings.setValue("SETTING_RG_ILLEGAL_TRACKING_CAM", newState);
        } else if (position == LIST_ID_RG_SHOULDER_ROAD_CAM) {
            settings.setValue("SETTING_RG_SHOULDER_ROAD_CAM", newState);
        } else if (position == LIST_ID_RG_RAMP_METERING_CAM) {
            settings.setValue("SETTING_RG_RAMP_METERING_CAM", newState);
        } else if (position == LIST_ID_RG_RAIL_CROSSING) {
            settings.setValue("SETTING_RG_RAIL_CROSSING", newState);
        } else if (position == LIST_ID_RG_OVER_LOAD) {
            settings.setValue("SETTING_RG_OVER_LOAD", newState);
        } else if (position == LIST_ID_RG_POOR_LOAD) {
            settings.setValue("SETTING_RG_POOR_LOAD", newState);
        } else if (position == LIST_ID_RG_CURVE_GUIDE) {
            settings.setValue("SETTING_RG_CURVE_GUIDE", newState);
        } else if (position == LIST_ID_RG_NARROW_ROAD_GUIDE) {
            settings.setValue("SETTING_RG_NARROW_ROAD_GUIDE", newState);
        }
    }


    /**
     * Called by the adapter with the tapped row's position. It keeps three copies in step:
     * switchStates, the row's switchOn flag and the store. Example: tapping row 10 while it is on
     * sets switchStates[10] and the row to false, then stores false under SETTING_RG_SPEED_BUMP.
     */
    @Override
    public void handleMessage(final int position) {
        if (itemList == null)
            return;

        final SettingItem item = (SettingItem) itemList.get(position);
        if (item == null)
            return;

        // The new value comes from switchStates rather than from the row, so the array is the
        // source of the toggle.
        final boolean newState = !switchStates[position];
        switchStates[position] = newState;
        item.switchOn = newState;

        saveSwitchState(position, newState);

        // Redraws every row so the tapped switch shows its new state.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_layout);

        // When the store is missing, finish followed by return skips setupList, which reads the
        // store for every row.
        settings = EngineManager.getInstance().getSettingController();
        if (settings == null) {
            finish();
            return;
        }

        setupList();
    }

    @Override
    protected void onResume() {
        // Rebuilds the list from the store on each resume, so any values changed while the screen
        // was away are shown; onCreate has already built it once.
        setupList();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Setting the same adapter again makes the RecyclerView rebuild its rows after a
        // configuration change; this is skipped if setupList found no recycler view.
        if (null != recyclerView && null != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

}
