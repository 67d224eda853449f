/*
 * Edits the route search option setting as six check items, all stored in one int with one bit per
 * option. buildCheckItems decodes the saved value into optionChecked and selectedOptions, keeping
 * at most two options, then fills mCheckStateList. applyCheckState first asks ObnUiHelper for the
 * new selection after a tap. It then clears and re-checks the rows, refreshing only those that
 * changed. Finally it re-encodes the bits, reports the count to the listener and saves the value.
 * The listener comes either from newInstance or from the host in onAttach.
 */
package com.selbetix.obn.ui.setting.list;

import com.selbetix.obn.ui.setting.SettingItem;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;

public class RouteOptionFragment extends CategorySettingFragment {

    /**
     * Only the category code goes into the arguments; the listener is set directly on the
     * instance. A fragment the system recreates takes its host as the listener in onAttach.
     */
    public static RouteOptionFragment newInstance(int categoryCode, RouteOptionListener listener) {
        RouteOptionFragment fragment = new RouteOptionFragment();
        Bundle args = new Bundle();
        args.putInt("category_code", categoryCode);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public interface RouteOptionListener {
        void onRouteOptionCountChanged(int iChildCount);
    }

    private RouteOptionListener listener;


    /**
     * There are six slots, one per option. The index order must match both the rows in
     * buildCheckItems and the switch cases in applyCheckState.
     */
    public RouteOptionFragment() {
        super();
        selectedOptions = new ArrayList();
        optionChecked = new boolean[6];
    }

    /**
     * A raw list of Integer option indices, which applyCheckState casts back to int.
     */
    ArrayList selectedOptions;
    boolean[] optionChecked;

    private void setListener(RouteOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to newInstance is kept; the host is used only as a fallback.
        if (listener == null && context instanceof RouteOptionListener) {
            listener = (RouteOptionListener) context;
        }
    }

    @Override
    protected void buildCheckItems() {

        // Resets the helper's last touched option before the list is rebuilt.
        ObnUiHelper.setLastTouchedRouteOption(-1);

        // Other categories leave mCheckStateList untouched.
        if (mCategoryCode == SettingItem.SETTING_RP_OPTION) {
            int nRouteSearchOpt = mSettingController.getIntValue("SETTING_ROUTE_SEARCH_OPTION", 0);
            int iChildCount = 0;

            // Check at most two options, each read from its bit in the saved value
            for (int i = 0; i < 6; i++) {
                // Example: for a saved value of 0xC1, options 0 and 1 are checked, which makes the
                // count 2. Option 2's bit, 0x80, is set too, but it is forced false because the
                // count has already reached 2.
                if (iChildCount < 2) {
                    if ((i == 0) && ((nRouteSearchOpt & 1) == 1)) {
                        optionChecked[i] = true;
                    }

                    if ((i == 1) && ((nRouteSearchOpt & 0x40) == 0x40)) {
                        optionChecked[i] = true;
                    }

                    if ((i == 2) && ((nRouteSearchOpt & 0x80) == 0x80)) {
                        optionChecked[i] = true;
                    }

                    if ((i == 3) && ((nRouteSearchOpt & 0x200) == 0x200)) {
                        optionChecked[i] = true;
                    }

                    if ((i == 4) && ((nRouteSearchOpt & 0x100) == 0x100)) {
                        optionChecked[i] = true;
                    }

                    if ((i == 5) && ((nRouteSearchOpt & 8) == 8)) {
                        optionChecked[i] = true;
                    }
                } else {
                    optionChecked[i] = false;
                }

                if (optionChecked[i]) {
                    iChildCount++;
                    selectedOptions.add(i);
                }

            }

            mCheckStateList = new ArrayList<>();
            mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rp_recommmed), optionChecked[0]));
            mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rp_shortest_time), optionChecked[1]));
            mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rp_free_way), optionChecked[2]));
            mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rp_avoid_motorway), optionChecked[3]));
            mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rp_hiway), optionChecked[4]));
            mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rp_shortest_distance), optionChecked[5]));
        }
    }


    @Override
    protected void applyCheckState(int position, boolean checked) {
        // The helper returns the updated index list for the tapped position. A null result aborts
        // before any row or saved value changes.
        selectedOptions = ObnUiHelper.getSelectedOptionList(position, selectedOptions);
        int value;

        if (selectedOptions == null) {
            Log.e("RPOptions", "checkedList is null");
            return;
        }

        int i, j;
        // The first pass unchecks everything, notifying only the rows that were checked.
        for (i = 0, value = 0; i < 6; i++) {
            optionChecked[i] = false;

            if (mCheckStateList.get(i).checked) {
                mCheckStateList.get(i).checked = false;
                mAdapter.notifyItemChanged(i);
            }
        }

        // Rebuild the saved bit value from the selected option indices
        for (i = 0, value = 0; i < selectedOptions.size(); i++) {
            j = (int) selectedOptions.get(i);
            optionChecked[j] = true;

            // The bits mirror those in buildCheckItems. For example, a selection of [0, 3] gives 1
            // | 0x200 = 0x201.
            switch (j) {
                case 0:
                    value |= 1;
                    break;

                case 1:
                    value |= 0x40;
                    break;

                case 2:
                    value |= 0x80;
                    break;

                case 3:
                    value |= 0x200;
                    break;

                case 4:
                    value |= 0x100;
                    break;

                case 5:
                    value |= 8;
                    break;
            }

            // Notifies only the rows whose state actually changes.
            if (!mCheckStateList.get(j).checked) {
                mCheckStateList.get(j).checked = true;
                mAdapter.notifyItemChanged(j);
            }
        }

        // The value is saved only when a listener exists and at least one option is selected; an
        // empty selection leaves the stored setting as it was.
        if (listener != null) {
            listener.onRouteOptionCountChanged(selectedOptions.size());

            if (selectedOptions.size() > 0) {
                mSettingController.setValue("SETTING_ROUTE_SEARCH_OPTION", value);
            }
        }
    }


}
