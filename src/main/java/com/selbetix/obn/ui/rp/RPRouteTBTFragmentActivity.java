/*
 * Abstract activity that hosts a route step-list fragment and, when the SHOW_CONTROL_MAP flag is
 * set, a map fragment showing the highlighted route. Subclasses supply the route id and type,
 * which are passed to both fragments. Selecting a step in the list moves the map to that step and
 * sets its turn arrow. Leaving the screen through the main-map path or back clears the arrow.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.map.MapFragment;

public abstract class RPRouteTBTFragmentActivity extends BaseFragmentActivity implements RouteTbtFragment.TbtSelectListener {
		/**
		 * Bit 15 of the flags passed to the constructor. onCreate tests it against mShowControls.
		 */
		public static final int SHOW_CONTROL_MAP = 32768;
		private RouteTbtFragment routeFragment;
		private MapFragment mapFragment;

		public RPRouteTBTFragmentActivity(int controlFlags) {
				super(controlFlags);
		}

		@Override
		protected void openMainMap() {
				super.openMainMap();
				// mapFragment is only set when the map flag is present, so every map call is
				// null-guarded.
				if (this.mapFragment != null) {
						this.mapFragment.clearTurnArrow();
						this.mapFragment.setDriveRoute();
				}
		}

		public void onBackPressed() {
				super.onBackPressed();
				if (this.mapFragment != null) {
						this.mapFragment.clearTurnArrow();
				}
		}

		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.rp_route_tbt_fragment_activity);

				if ((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP) {
						// The cast result is used unchecked, so the layout must contain this
						// fragment id whenever the flag is set.
						this.mapFragment = ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.id_rp_route_tbt_fragment_activity_map_fragment));
						this.mapFragment.initMap(1);
						this.mapFragment.highlightRoute(getRouteId());
						this.mapFragment.clearTurnArrow();
				}

				// The activity registers itself as the fragment's selection listener, which routes
				// clicks to onTBTSelectItemChanged.
				this.routeFragment = RouteTbtFragment.newInstance(getRouteId(), getRouteType(), this);
				FragmentTransaction buttonFT = getSupportFragmentManager()
								.beginTransaction();
				buttonFT.replace(R.id.rp_route_tbt_fragment_activity_tbt_fragment,
								this.routeFragment);
				buttonFT.commit();
		}

		protected abstract int getRouteId();

		protected abstract int getRouteType();

		public void onTBTSelectItemChanged(int position, RouteDetailInfo item) {
				if (this.mapFragment != null) {
						this.mapFragment.moveMap(item.LonLat, true);
						// Zoom level 10 is applied without animation after the animated move to
						// the step's coordinates.
						this.mapFragment.setMapLevel(10, false);
						this.mapFragment.setTurnArrowIndex(getRouteId(), item.eVertexId);
				}
		}
}
