/*
 * Handles taps, long taps and removals on the recent-destination list for HomeModeListFragment,
 * writing straight to its package-private fields. A tap plans a route to the item through
 * routeToRecentItem, except for supermarket entries, which first go through the listener's
 * closed-day check and continue in ClosedDayCallback. ClickGuardReset clears the click lock this
 * listener sets, and removal of the selected row drops the current route.
 */
package com.selbetix.obn.ui.home;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.HashMap;

class RecentListListener implements ExpandRecyclerFragment.ChildItemListener {

	final HomeModeListFragment fragment;
	boolean clickLocked;

	RecentListListener(HomeModeListFragment fragment)
	{
		super();
		this.fragment = fragment;
		this.clickLocked = false;
	}

	@Override
	public void onQuickMenuClicked(ExpandRecyclerFragment efragment, int type, Object objectData) {
	}

	@Override
	public void onItemClicked(ExpandRecyclerFragment efragment, int position, Object objectData) {
		// Taps are ignored for 500 ms after each accepted tap. The lock is set before the null
		// check, so a tap on a null item also starts the lock.
		if (clickLocked) {
			return;
		}
		clickLocked = true;
		fragment.handler.postDelayed(new ClickGuardReset(this), 500);

		final POIItem item = (POIItem) objectData;
		if (item == null) {
			return;
		}
		if (fragment.backOfficeController != null) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("dp", item.POIId);
			fragment.backOfficeController.addMLPLog(2004, param);
		}

		fragment.goalType = 2;
		fragment.favoriteControl.setGoalType(fragment.goalType);
		// The current route is cancelled and cleared before the closed-day check, so no stale
		// route shows while it runs.
		if (item.POIId > 1 && ObnUiHelper.isSupermarket(item)) {
			fragment.recentListFragment.setSelection(position);
			fragment.recentListFragment.scrollToItem(position);
			fragment.selectedPoi = null;
			if (fragment.rpController != null) {
				fragment.rpController.cancelRequest(fragment.requestId);
				fragment.rpController.clearRoute();
			}
			if (fragment.homeModeListener != null) {
				fragment.homeModeListener.onHomeModePOIClosedDayCheck(item, new ClosedDayCallback(this, item, position));
			}
		} else {
			fragment.routeToRecentItem(item, position);
		}
	}

	@Override
	public void onItemLongClicked(String name, int position) {
		fragment.notifyRecentLongClick(name, position);
	}

    @Override
    public void onChildItemClicked(ExpandRecyclerFragment fragment, int groupPosition, int childPosition, Object itemObject) {
    }

	@Override
	public void onItemRemoved(ExpandRecyclerFragment efragment, int position, Object item) {
		if (fragment.recentListFragment != null) {
			int currentSelection = fragment.recentListFragment.getSelection();
			// Only removing the selected row clears the goal; any removal clears the selection.
			if (currentSelection == position) {
				fragment.selectedPoi = null;
				if (fragment.rpController != null) {
					fragment.rpController.clearRoute();
					fragment.rpController.cancelRequest(fragment.requestId);
				}
				if (fragment.homeModeListener != null) {
					fragment.homeModeListener.onHomeModeStateChanged(HomeModeListFragment.HOME_MODE_STATE_RP_NO_ROUTE);
				}
			}

			fragment.recentListFragment.setSelection(-1);
		}
	}

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errCode) {
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean isDownPopup) {
    }
}
