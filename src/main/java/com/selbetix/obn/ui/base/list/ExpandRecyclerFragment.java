/*
 * Shows a scrolling list with a bottom bar of a check box and two buttons, three center text
 * messages, a progress bar and an optional logo, and passes item clicks, long clicks and swipe
 * removals on to one registered listener. onCreateView builds the views and starts a global layout
 * listener, which measures the list and works out how many rows fit on screen. scrollToItem uses
 * that row count to predict the first row that will be visible, and findFirstVisibleItemPosition
 * reports that prediction while a smooth scroll runs. Edit mode and filtering mode share the
 * bottom bar, and a single click handler routes button taps by the current mode. setAdapter needs
 * the views from onCreateView, and it must run before data or selection calls can reach the
 * adapter.
 */
package com.selbetix.obn.ui.base.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * Registers itself with the adapter as the item listener and turns adapter callbacks into
 * ExpandRecyclerListener calls that also carry this fragment and the item found at the position.
 */
public class ExpandRecyclerFragment extends BaseFragment implements QuickMenuAdapter.OnItemActionListener {
    /**
     * Sort option codes are only stored and returned by this class; no sorting happens here.
     */
    public static final int SORT_BY_TIME = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_RECENT_USED_TIME = 2;

    protected SwipeRecyclerView mRecyclerView;
    protected SnappingLinearLayoutManager mLayoutManager;
    protected View mBottomLayout;
    protected CheckedTextView mCheckButton;
    protected Button mButton1;
    protected Button mButton2;
    protected ImageView mPoweredByImage;
    protected ProgressBar mProgressBar;
    protected QuickMenuAdapter adapter;
    protected ExpandRecyclerListener mExpandRecyclerListener;
    protected int mSortOption = SORT_BY_TIME;
    protected boolean mSelectionMode = false;
    protected boolean mIsEditMode = false;
    protected boolean mIsFilteringMode = false;

    protected boolean mHideQuickMenu = false;
    private TextView centerText;
    private TextView centerListText;
    private TextView centerListTopText;
    /**
     * Predicted first visible row after scrollToItem, or -1 when there is none; scrolling, or a
     * timer one second after the scroll starts, clears it.
     */
    protected int mScrollItemIndex = -1;
    /**
     * Last measured list size in pixels, -1 until the first global layout pass.
     */
    protected int mWidth = -1;
    protected int mHeight = -1;
    /**
     * Whole rows that fit in the list height, -1 until the list has been measured.
     */
    private int visibleListCount = -1;
    /**
     * Starts true, becomes false in onCreateView and true again in onDestroyView, so it marks
     * whether the views exist.
     */
    public boolean IsDestroyed = true;


    /**
     * Callbacks for the host; each callback that has a recyclerFragment argument receives this
     * fragment, so one listener can serve several lists.
     */
    public interface ExpandRecyclerListener {
        void onDataRequested(ExpandRecyclerFragment recyclerFragment, boolean getMore);

        void onDataLoaded(ExpandRecyclerFragment recyclerFragment);

        void onDataLoadFailed(ExpandRecyclerFragment recyclerFragment, int errorCode);

        void onQuickMenuClicked(ExpandRecyclerFragment recyclerFragment, int action, Object item);

        void onItemClicked(ExpandRecyclerFragment recyclerFragment, int position, Object item);

        void onItemLongClicked(String itemName, int position);

        void onItemRemoved(ExpandRecyclerFragment recyclerFragment, int position, Object item);
    }

    /**
     * Listener that is also told whenever setEditMode runs, including when edit mode is left
     * through the cancel button.
     */
    public interface EditModeListener extends ExpandRecyclerListener {
        void onEditModeChanged(ExpandRecyclerFragment recyclerFragment, boolean isEditMode);
    }
    /**
     * If the listener implements this, an item click whose id is not -1 is reported here, with the
     * id used as the child position.
     */
    public interface ChildItemListener extends ExpandRecyclerListener {
        void onChildItemClicked(ExpandRecyclerFragment recyclerFragment, int position, int childPosition, Object item);
    }
    /**
     * Listener for filtering mode: button 1 calls onRegionButtonClicked and button 2 calls
     * onGroupButtonClicked.
     */
    public interface FilteringModeListener extends ChildItemListener {
        void onRegionButtonClicked();
        void onGroupButtonClicked();
    }

    /**
     * Removing first keeps repeated calls from registering the same listener twice; nothing
     * happens before the views exist.
     */
    public void addGlobalLayoutListener(){
        removeGlobalLayoutListener();
        if(mRecyclerView!=null)
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public int countVisibleItem() {
        return mLayoutManager.countVisibleItem();
    }

    /**
     * Gives the target row instead of the real first row when a smooth scroll started by
     * scrollToItem is still in progress, so callers see where the list will stop.
     */
    public int findFirstVisibleItemPosition(){
        // While a smooth scroll is running, report the target index instead of the current position
        if(mLayoutManager != null && mLayoutManager.isSmoothScrolling() && mScrollItemIndex!=-1) {
            new StringBuilder().append("findFirstVisibleItemPosition smooth scroll ").append(mScrollItemIndex);
            return mScrollItemIndex;
        }

        // Returns 0 when there is no layout manager yet, that is before onCreateView.
        if(mLayoutManager != null){
            return mLayoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Counts come from the adapter's data source; with no adapter or no data source both counts
     * are 0.
     */
    public int getCurrentItemCount() {
        if (adapter != null && adapter.mDataSource != null) {
            return adapter.mDataSource.getCurrentItemCount();
        } else {
            return 0;
        }
    }

    /**
     * Checks the position against the adapter's item count and returns null when it is out of
     * range or there is no adapter, so callers need no separate bounds check.
     */
    public Object getItem(int position) {
        if (adapter == null) {
            return null;
        }

        if (position >= 0 && position < adapter.getItemCount()) {
            return adapter.mDataSource.getItem(position);
        }

        return null;
    }

    /**
     * Same bounds rule as getItem, applied to the adapter's selection; no selection or no adapter
     * gives null.
     */
    public Object getSelectedItem() {
        if (adapter == null) {
            return null;
        }

        int position = adapter.getSelection();
        if (position >= 0 && position < adapter.getItemCount()) {
            return adapter.mDataSource.getItem(position);
        }

        return null;
    }

    /**
     * Returns -1 when there is no adapter.
     */
    public int getSelection() {
        if (adapter != null) {
            return adapter.getSelection();
        } else {
            return -1;
        }
    }

    public int getSortOption() {
        return mSortOption;
    }

    public int getTotalItemCount() {
        if (adapter != null && adapter.mDataSource != null) {
            return adapter.mDataSource.getTotalItemCount();
        } else {
            return 0;
        }
    }

    /**
     * Stays -1 until onRecyclerSizeChanged has run while the views exist.
     */
    public int getVisibleListCount() {
        return visibleListCount;
    }

    public void hideQuickMenu() {
        mHideQuickMenu = true;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public boolean isFilteringMode() {
        return mIsFilteringMode;
    }

    /**
     * Subclasses can return another layout, but it needs every view id looked up in onCreateView,
     * because several of them are cast and used without a null check.
     */
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    /**
     * Does nothing here; button 1 in edit mode passes the checked item positions to this method.
     */
    protected void deleteItems(Integer[] checkedItems) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to the container; the fragment framework
        // attaches the returned view.
        View layout = inflater.inflate(getLayoutResId(), container, false);
        mRecyclerView = (SwipeRecyclerView) layout.findViewById(R.id.recyclerview);
        mLayoutManager = new SnappingLinearLayoutManager(getContext());
        // Auto measure is off and the size is fixed, so item changes do not make the list measure
        // its own size again.
        mLayoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        // The line after this turns off change animations, which keeps rows from cross-fading when
        // an item is rebound.
        mRecyclerView.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mBottomLayout = layout.findViewById(R.id.id_recyclerview_bottom_layout);
        mCheckButton = (CheckedTextView) layout.findViewById(R.id.id_recyclerview_check);
        mButton1 = (Button) layout.findViewById(R.id.id_recyclerview_button1);
        mButton2 = (Button) layout.findViewById(R.id.id_recyclerview_button2);
        mPoweredByImage = (ImageView) layout.findViewById(R.id.id_image_powered_by);
        // The check box and both buttons share one click listener, which decides what to do from
        // the current mode.
        mCheckButton.setOnClickListener(buttonClickListener);
        mButton1.setOnClickListener(buttonClickListener);
        mButton2.setOnClickListener(buttonClickListener);

        centerText = (TextView) layout.findViewById(R.id.id_recyclerview_center_text);
        centerListText = (TextView) layout.findViewById(R.id.id_recyclerview_center_list_text);
        centerListTopText = (TextView) layout.findViewById(R.id.id_recyclerview_center_list_top_text);

        // Every scroll event sends the last visible position to the adapter and drops any
        // predicted scroll target.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int lastVisibePosition = mLayoutManager.findLastVisibleItemPosition();
                adapter.setLastVisiblePosition(lastVisibePosition);

                // Once real scrolling is reported, findFirstVisibleItemPosition goes back to
                // asking the layout manager.
                mScrollItemIndex = -1;

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mProgressBar = (ProgressBar) layout.findViewById(R.id.id_recyclerview_progress);
        // Set before the layout listener is added, so the first measurement is not skipped by the
        // check in onRecyclerSizeChanged.
        IsDestroyed = false;

        addGlobalLayoutListener();
        ProductConfig.setTypeFace((ViewGroup) layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed after the view is gone, so later layout passes can no
        // longer reach this fragment.
        super.onDestroyView();
        removeGlobalLayoutListener();
        IsDestroyed = true;
    }

    /**
     * The id doubles as a child position: -1 means the row itself was tapped, and any other value
     * goes to a ChildItemListener if one is set; otherwise onItemClicked gets the row position.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        if (mExpandRecyclerListener != null) {
            if (mExpandRecyclerListener instanceof ChildItemListener && id != -1) {
                ((ChildItemListener) mExpandRecyclerListener).onChildItemClicked(this, position, (int) id, getItem(position));
            } else {
                mExpandRecyclerListener.onItemClicked(this, position, getItem(position));
            }
        }
    }

    @Override
    public void onItemLongClick(String itemName, int position) {
        if (mExpandRecyclerListener != null) {
            mExpandRecyclerListener.onItemLongClicked(itemName, position);
        }
    }

    @Override
    public void onItemSwipeEditClick(int position) {

    }

    @Override
    public void onItemSwipeHomeAddClick(int position) {

    }

    /**
     * The item is looked up before the listener runs, so the listener receives the object that was
     * at that position, or null if the position is out of range.
     */
    @Override
    public void onItemSwipeRemoveClick(int position) {
        if (mExpandRecyclerListener != null) {
            mExpandRecyclerListener.onItemRemoved(this, position, getItem(position));
        }
    }

    /**
     * The size is stored even after the views are destroyed; only the row count update is skipped.
     */
    protected void onRecyclerSizeChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (IsDestroyed == true) return;

        // getDimension returns pixels, the same unit as the measured height, so the division gives
        // a row count.
        float itemHeight = getResources().getDimension(R.dimen.dim_list_height);

        // Number of rows that fit, rounded to the nearest whole row
        float count = height / itemHeight;
        // Rounds to the nearest whole row. With height 500 and row height 120 the count is 4.17
        // and becomes 4; with height 540 it is 4.5 and becomes 5.
        int integerPart = (int) count;
        float decimalPart = count - integerPart;
        if (decimalPart >= 0.5) {
            count = integerPart + 1;
        } else {
            count = count - decimalPart;
        }

        // Count is already whole at this point, so ceil only converts it to an int.
        visibleListCount = (int) Math.ceil(count);
    }

    /**
     * Setting the same adapter again makes the list rebind every row and applies the selection
     * mode and click listener again.
     */
    public void refreshList() {
        if (adapter != null) setAdapter(adapter);

    }

    public void removeGlobalLayoutListener(){
        if(mRecyclerView!=null)
        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    public void scrollToItem(int index) {
        scrollToItem(index, true);
    }
    /**
     * Indexes outside 0 to the current item count minus one are ignored and change nothing,
     * including the predicted target.
     */
    public void scrollToItem(int index, boolean smooth) {
        if (mRecyclerView == null) {
            return;
        }

        int itemCount = getCurrentItemCount();
        if(index>=0 && index<itemCount) {
            if (smooth) {
                mRecyclerView.smoothScrollToPosition(index);
            } else {
                mLayoutManager.scrollToPositionWithOffset(index, 0);
            }

            // Near the end of the list a row cannot be scrolled to the top, so the prediction
            // becomes the first row of the last full page. With 20 items, 5 visible rows and index
            // 18 it is 15; with 3 items and 5 rows it is clamped to 0.
            mScrollItemIndex = index;

            // Near the end of the list the first visible item is limited by the page size
            int visibleCount = visibleListCount;
            // While visibleListCount is still -1, lastIndex is index minus 1, which is always
            // below itemCount, so the prediction stays the requested index.
            int lastIndex = index + visibleCount;
            if (lastIndex >= itemCount) {
                mScrollItemIndex = itemCount - visibleCount;
                if (mScrollItemIndex <= 0) {
                    mScrollItemIndex = 0;
                }
            }

            String.format("scrollItem index %d visibleCount %d mScrollItemIndex %d", index, visibleListCount, mScrollItemIndex);

            // Clears the prediction after one second in case no scroll event arrives, for example
            // when the list is already at the target.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollItemIndex = -1;
                    String.format("mScrollItemIndex = -1");
                }
            }, 1000);
        }

    }

    public void setAdapter(QuickMenuAdapter adapter) {
        // mRecyclerView must already exist, so this can only be called after onCreateView; a null
        // adapter is accepted and clears the list.
        mRecyclerView.setAdapter(adapter);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setSelectionMode(mSelectionMode);
            adapter.setOnItemClickListener(this);
        }
    }

    public void setButton1Text(String text) {
        if (mButton1 != null) {
            mButton1.setText(text);
        }
    }

    /**
     * Replaces the button's layout params with new ones that fill the width and have a 4 dp right
     * margin, so any earlier params on button 1 are lost.
     */
    public void setButton1Weight(int weight) {
        if (mButton1 != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = weight;
            params.rightMargin = ObnUiHelper.getPixelFromDIP(getContext(), 4);
            mButton1.setLayoutParams(params);
        }
    }

    public void setButton2Text(String text) {
        if (mButton2 != null) {
            mButton2.setText(text);
        }
    }

    /**
     * Changes only the weight of button 2's current params, which the cast requires to be
     * LinearLayout params.
     */
    public void setButton2Weight(int weight) {
        if (mButton2 != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mButton2.getLayoutParams();
            params.weight = weight;
            mButton2.setLayoutParams(params);
        }
    }

    /**
     * Null or empty text hides the view. The resource id versions below always show it.
     */
    public void setCenterListText(String centerListText) {
        if (this.centerListText != null) {
            if (!TextUtils.isEmpty(centerListText)) {
                this.centerListText.setText(centerListText);
                this.centerListText.setVisibility(View.VISIBLE);
            } else {
                this.centerListText.setText(centerListText);
                this.centerListText.setVisibility(View.GONE);
            }
        }

    }

    public void setCenterListTopText(String centerListText) {
        if (this.centerListTopText != null) {
            if (!TextUtils.isEmpty(centerListText)) {
                this.centerListTopText.setText(centerListText);
                this.centerListTopText.setVisibility(View.VISIBLE);
            } else {
                this.centerListTopText.setText(centerListText);
                this.centerListTopText.setVisibility(View.GONE);
            }
        }

    }

    public void setCenterText(String centerText) {
        if (this.centerText != null) {
            if (!TextUtils.isEmpty(centerText)) {
                this.centerText.setText(centerText);
                this.centerText.setVisibility(View.VISIBLE);
            } else {
                this.centerText.setText(centerText);
                this.centerText.setVisibility(View.GONE);
            }
        }

    }

    public void setCenterListText(int res) {
        if (this.centerListText != null) {
            this.centerListText.setText(res);
            this.centerListText.setVisibility(View.VISIBLE);

        }
    }

    public void setCenterListTopText(int res) {
        if (this.centerListTopText != null) {
            this.centerListTopText.setText(res);
            this.centerListTopText.setVisibility(View.VISIBLE);

        }
    }
    public void setCenterText(int res) {

        if (this.centerText != null) {
            this.centerText.setText(res);

            this.centerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the bottom bar, but always resets its contents to delete and cancel with the
     * check box cleared, and only when the bottom bar exists.
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;

        if (adapter != null) {
            adapter.showCheckBoxes(isEditMode);
        }

        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

            if (mCheckButton != null) {
                mCheckButton.setVisibility(View.VISIBLE);
                mCheckButton.setChecked(false);
            }

            if (mButton1 != null) {
                mButton1.setText(R.string.str_delete);
                mButton1.setVisibility(View.VISIBLE);
            }

            if (mButton2 != null) {
                mButton2.setText(R.string.str_cancel_edit);
                mButton2.setVisibility(View.VISIBLE);
            }
        }

        // The listener is notified even when the mode did not change.
        if (mExpandRecyclerListener instanceof EditModeListener) {
            ((EditModeListener) mExpandRecyclerListener).onEditModeChanged(this, mIsEditMode);
        }
    }

    public void setExpandRecyclerFragmentListener(ExpandRecyclerListener listener) {
        mExpandRecyclerListener = listener;
    }

    /**
     * The bottom bar is shown in filtering mode, but both buttons are hidden here; their labels
     * are set for callers that make them visible later.
     */
    public void setFilteringMode(boolean isFilteringMode) {
        mIsFilteringMode = isFilteringMode;

        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(isFilteringMode ? View.VISIBLE : View.GONE);

            if (mButton1 != null) {
                mButton1.setText(R.string.str_option_set_district);
                mButton1.setVisibility(View.GONE);
            }

            if (mButton2 != null) {
                mButton2.setText(R.string.str_search_show_group);
                mButton2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops any fling or smooth scroll that is running; does nothing before the views exist.
     */
    public void setRecyclerViewScrollStop()
    {
        if(mRecyclerView == null) return;
        mRecyclerView.stopScroll();
    }

    public void setSelection(int index) {
        if (adapter != null) {
            adapter.setSelection(index);
        }
    }

    /**
     * The mode is stored so setAdapter can apply it to an adapter set later.
     */
    public void setSelectionMode(boolean selectionMode) {
        mSelectionMode = selectionMode;

        if (adapter != null) {
            adapter.setSelectionMode(selectionMode);
        }
    }

    public void setSortOption(int sortOption) {
        mSortOption = sortOption;
    }

    /**
     * The image stays visible after this; no method here hides it again.
     */
    public void showPoweredByImage(int resId) {
        if (mPoweredByImage != null) {
            mPoweredByImage.setImageResource(resId);
            mPoweredByImage.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress(boolean show) {
        if (mProgressBar != null) {
            if (show) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes any open swipe menu with animation; does nothing before the views exist.
     */
    public void smoothCloseSwipeMenu(){
        if (mRecyclerView!=null){
            mRecyclerView.smoothCloseSwipeMenu();
        }
    }


    /**
     * Clicks are handled only in edit or filtering mode; if both are on, edit mode wins.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check box toggles checking of every item. Button 1 deletes the checked items and
            // then unchecks all, and button 2 leaves edit mode.
            if (mIsEditMode) {
                if (v == mCheckButton) {
                    if (mCheckButton.isChecked()) {
                        mCheckButton.setChecked(false);
                        adapter.setCheckAllItems(false);
                    } else {
                        mCheckButton.setChecked(true);
                        adapter.setCheckAllItems(true);
                    }
                } else if (v == mButton1) {
                    Integer[] checkedItems = adapter.getCheckedItems();
                    deleteItems(checkedItems);
                    adapter.setCheckAllItems(false);
                } else if (v == mButton2) {
                    setEditMode(false);
                }
            } else if (mIsFilteringMode) {
                // Filtering button clicks reach the host only if its listener implements
                // FilteringModeListener.
                if (mExpandRecyclerListener != null) {
                    if (mExpandRecyclerListener instanceof FilteringModeListener) {
                        if (v == mButton1) {
                            ((FilteringModeListener) mExpandRecyclerListener).onRegionButtonClicked();
                        } else if (v == mButton2) {
                            ((FilteringModeListener) mExpandRecyclerListener).onGroupButtonClicked();
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs on every layout pass, not only when the size changes, so onRecyclerSizeChanged may get
     * the same width and height again.
     */
    private  ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =  new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(mRecyclerView!=null) {
                final int width = mRecyclerView.getWidth();
                final int height = mRecyclerView.getHeight();

                onRecyclerSizeChanged(width, height);
            }

        }
    };
}
