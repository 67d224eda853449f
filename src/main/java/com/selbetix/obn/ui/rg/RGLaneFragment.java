/*
 * Shows lane guidance from route-guidance events and hides the lane control while the map is not
 * synced to the car. onCreateView inflates the view, registers a lane listener with the
 * route-guidance controller when one exists, and registers for map-car sync; onDestroyView removes
 * both registrations. The listener draws each lane update and clears the display when
 * remaining-distance updates arrive without route info.
 */
package com.selbetix.obn.ui.rg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.ui.base.BaseFragment;

import app.api.RouteGuidance;
import app.listener.RouteGuidanceAdapter;
import app.listener.RouteGuidanceListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

public class RGLaneFragment extends BaseFragment implements NavigationManager.MapCarSyncListener {

    protected RGLaneControl mRGLaneControl;
    protected RouteGuidance mRGController;
    /**
     * Most recent lane info received; here it only marks that lanes have been drawn, so the remain
     * handler knows whether there is anything to clear.
     */
    private RGLaneInfo lastLaneInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rg_lane_fragment, container, false);
        mRGLaneControl = (RGLaneControl) view.findViewById(R.id.id_rg_lane_fragment_rg_lane_control);

        mRGController = EngineManager.getInstance().getRGController();
        if (mRGController != null) {
            mRGController.addListener(laneInfoListener);
        }
        NavigationManager.getInstance().addMapCarSyncListener(this);
        ProductConfig.setTypeFace((ViewGroup) view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRGController != null) mRGController.removeListener(laneInfoListener);
        mRGController = null;
        NavigationManager.getInstance().removeMapCarSyncListener(this);
    }

    @Override
    public void onMapCarSync(boolean mapCarSync) {
        // Sync events can arrive before onCreateView has found the control, so they are dropped
        // until then.
        if(mRGLaneControl == null)return;
        if(mapCarSync) {
            mRGLaneControl.setVisibility(View.VISIBLE);
        }else {
            mRGLaneControl.setVisibility(View.GONE);
        }
    }

    private RouteGuidanceListener laneInfoListener = new RouteGuidanceAdapter() {
        @Override
        public void onLaneInfoChanged(RGLaneInfo lanes) {
            lastLaneInfo = lanes;
            mRGLaneControl.updateLaneInfo(lanes);
        }

        @Override
        public void onTotalRemainInfoChanged(RGRemainInfo remain) {
            // Once guidance has no route but lanes were drawn, null is passed to clear the
            // display; lastLaneInfo is not reset, so this repeats on each later remain update.
            if(!mRGController.hasRouteInfo() && lastLaneInfo != null)
                mRGLaneControl.updateLaneInfo(null);
        }
    };
}
