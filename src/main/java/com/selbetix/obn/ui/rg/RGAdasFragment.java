/*
 * Shows a cornering warning and a fuel-cut slope indicator from route-guidance safe-info reports.
 * createContentView finds both views and registers a safe-info listener and a map listener;
 * onDestroyView removes both. Each report is compared with the previous one, and a control pops up
 * only when its value changes while the map follows the car and map controls are hidden. Moving or
 * touching the map hides both controls. The fuel-cut indicator also hides itself after a timer.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import app.calvevel.NavigationManager;
import app.listener.MapListener;
import app.listener.MapListenerAdapter;
import app.listener.RouteGuidanceAdapter;
import app.listener.RouteGuidanceListener;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.ui.base.SizeAwareFragment;
import app.api.RouteGuidance;
import app.api.MapController2;
import app.calvevel.EngineManager;

/**
 * ADAS 관련 기능을 표현, 처리 하는 코너링 레이더, 연비 감소 표시 Fragment
 */
public class RGAdasFragment extends SizeAwareFragment {


	/**
	 * Values from the previous report. A control is re-shown only when its value or the icon type
	 * differs from these, so a repeat of the same report leaves a hidden control hidden. The
	 * defaults match the state set after a null report.
	 */
	private int lastCurveAngle = -1;
	private int lastAdasIconType = 0;
	private float lastFuelCutSlope = 0.0f;


	private RouteGuidance rgController;
	private MapController2 mapController;

	// 커브 경고를 표시하는 뷰
	private RGAdasCurveControl curveControl;

	// 연비감소량 표시 뷰
	private RGAdasFuelCutSlopeControl fuelCutSlopeControl;



	Handler handler = new Handler();

	private RouteGuidanceListener safeInfoListener = new RouteGuidanceAdapter() {
		@Override
		public void onSafeInfoChanged(RGSafeInfo safeInfo) {
			super.onSafeInfoChanged(safeInfo);

			// The curve control is shown only for icon type 111 or 112 with an angle other than
			// -1, and only when a value changes. An unchanged report keeps whatever visibility the
			// control already had, for example hidden after a map touch.
			if (curveControl != null) {
				if (safeInfo == null || safeInfo.CurveAngle == -1) {
					curveControl.setVisibility(View.GONE);
				} else {
					if (safeInfo.AdasIconType == 112 ||
							safeInfo.AdasIconType == 111) {
						// 이전과 다른 값인 경우 표시
						if (lastCurveAngle != safeInfo.CurveAngle ||
								lastAdasIconType != safeInfo.AdasIconType) {


							// 지도 모드인경우 표시하지 않도록 함.
							if (NavigationManager.getInstance().isCarSync() && !NavigationManager.getInstance().isMapControlVisible()) {

								curveControl.setVisibility(View.VISIBLE);
							}
						}
					} else {
						curveControl.setVisibility(View.GONE);
					}
				}

				// The control always receives the latest info, including null, even while hidden.
				curveControl.setSafeInfo(safeInfo);
			}

			if ( fuelCutSlopeControl != null ) {
				// Shown only for icon type 131 with a non-zero slope. Each change restarts the
				// 8000 ms hide timer: slopes 2.0 then 3.0 reported four seconds apart keep it up
				// until eight seconds after the second report.
				if (safeInfo == null || safeInfo.AdasIconType != 131 || safeInfo.FuelCutSlope == 0.0f ) {
					fuelCutSlopeControl.setVisibility(View.GONE);
				} else {
					if ( lastFuelCutSlope != safeInfo.FuelCutSlope || lastAdasIconType != safeInfo.AdasIconType ) {
						if ( NavigationManager.getInstance().isCarSync() && !NavigationManager.getInstance().isMapControlVisible()) {
							fuelCutSlopeControl.setVisibility(View.VISIBLE);

							handler.removeCallbacks( hideFuelCutRunnable );
							handler.postDelayed( hideFuelCutRunnable, 8000);
						}
					}
				}

				fuelCutSlopeControl.setSafeInfo( safeInfo );

			}

			// Updated only after both controls have compared against the old values. A null report
			// resets them, so the next non-null report counts as a change.
			if (safeInfo != null) {
				lastCurveAngle = safeInfo.CurveAngle;
				lastAdasIconType = safeInfo.AdasIconType;
				lastFuelCutSlope = safeInfo.FuelCutSlope;
			}
			else {
				lastCurveAngle = -1;
				lastAdasIconType = 0;
				lastFuelCutSlope = 0.0f;
			}
		}
	};

	Runnable hideFuelCutRunnable = new Runnable() {
		@Override
		public void run() {
			if ( fuelCutSlopeControl != null ) {
				fuelCutSlopeControl.setVisibility(View.GONE);
			}
		}
	};


	/**
	 * Only hides the controls. They return on the next report whose values differ from the last
	 * ones.
	 */
	private void hideAdasControls() {
		if (curveControl != null) curveControl.setVisibility(View.GONE);
		if ( fuelCutSlopeControl != null ) fuelCutSlopeControl.setVisibility(View.GONE);

	}

	private MapListener mapListener = new MapListenerAdapter() {
		@Override
		public void onMapMoving() {
			super.onMapMoving();
			hideAdasControls();
		}

		@Override
		public void onMapTouched() {
			super.onMapTouched();
			hideAdasControls();
		}
	};


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rgController != null) {
			rgController.removeListener(safeInfoListener);
			rgController = null;
		}

		if (mapController != null) {
			mapController.removeListener(mapListener);
			mapController = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept across recreation so that a report equal to the last one does not pop the controls
		// up again.
		outState.putInt("curve_angle", lastCurveAngle);
		outState.putInt("adas_icon_type", lastAdasIconType);
		outState.putFloat("fuelcut_slope", lastFuelCutSlope);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			lastCurveAngle = savedInstanceState.getInt("curve_angle");
			lastAdasIconType = savedInstanceState.getInt("adas_icon_type");
			lastFuelCutSlope = savedInstanceState.getFloat("fuelcut_slope");
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.rg_adas_fragment, null);
		curveControl = view.findViewById(R.id.id_rg_adas_fragment_rg_adas_curve_control);
		fuelCutSlopeControl = view.findViewById(R.id.id_rg_adas_fragment_rg_adas_fuel_cut_slope_control);

		// Listeners are registered on each view creation, and onDestroyView removes them, so
		// registrations stay paired.
		rgController = EngineManager.getInstance().getRGController();
		if (rgController != null) {
			rgController.addListener(safeInfoListener);
		}

		mapController = EngineManager.getInstance().getMapController();
		if (mapController != null) {
			mapController.addListener(mapListener);
		}

		return view;
	}
}
