/*
 * Shows a single-choice list of options for one settings category, such as toll car type, car
 * icon, app language, fuel type or address display, and writes the tapped choice back to the
 * shared settings store. The fragment reads the category from its arguments and fetches the
 * settings store before it builds the adapter, because the adapter fills the shared options list
 * from that store in its constructor. Each row's checked flag comes from the stored value. A tap
 * moves the single check mark, saves the value mapped to that row and refreshes the changed rows.
 * Stored values are integers, and how they map to row positions differs by category.
 */
package com.selbetix.obn.ui.setting.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.obn.ui.setting.SettingItem;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;

import java.util.ArrayList;

public class SettingOptionFragment extends GridRecyclerFragment {

    /**
     * Category constant taken from the "category_code" argument. Both buildOptions and saveOption
     * switch on it, so a value they do not list gives an empty list, and taps in that list save
     * nothing.
     */
    private int categoryCode;
    private SettingsStore settingController;
    /**
     * Raw list of SettingOption rows shared by the adapter and its view holders, indexed by
     * adapter position and rebuilt in full by buildOptions.
     */
    private ArrayList options;
    private GridAdapter adapter;


    /**
     * Puts the category in the arguments bundle so onActivityCreated can read it back.
     */
    public static SettingOptionFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt("category_code", category);
        SettingOptionFragment fragment = new SettingOptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: categoryCode and settingController must be set before createAdapter,
        // because the adapter constructor calls buildOptions, which reads both.
        categoryCode = getArguments().getInt("category_code");
        settingController = EngineManager.getInstance().getSettingController();
        adapter = createAdapter(categoryCode);
        setAdapter(adapter);
    }

    /**
     * The category is passed on, but buildOptions fills the list from the categoryCode field
     * rather than from this parameter.
     */
    private GridAdapter createAdapter(int category) {
        return new SettingOptionAdapter(category);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops only the settings store reference when the view is destroyed; the options list and
        // adapter are kept.
        settingController = null;
    }


    /**
     * Grid adapter over the options list, using the radio row layout and the column count from
     * ProductConfig.RouteListSettings; it builds its rows once, at construction.
     */
    class SettingOptionAdapter extends GridAdapter {

        public SettingOptionAdapter(int category) {
            super(getActivity(), ProductConfig.RouteListSettings.GridColumnCount);
            setLayoutInfo(R.layout.list_item_setting_radio,
                          R.id.id_list_item_setting_radio_text, 0, false);

            // Rows are built here rather than on bind, so each checked state reflects the store as
            // it was read when the adapter was created.
            buildOptions();
            notifyDataSetChanged();
        }


        /**
         * Recreates the options list for the current category. A row starts checked only when the
         * stored value equals the value that row would save, so a stored value that matches no row
         * leaves every row unchecked.
         */
        void buildOptions() {
            options = new ArrayList();
            int current;
            switch (categoryCode) {
                // Stored values 1 to 6 map to rows 0 to 5 (row i stands for value i + 1), and 1 is
                // used when nothing is stored. Each row here has both a title and a description.
                case SettingItem.SETTING_CAR_TYPE: // car toll type
                    current = settingController.getIntValue("SETTING_CAR_TOLL_TYPE", 1);
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_1),
                                                  getStringOrEmpty(
                                                          R.string.str_setting_item_car_1_desc),
                                                  current == 1));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_2),
                                                  getStringOrEmpty(
                                                          R.string.str_setting_item_car_2_desc),
                                                  current == 2));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_3),
                                                  getStringOrEmpty(
                                                          R.string.str_setting_item_car_3_desc),
                                                  current == 3));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_4),
                                                  getStringOrEmpty(
                                                          R.string.str_setting_item_car_4_desc),
                                                  current == 4));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_5),
                                                  getStringOrEmpty(
                                                          R.string.str_setting_item_car_5_desc),
                                                  current == 5));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_6),
                                                  getStringOrEmpty(
                                                          R.string.str_setting_item_car_6_desc),
                                                  current == 6));
                    break;
                // Here the stored value equals the row index, 0 to 3, with 0 as the default. These
                // rows use the label-only constructor, so their description is null and is hidden
                // on bind.
                case SettingItem.SETTING_CAR_ICON: // car marker icon
                    current = settingController.getIntValue("SETTING_CAR_SYMBOL", 0);
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_icon_1),
                                                  current == 0));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_icon_2),
                                                  current == 1));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_icon_3),
                                                  current == 2));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_icon_4),
                                                  current == 3));
                    break;
                // Same mapping, with the index equal to the value, 0 to 2; the default is 0, the
                // system-language row.
                case SettingItem.SETTING_DEVELOPER_LANGUAGE: // app language
                    current = settingController.getIntValue("SETTING_APP_LANGUAGE", 0);

                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_language_system),
                                                  current == 0));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_language_korean),
                                                  current == 1));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_language_english),
                                                  current == 2));
                    break;
                // Rows are matched against the SettingsStore fuel constants, but saveOption writes
                // position + 1. For a saved row to read back as checked, the constant compared in
                // row i must equal i + 1.
                case SettingItem.SETTING_MAP_OIL_TYPE: // car fuel type
                    current = settingController.getIntValue("SETTING_CAR_OIL_TYPE", SettingsStore.CAR_OIL_TYPE_GASOLINE);

                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_oil_gasoline),
                                                  current == SettingsStore.CAR_OIL_TYPE_GASOLINE));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_oil_diesel),
                                                  current == SettingsStore.CAR_OIL_TYPE_DIESEL));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_oil_lpg),
                                                  current == SettingsStore.CAR_OIL_TYPE_LPG));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_oil_super_gasoline),
                                                  current ==
                                                  SettingsStore.CAR_OIL_TYPE_HG_GASOLINE));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_car_oil_electric),
                                                  current == SettingsStore.CAR_OIL_TYPE_EV));
                    break;
                // The mapping is reversed here: the road-name row is checked for a stored 1, and
                // the code row for a stored 0, which is the default.
                case SettingItem.SETTING_ADDRESS_TYPE: // address search display
                    current = settingController.getIntValue("SETTING_SEARCH_STREET_ADDRESS", 0);

                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_address_road_name),
                                                  current == 1));
                    options.add(new SettingOption(getStringOrEmpty(
                            R.string.str_setting_item_address_code),
                                                  current == 0));
                    break;
            }


            // Records the row count in the inherited mItemCount; it is 0 for a category the switch
            // does not list.
            mItemCount = options.size();
        }

        /**
         * Writes the value for the tapped row, applying the reverse of each buildOptions mapping.
         * For example, tapping position 2 stores 3 for the toll car type but 2 for the car icon.
         */
        void saveOption(int position) {
            switch (categoryCode) {
                case SettingItem.SETTING_CAR_TYPE:
                    settingController.setValue("SETTING_CAR_TOLL_TYPE", position + 1);
                    break;
                case SettingItem.SETTING_CAR_ICON:
                    settingController.setValue("SETTING_CAR_SYMBOL", position);
                    break;
                case SettingItem.SETTING_DEVELOPER_LANGUAGE:
                    settingController.setValue("SETTING_APP_LANGUAGE", position);
                    break;
                case SettingItem.SETTING_MAP_OIL_TYPE:
                    // Uses the same +1 offset as the toll car type, so the five rows write the
                    // values 1 to 5.
                    settingController.setValue("SETTING_CAR_OIL_TYPE", position + 1);
                    break;
                case SettingItem.SETTING_ADDRESS_TYPE:
                    // the first row (road name) is stored as 1
                    settingController.setValue("SETTING_SEARCH_STREET_ADDRESS",
                                               position == 0 ? 1 : 0);
                    break;
            }
        }

        /**
         * Inflates the base adapter's mLayoutResource and wraps it in a fresh
         * SettingOptionViewHolder for each row created.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext())
                                             .inflate(mLayoutResource, parent, false);
            return new SettingOptionViewHolder(convertView);
        }


        /**
         * View holder that binds one SettingOption and handles taps on its row.
         */
        class SettingOptionViewHolder extends ItemViewHolder {

            private final CheckedTextView checkBox;
            /**
             * Adapter position from the last bind, which onClick uses to choose the row to toggle
             * and save; it is 0 until bindView runs.
             */
            private int position;
            private TextView titleView;
            private TextView descriptionView;


            public SettingOptionViewHolder(View itemView) {
                super(itemView);
                position = 0;

                itemView.setOnClickListener(this);

                checkBox = (CheckedTextView) itemView.findViewById(R.id.id_list_item_setting_radio);

                titleView = (TextView) itemView.findViewById(R.id.id_list_item_setting_radio_text);

                descriptionView = (TextView) itemView.findViewById(
                        R.id.id_list_item_setting_sub_text);

                ProductConfig.setTypeFace((ViewGroup) itemView);
            }

            /**
             * Copies the label and checked state from the list entry at pos, and remembers pos for
             * clicks.
             */
            @Override
            public void bindView(int pos) {
                position = pos;

                SettingOption option = (SettingOption) options.get(position);

                titleView.setText(option.label);
                checkBox.setChecked(option.checked);
                // Both branches set the visibility because holders are reused: a row without a
                // description must hide the view that an earlier row may have shown.
                if (!TextUtils.isEmpty(option.description)) {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(option.description);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
            }

            /**
             * Keeps a single selection: every checked row is first unchecked and refreshed, then
             * the tapped row is toggled, saved and refreshed. Tapping the row that is already
             * checked leaves it checked, because the loop unchecks it and the later toggle sets it
             * again; its value is then saved again.
             */
            @Override
            public void onClick(View v) {
                super.onClick(v);

                int size = options.size();
                for (int i = 0; i < size; i++) {
                    if (((SettingOption) options.get(i)).checked) {
                        ((SettingOption) options.get(i)).toggle();
                        notifyItemChanged(i);
                    }
                }

                ((SettingOption) options.get(position)).toggle();
                // Saves after the toggle, using the position from the last bind, so the stored
                // value follows the row now shown as checked.
                saveOption(position);
                notifyItemChanged(position);
            }
        }
    }


    /**
     * Data for one row: its label, an optional description (null when built with the two-argument
     * constructor) and whether it is checked.
     */
    class SettingOption {
        String label;
        String description;
        boolean checked;

        public SettingOption(String label, boolean checked) {
            this.label = label;
            this.checked = checked;
        }

        public SettingOption(String label, String description, boolean checked) {
            this.label = label;
            this.description = description;
            this.checked = checked;
        }

        /**
         * Flips the flag only; callers must notify the adapter themselves, as onClick does.
         */
        public void toggle() {
            checked = !checked;
        }
    }

}
