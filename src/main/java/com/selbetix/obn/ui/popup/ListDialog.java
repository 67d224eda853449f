/*
 * Shows a popup whose body is a vertical RecyclerView of rows, each with a title, an optional
 * subtitle and two check boxes that can carry icons. newInstance packs every setting into the
 * fragment arguments. initViews reads them back into fields and builds a ListAdapter, which turns
 * them into ListItem rows once, when it is constructed. createContentView must run before
 * initViews, because initViews hands the adapter to the RecyclerView that createContentView
 * creates. A row tap flips that row's stored checked flag and reports its index to the
 * ListItemClickListener set through setListener.
 */
package com.selbetix.obn.ui.popup;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 리스트형 DialogFragment
 **/
public class ListDialog extends PopupDialogFragment {

    /* ******************** [ Inner Class ] ********************** */

    public interface ListItemClickListener {
        /**
         * Receives the dialog and the adapter position of the tapped row; the row's checked flag
         * has already been flipped when this runs.
         */
        void onClick(ListDialog dialog, int index);
    }

    /* ************************** [ Inner Classes ] ************************** */

    public class ListAdapter extends RecyclerView.Adapter {

        /**
         * Holds one entry per title, in title order, so positions here are the indices reported to
         * listeners.
         */
        protected ArrayList<ListItem> mChoiceListItems;

        /**
         * Reads the dialog fields, so it can only be built after initViews has filled them;
         * mTitleList must be non-null because its size bounds the loop.
         */
        public ListAdapter() {
            mChoiceListItems = new ArrayList<>();

            // Subtitles are used only when there is exactly one per title; a list of any other
            // length leaves every row without a subtitle.
            boolean isSubTitleAvailable = (mSubTitleList != null && mSubTitleList.size() == mTitleList.size()) ? true : false;
            for (int i = 0; i < mTitleList.size(); i++) {
                String title = mTitleList.get(i);
                // Only the row equal to mCheckedIndex starts checked; the default of -1 matches no
                // row.
                boolean checked = (mCheckedIndex == i) ? true : false;

                boolean enabled = true;
                // A null disabled list leaves every row enabled, and indices outside the title
                // range never match a row.
                if (mDisabledIndexList != null) {
                    for (int index : mDisabledIndexList) {
                        if (index == i) {
                            enabled = false;
                            break;
                        }
                    }
                }

                // 서브 타이틀 여부에 따라 다르게 추가
                if (isSubTitleAvailable) {
                    mChoiceListItems.add(new ListItem(title, mSubTitleList.get(i), enabled, checked));
                } else {
                    mChoiceListItems.add(new ListItem(title, enabled, checked));
                }
            }
        }

        @Override
        public int getItemCount() {
            return (mChoiceListItems != null) ? mChoiceListItems.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Every row uses the same layout, whatever viewType is.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_multi_icon, parent, false);
            return (v != null) ? new ListViewHolder(v) : null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ListViewHolder holder = (ListViewHolder) viewHolder;
            if (mChoiceListItems == null) return;

            // The listener is installed on each bind and reads the holder's adapter position at
            // tap time, so it stays correct after the holder is reused for another row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();

                    if (mChoiceListItems == null || index >= mChoiceListItems.size()) {
                        return;
                    }

                    // 리스트 콜백한다.
                    ListItem listItem = mChoiceListItems.get(index);
                    // Only the stored flag changes here; the check boxes show the new state the
                    // next time this row is bound.
                    listItem.checked = !listItem.checked;
                    if (listener != null) {
                        listener.onClick(ListDialog.this, index);
                    }
                }
            });

            ListItem item = mChoiceListItems.get(position);

            // Disabling the item view keeps its click listener from firing on touch, which is how
            // disabled rows ignore taps.
            holder.itemView.setEnabled(item.enabled);
            holder.titleText.setText(item.title);
            holder.titleText.setEnabled(item.enabled);

            // The subtitle view is made visible only for rows that have a subtitle; nothing here
            // hides it again.
            if (item.subTitle != null) {
                holder.subTitleText.setText(item.subTitle);
                holder.subTitleText.setVisibility(View.VISIBLE);
            }
            holder.subTitleText.setEnabled(item.enabled);

            holder.mainCheckBox.setChecked(item.checked);
            holder.mainCheckBox.setEnabled(item.enabled);

            holder.subCheckBox.setChecked(item.checked);
            holder.subCheckBox.setEnabled(item.enabled);

            // Icons apply only when there is one resource per row; each drawable gets 34 dp square
            // bounds before it becomes the check box button.
            if (mMainIconResList != null && mChoiceListItems.size() == mMainIconResList.size()) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), mMainIconResList.get(position));
                drawable.setBounds(0, 0, ObnUiHelper.getPixelFromDIP(getContext(), 34), ObnUiHelper.getPixelFromDIP(getContext(), 34));
                holder.mainCheckBox.setButtonDrawable(drawable);
            }

            if (mSubIconResList != null && mChoiceListItems.size() == mSubIconResList.size()) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), mSubIconResList.get(position));
                drawable.setBounds(0, 0, ObnUiHelper.getPixelFromDIP(getContext(), 34), ObnUiHelper.getPixelFromDIP(getContext(), 34));
                holder.subCheckBox.setButtonDrawable(drawable);
                // The sub check box is made visible only when sub icons are supplied.
                holder.subCheckBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    /**
     * Holds the title, subtitle and two check box views from list_item_multi_icon, and applies the
     * product typeface to the row when it is created.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleText;
        TextView subTitleText;
        CheckBox mainCheckBox;
        CheckBox subCheckBox;

        ListViewHolder(final View view) {
            super(view);
            itemView = view;
            titleText = itemView.findViewById(R.id.id_list_item_multi_icon_main_text_view);
            subTitleText = itemView.findViewById(R.id.id_list_item_multi_icon_sub_text_view);
            mainCheckBox = itemView.findViewById(R.id.id_list_item_multi_icon_main_icon_image_view);
            subCheckBox = itemView.findViewById(R.id.id_list_item_multi_icon_sub_icon_image_view);

            ProductConfig.setTypeFace((ViewGroup)view);
        }
    }

    /**
     * Holds the mutable state of one row; row taps change checked in place.
     */
    class ListItem {
        String title;
        String subTitle;
        boolean enabled;
        boolean checked;

        ListItem(final String title, boolean enabled, boolean checked) {
            this.title = title;
            this.subTitle = null;
            this.enabled = enabled;
            this.checked = checked;
        }

        ListItem(final String title, final String subTitle, boolean enabled, boolean checked) {
            this.title = title;
            this.subTitle = subTitle;
            this.enabled = enabled;
            this.checked = checked;
        }
    }

    /* ******************** [ Public Methods ] *********************** */

    public static ListDialog newInstance(int selectedIndex, ArrayList<String> titleList){
        // Builds a single-choice list with no subtitles, icons or disabled rows.
        return newInstance(selectedIndex, titleList, null,null,null,null);
    }

    public static ListDialog newInstance(int selectedIndex, ArrayList<String> titleList, ArrayList<Integer> disabledIndexList){
        return newInstance(selectedIndex, titleList, null,null,null,disabledIndexList);
    }

    /**
     * Null lists are stored as null and read back as null, which the adapter treats as absent;
     * selectedIndex is the one row shown checked.
     */
    public static ListDialog newInstance(int selectedIndex, ArrayList<String> titleList, ArrayList<String> subTitleList,
                                         ArrayList<Integer> mainIconResList, ArrayList<Integer> subIconResList,
                                         ArrayList<Integer> disabledIndexList){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARGUMENTS_TITLE_LIST, titleList);
        bundle.putStringArrayList(ARGUMENTS_SUB_TITLE_LIST, subTitleList);
        bundle.putIntegerArrayList(ARGUMENTS_MAIN_ICON_RES_LIST, mainIconResList);
        bundle.putIntegerArrayList(ARGUMENTS_SUB_ICON_RES_LIST, subIconResList);
        bundle.putInt(ARGUMENTS_CHECKED_INDEX, selectedIndex);
        bundle.putIntegerArrayList(ARGUMENTS_DISABLED_INDEX_LIST, disabledIndexList);

        ListDialog listDialog = new ListDialog();
        listDialog.setArguments(bundle);
        return listDialog;
    }
    /* ******************** [ Override Methods ] ********************** */

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each key is read back as newInstance stored it; without arguments the fields keep
            // their defaults and mTitleList stays null.
            mTitleList = bundle.getStringArrayList(ARGUMENTS_TITLE_LIST);
            mSubTitleList = bundle.getStringArrayList(ARGUMENTS_SUB_TITLE_LIST);
            mMainIconResList = bundle.getIntegerArrayList(ARGUMENTS_MAIN_ICON_RES_LIST);
            mSubIconResList = bundle.getIntegerArrayList(ARGUMENTS_SUB_ICON_RES_LIST);
            mCheckedIndex = bundle.getInt(ARGUMENTS_CHECKED_INDEX);
            mDisabledIndexList = bundle.getIntegerArrayList(ARGUMENTS_DISABLED_INDEX_LIST);
        }

        // The adapter is built after the fields are filled because its constructor reads them.
        mAdapter = new ListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The list popup is shown without the OK button; mShowOkButton belongs to the parent popup
        // class.
        mShowOkButton = false;

        // With a non-null container, the two-argument inflate attaches the layout to container and
        // returns container itself, so the lookup below searches the attached hierarchy.
        View v = inflater.inflate(R.layout.dialog_content_list_layout, container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.id_dialog_fragment_list);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ProductConfig.setTypeFace((ViewGroup)v);
        return v;
    }

    /**
     * Caps the height of recyclerView when the adapter holds more than five rows, so the list
     * scrolls inside a fixed box. The adapter must already be set, since its item count is read.
     */
    protected void adjustHeight(RecyclerView recyclerView) {
        if (mRecyclerView == null) return ;

        int numFullItems = 5;
        int productHeight = -1;
        int dialogItemHeight = 55;
        int orientation = getContext().getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            numFullItems = 5;
        } else {
            numFullItems = 4;
        }

        // The threshold is five in both orientations, so a five-row list in landscape is left
        // uncapped. With more rows the cap is 55 × (numFullItems + 0.5) dp, truncated: portrait 55
        // × 5.5 = 302.5 → 302 dp, landscape 55 × 4.5 = 247.5 → 247 dp, which leaves half of the
        // next row visible.
        if( mRecyclerView.getAdapter().getItemCount() > 5 ) {
            productHeight = (int) (dialogItemHeight * ((double) numFullItems + 0.5));
        }

        if (productHeight != -1) {
            // The dp value is converted to pixels, and these new RelativeLayout params replace the
            // list's existing ones with a width that matches the parent.
            RelativeLayout.LayoutParams listViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ObnUiHelper.getPixelFromDIP(getContext(), productHeight));
            recyclerView.setLayoutParams(listViewLayoutParams);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setListener(ListItemClickListener listener) {
        this.listener = listener;
    }

    /* ******************** [ Member Variables ] *********************** */

    public static final String ARGUMENTS_TITLE_LIST = "title_list";
    public static final String ARGUMENTS_SUB_TITLE_LIST = "sub_title_list";
    public static final String ARGUMENTS_MAIN_ICON_RES_LIST = "main_icon_res_list";
    public static final String ARGUMENTS_SUB_ICON_RES_LIST = "sub_icon_res_list";
    public static final String ARGUMENTS_CHECKED_INDEX = "checked_index";
    public static final String ARGUMENTS_DISABLED_INDEX_LIST = "disabled_index_list";

    /**
     * Argument values are copied here by initViews; each may be null except mTitleList, which the
     * adapter needs.
     */
    protected ArrayList<String> mTitleList;
    protected ArrayList<String> mSubTitleList;

    protected ArrayList<Integer> mMainIconResList;
    protected ArrayList<Integer> mSubIconResList;

    protected ArrayList<Integer> mDisabledIndexList;

    protected RecyclerView mRecyclerView;
    protected ListItemClickListener listener;
    protected ListAdapter mAdapter;
    /**
     * The default of -1 means no row is checked until initViews reads the argument.
     */
    protected int mCheckedIndex = -1;
}
