/*
 * Shows a clock on the map screen that is visible only while the map follows the car. onCreateView
 * builds the clock control and subscribes to car-sync changes. A minute-tick broadcast refreshes
 * the time while the fragment is started, and onResume refreshes it once more so the display is
 * current after time spent in the background.
 */
package com.selbetix.obn.ui.rg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.calvevel.NavigationManager;
import com.selbetix.obn.ui.base.BaseFragment;

/**
 * 지도화면에 보여지는 시계의 처리를 하는 Fragment.
 *
 * 1분에 한번씩 시계를 갱신하기 위해 BroadcastReceiver를 사용하며,
 * 이 BroadcastReceiver는 onStart()에서 등록하고 onStop()에서 해제한다.
 */
public class RGClockFragment extends BaseFragment implements NavigationManager.MapCarSyncListener {
	
	private NavigationManager navController;

	RGClockControl clockControl = null;

	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateClock();
		}
	};

	/**
	 * The null check covers calls made before onCreateView has built the control.
	 */
	private void updateClock() {
		if ( clockControl != null )
			clockControl.setTimeMilli(System.currentTimeMillis());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The control itself is returned as the root view, so no layout is inflated.
		clockControl = new RGClockControl( getContext());
		clockControl.setTimeMilli( System.currentTimeMillis());

		navController = NavigationManager.getInstance();
		navController.addMapCarSyncListener(this);

		return clockControl;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		navController.removeMapCarSyncListener( this);
		navController = null;
	}

	@Override
	public void onMapCarSync(boolean sync) {
		// Shown while the map is synced to the car and removed from layout otherwise.
		clockControl.setVisibility( sync ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		updateClock();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		getActivity().registerReceiver(timeTickReceiver, intentFilter);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		getActivity().unregisterReceiver(timeTickReceiver);
	}
}
