/*
 * Lets the user pick one map frame-rate level from a single-choice list and stores the choice with
 * PreferenceHelper under PREF_SETTING_MAP_FRAME_RATE_LEVEL. onCreate reads the titles, subtitles
 * and stored level, then creates FrameRateAdapter. The adapter's constructor turns those lists
 * into ChoiceItem rows, so they must all be set before the adapter is made. Tapping a row calls
 * applyFrameRate, which moves the check mark to that row, stores its index and redraws. Each row
 * shows a title, an optional subtitle and two check boxes that mirror the same checked state.
 */
package com.selbetix.calvevel.setting;

import com.selbetix.calvevel.R;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calvevel.ProductConfig;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class Setting3DRenderingActivity extends BaseFragmentActivity {

    /**
     * Parallel to mSubTitleList: entry i of each belongs to row i.
     */
    protected ArrayList<String> mTitleList;
    protected ArrayList<String> mSubTitleList;
    protected ArrayList<Integer> mMainIconResList;
    protected ArrayList<Integer> mSubIconResList;
    /**
     * Indices of rows to show as disabled; when null, every row is enabled.
     */
    protected ArrayList<Integer> mDisabledIndexList;

    /**
     * Position of the checked row, read from preferences in onCreate; the adapter checks the row
     * at this index.
     */
    protected int mCheckedIndex = -1;
    /**
     * Filled by the FrameRateAdapter constructor with one item per title; replaced each time an
     * adapter is created.
     */
    protected ArrayList<ChoiceItem> mChoiceListItems;

    protected RecyclerView mRecyclerView;
    protected FrameRateAdapter mAdapter;

    public Setting3DRenderingActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_choice_list_two_icon);
        setTitle(R.string.setting_3d_rendering);

        String titles[] = getResources().getStringArray(R.array.setting_rendering_frame_rate);
        String subtitles[] = getResources().getStringArray(R.array.setting_rendering_frame_rate_sub);
        // The default of 0 checks the first row when no level has been stored yet.
        mCheckedIndex = PreferenceHelper.getIntValue(this, "PREF_SETTING_MAP_FRAME_RATE_LEVEL", 0);

        mTitleList = new ArrayList<>(Arrays.asList(titles));
        mSubTitleList = new ArrayList<>(Arrays.asList(subtitles));

        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Has to come after both lists are assigned, because the adapter constructor reads them
        // and mCheckedIndex.
        mAdapter = new FrameRateAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Clears every row's flag and then sets the one at index, so exactly one row ends up checked.
     * It then saves the index and redraws. Example: tapping the third row stores 2 and leaves only
     * that row checked.
     */
    private void applyFrameRate(int index) {
        for (int i = 0; i < mTitleList.size(); i++) {
            mChoiceListItems.get(i).checked = false;
        }
        mChoiceListItems.get(index).checked = true;

        if (index < mTitleList.size()) {
            PreferenceHelper.setValue(this, "PREF_SETTING_MAP_FRAME_RATE_LEVEL", index);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class ChoiceItem {
        String title;
        String subTitle;
        boolean enabled;
        boolean checked;

        ChoiceItem(String title, boolean enabled, boolean checked) {
            this.title = title;
            this.subTitle = null;
            this.enabled = enabled;
            this.checked = checked;
        }

        ChoiceItem(String title, String subTitle, boolean enabled, boolean checked) {
            this.title = title;
            this.subTitle = subTitle;
            this.enabled = enabled;
            this.checked = checked;
        }
    }

    public class FrameRateAdapter extends RecyclerView.Adapter {
        public FrameRateAdapter() {
            mChoiceListItems = new ArrayList<>();
            // Subtitles are used only when there is exactly one per title; otherwise every row is
            // built without one.
            final boolean isSubTitle = (null != mSubTitleList && (mSubTitleList.size() == mTitleList.size())) ? true : false;
            for (int i = 0; i < mTitleList.size(); i++) {
                String title = mTitleList.get(i);
                boolean checked = (mCheckedIndex == i) ? true : false;
                boolean enabled = true;
                if (mDisabledIndexList != null) {
                    for (Integer index : mDisabledIndexList) {
                        // Unboxes the Integer to compare it with i; the first match disables the
                        // row.
                        if (index == i) {
                            enabled = false;
                            break;
                        }
                    }
                }

                if (isSubTitle)
                    mChoiceListItems.add(new ChoiceItem(title, mSubTitleList.get(i), enabled, checked));
                else
                    mChoiceListItems.add(new ChoiceItem(title, enabled, checked));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so the RecyclerView can attach the view itself.
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.settings_two_icon_choice_item, parent, false);
            ItemViewHolder holder = null;
            if (null != view) {
                holder = new ItemViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(final int pos) {
            return super.getItemViewType(pos);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int pos) {
            final ItemViewHolder holder = (ItemViewHolder) _holder;
            if (null == mChoiceListItems)
                return;

            // Set again on every bind. It reads the position at click time through
            // getAdapterPosition, so the click still maps to the right row if rows have moved, and
            // clicks with NO_POSITION or an out-of-range index are ignored.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (null != mChoiceListItems && index != RecyclerView.NO_POSITION && index < mChoiceListItems.size())
                        applyFrameRate(index);
                }
            });

            final ChoiceItem item = mChoiceListItems.get(pos);
            holder.root.setEnabled(item.enabled);
            holder.titleView.setText(item.title);
            holder.titleView.setEnabled(item.enabled);
            // The subtitle view is made visible only for rows that have subtitle text.
            if (null != item.subTitle) {
                holder.subTitleView.setText(item.subTitle);
                holder.subTitleView.setVisibility(View.VISIBLE);
            }
            holder.subTitleView.setEnabled(item.enabled);

            // Both check boxes take the same checked and enabled state from the item.
            holder.mainCheckBox.setChecked(item.checked);
            holder.mainCheckBox.setEnabled(item.enabled);
            holder.subCheckBox.setChecked(item.checked);
            holder.subCheckBox.setEnabled(item.enabled);

            // Custom icons are used only when the icon list has exactly one entry per row; each
            // drawable is sized to 34 dp square through ObnUiHelper.
            if (null != mMainIconResList && (mChoiceListItems.size() == mMainIconResList.size())) {
                final Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), mMainIconResList.get(pos));
                drawable.setBounds(0, 0, ObnUiHelper.getPixelFromDIP(getApplicationContext(), 34), ObnUiHelper.getPixelFromDIP(getApplicationContext(), 34));
                holder.mainCheckBox.setButtonDrawable(drawable);
            }

            // The same one-per-row rule holds for the second box, and only here is that box made
            // visible.
            if (null != mSubIconResList && (mChoiceListItems.size() == mSubIconResList.size())) {
                final Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), mSubIconResList.get(pos));
                drawable.setBounds(0, 0, ObnUiHelper.getPixelFromDIP(getApplicationContext(), 34), ObnUiHelper.getPixelFromDIP(getApplicationContext(), 34));
                holder.subCheckBox.setButtonDrawable(drawable);
                holder.subCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the adapter's constructor has built the items.
            if (mChoiceListItems != null)
                return mChoiceListItems.size();
            return 0;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView titleView;
        TextView subTitleView;
        CheckBox mainCheckBox;
        CheckBox subCheckBox;

        ItemViewHolder(View item) {
            super(item);

            root = item;
            titleView = item.findViewById(R.id.text_view);
            subTitleView = item.findViewById(R.id.text_sub_view);
            mainCheckBox = item.findViewById(R.id.check_box);
            subCheckBox = item.findViewById(R.id.check_box_sub);

            // Applies the product typeface to the views in the inflated row.
            ProductConfig.setTypeFace((ViewGroup) item);
        }
    }
}
