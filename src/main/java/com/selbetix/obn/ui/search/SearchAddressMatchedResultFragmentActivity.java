/*
 * An abstract screen that hosts a list of matched address results and hands list events to
 * subclass hooks. Subclasses supply the keyword, search type, sort order, display switches and
 * location through abstract getters. onCreate passes these once into a new
 * AddressResultListFragment and registers the activity as its listener. Item clicks and three
 * quick-menu ids then reach onNeedToRP, onQuickMenuAddWaypoint or onQuickMenuAddFavorite. A
 * subtitle line is shown at start only when the title-bar control flag is set and the subclass
 * subtitle is non-empty.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.calvevel.NaviEventHub;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.search.list.AddressResultListFragment;

public abstract class SearchAddressMatchedResultFragmentActivity extends BaseFragmentActivity implements ExpandRecyclerFragment.ExpandRecyclerListener {

    /**
     * Control flag masked against mShowControls in onCreate; every one of its bits must be set
     * there for the address subtitle to be shown.
     */
    public static final int SHOW_SEARCH_ADDRESS_TITLE_BAR = 4112;

    protected AddressResultListFragment mAddressMatchedResultListFragment = null;
    protected TextView mAddressTextView;

    public SearchAddressMatchedResultFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_address_matched_result_fragment_activity);

        // The subclass getters are read here, once, so they must already return usable values when
        // onCreate runs; later changes do not reach the fragment.
        mAddressMatchedResultListFragment = AddressResultListFragment.newInstance(getKeyword(), this.getSearchType(), this.getSortOrder(), this.isDistanceShown(), this.isFavoriteShown(), this.getLocation());
        // Registering this activity routes the fragment's item clicks and quick-menu taps to the
        // handlers below.
        mAddressMatchedResultListFragment.setExpandRecyclerFragmentListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container already holds, so only the newly built
        // list is shown there.
        transaction.replace(R.id.id_search_address_matched_result_fragment_activity_list_layout, mAddressMatchedResultListFragment);
        transaction.commit();

        // setAddressSubtitle dereferences this field, so it may only be called after this lookup.
        mAddressTextView = (TextView)findViewById(R.id.id_search_address_matched_result_fragment_activity_address_textview);
        if ((this.mShowControls & SHOW_SEARCH_ADDRESS_TITLE_BAR) == SHOW_SEARCH_ADDRESS_TITLE_BAR) {
            // An empty or null subtitle leaves the text view with its layout-defined visibility
            // and text.
            if (!TextUtils.isEmpty(getAddressSubtitle())) {
                setAddressSubtitle(getAddressSubtitle(), true);
            }
        }

    }

    protected abstract String getKeyword();
    protected abstract int getSearchType();
    protected abstract int getSortOrder();
    protected abstract boolean isDistanceShown();
    protected abstract boolean isFavoriteShown();
    protected abstract Location getLocation();
    protected abstract String getAddressSubtitle();

    /**
     * Load requests, completions and failures need no action at this level.
     */
    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean beforeData) {
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode) {
    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int position, Object item) {
        // The cast expects the fragment's items to be POIItem; any other type throws
        // ClassCastException.
        POIItem poiItem = (POIItem)item;
        onNeedToRP(poiItem);
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int menuId, Object item) {
        // Only menu ids 7, 8 and 2 are handled, mapping to onNeedToRP, waypoint and favorite; any
        // other id is ignored.
        if (menuId == 7) {
            onNeedToRP((POIItem) item);
        } else if (menuId == 8) {
            onQuickMenuAddWaypoint((POIItem) item);
        } else if (menuId == 2) {
            onQuickMenuAddFavorite((POIItem) item);
        }
    }

    @Override
    public void onItemLongClicked(String name, int position) {

    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object item) {

    }

    protected abstract void onNeedToRP(POIItem item);
    protected abstract void onQuickMenuAddWaypoint(POIItem item);
    protected abstract void onQuickMenuAddFavorite(POIItem item);

    @Override
    protected void onResume() {
        super.onResume();
        // Activity type 13 is reported to the shared event hub every time the screen resumes, not
        // only on first start.
        NaviEventHub.getInstance().setCurrentActivityType(13);
    }

    public void setAddressSubtitle(String subtitle, boolean isShow) {
        if (isShow) {
            mAddressTextView.setVisibility(View.VISIBLE);
        }
        else {
            mAddressTextView.setVisibility(View.GONE);
        }
        // The text is set even when hiding, so a hidden view still holds the latest subtitle; GONE
        // also removes its layout space.
        mAddressTextView.setText(subtitle);
    }
}
