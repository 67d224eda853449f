/*
 * Resumes a recent-destination tap after the closed-day check, planning the route when the place
 * is open.
 */
package com.selbetix.obn.ui.home;

import com.selbetix.obn.common.POIItem;

final class ClosedDayCallback implements HomeModeListFragment.POIClosedDayListener
{
	final RecentListListener owner;
	final POIItem item;
	final int position;

	ClosedDayCallback(RecentListListener owner, POIItem item, int position)
	{
		super();
		this.owner = owner;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onPOIClosedDayChecked(boolean result, boolean isOpen)
	{
		// When closed, no route is planned and the listener only receives the no-route state.
		if (isOpen) {
			owner.fragment.routeToRecentItem(item, position);
		} else {
			if (owner.fragment.homeModeListener != null) {
				owner.fragment.homeModeListener.onHomeModeStateChanged(HomeModeListFragment.HOME_MODE_STATE_RP_NO_ROUTE);
			}
		}
	}
}
