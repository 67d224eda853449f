/*
 * Shows up to two route cards, keeps the index of the highlighted route, mirrors that highlight to
 * the map engine and forwards card clicks to a RouteSelectListener. When built with newInstance,
 * one route's distance, time, fare and option travel in the argument Bundle, and createContentView
 * rebuilds a RouteInfo for the first card. Otherwise createContentView reads two preferred
 * options, sets them on the cards and hides both cards until setRouteInfo supplies results.
 * setRouteInfo always resets the highlight to route 0, so onConfigurationChanged saves the
 * highlight first and restores it afterwards.
 */
package com.selbetix.obn.ui.rp;

import app.api.MapController2;
import app.calvevel.EngineManager;
import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.SizeAwareFragment;

/**
 * 경로옵션 선택 프래그먼트
 * <p>
 * 경로옵션을 선택할 수 있는 프래그먼트 입니다.
 * </p>
 *
 */
public class RouteSelectFragment extends SizeAwareFragment {
    /**
     * Keys for the single-route summary written by newInstance and read back in createContentView.
     */
    private static final String ARGUMENTS_HAS_RP_INFO = "ARGUMENTS_HAS_RP_INFO";
    private static final String ARGUMENTS_DISTANCE = "ARGUMENTS_DISTANCE";
    private static final String ARGUMENTS_TIME = "ARGUMENTS_TIME";
    private static final String ARGUMENTS_FARE = "ARGUMENTS_FARE";
    private static final String ARGUMENTS_RP_OPTION = "ARGUMENTS_RP_OPTION";

    /**
     * Exactly two cards; a card's position in this array is the route index passed to listeners
     * and to the engine.
     */
    protected RPRouteSelectControl[] mRouteSelectControlArr = new RPRouteSelectControl[2];
    private RouteInfo[] routeInfos;
    protected int mHighlightRouteIdx = 0;

    private RouteSelectListener listener;

    /**
     * Chooses GONE (the card gives up its space) over INVISIBLE (the card keeps its space) when a
     * card is hidden; set once in createContentView.
     */
    private boolean isVerticalLayout = false;

    public interface RouteSelectListener {
        void onRouteHighlighted(int idx);
        void onRouteSimulClicked(int idx);
        void onRouteDetailClicked(int idx);
    }

    /**
     * Only distance, time, fare and option are stored, and the listener is set on the instance
     * rather than placed in the Bundle.
     */
    public static RouteSelectFragment newInstance(RouteInfo routeInfo, RouteSelectListener listener) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGUMENTS_HAS_RP_INFO, true);
        arguments.putInt(ARGUMENTS_DISTANCE, routeInfo.DistanceMeter);
        arguments.putInt(ARGUMENTS_TIME, routeInfo.EstimatedTimeSecond);
        arguments.putInt(ARGUMENTS_FARE, routeInfo.Fare);
        arguments.putInt(ARGUMENTS_RP_OPTION, routeInfo.RouteOption);

        RouteSelectFragment fragment = new RouteSelectFragment();
        fragment.setArguments(arguments);
        fragment.setRPRouteSelectFragmentListener(listener);

        return fragment;
    }

    public int getHighlightRouteIdx() {
        return mHighlightRouteIdx;
    }

    public RouteInfo getRouteInfo(int idx) {
        // Returns null before any routes are set or when idx is at or past the end of the array.
        if (routeInfos == null || routeInfos.length <= idx)
            return null;
        return routeInfos[idx];
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Saved first because setRouteInfo resets the highlight to 0; e.g. highlight 1 becomes 0
        // inside setRouteInfo, then is set back to 1.
        int highlightIdx = mHighlightRouteIdx;
        setRouteInfo(routeInfos);
        setHighlightRoute(highlightIdx);
    }

    /**
     * One listener serves both cards; idx is the card's routeIndex.
     */
    private RPRouteSelectControl.SelectControlListener controlListener = new RPRouteSelectControl.SelectControlListener() {
        @Override
        public void onRPRouteSelectControlClicked(int idx) {	// 클릭(선택) 이벤트..
            // The local and engine highlight change before the outer listener hears of it.
            setHighlightRoute(idx);

            if (listener != null)
                listener.onRouteHighlighted(idx);
        }

        @Override
        public void onRPRouteSelectControlDetailClicked(int idx) { // 경로 상세버튼 클릭 이벤트..
            if (listener != null)
                listener.onRouteDetailClicked(idx);
        }

        @Override
        public void onRPRouteSelectControlSimulClicked(int idx) {	// 시뮬레이션 버튼 클릭
            // Simulation also highlights that route first, so the highlight matches idx when the
            // listener runs.
            setHighlightRoute(idx);

            if (listener != null)
                listener.onRouteSimulClicked(idx);
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.rp_route_select_fragment, null, false);

        mRouteSelectControlArr[0] = (RPRouteSelectControl)view.findViewById(R.id.id_rp_route_select_fragment_route_1);
        mRouteSelectControlArr[1] = (RPRouteSelectControl)view.findViewById(R.id.id_rp_route_select_fragment_route_2);
        // These indices are what the control callbacks report back.
        mRouteSelectControlArr[0].routeIndex = 0;
        mRouteSelectControlArr[1].routeIndex = 1;

        mRouteSelectControlArr[0].setRPRouteSelectControlListener(controlListener);
        mRouteSelectControlArr[1].setRPRouteSelectControlListener(controlListener);

        if(view instanceof LinearLayout
                && ((LinearLayout)view).getOrientation() == LinearLayout.VERTICAL)
            isVerticalLayout = true;

        Bundle arguments = getArguments();
        if (arguments.getBoolean(ARGUMENTS_HAS_RP_INFO, false)) {
            int distance = arguments.getInt(ARGUMENTS_DISTANCE, 0);
            int time = arguments.getInt(ARGUMENTS_TIME, 0);
            int fare = arguments.getInt(ARGUMENTS_FARE, 0);
            int option = arguments.getInt(ARGUMENTS_RP_OPTION, 0);

            // Only the four stored values are real; the remaining constructor arguments are fixed
            // defaults.
            RouteInfo info = new RouteInfo(distance,time,fare,false,0,false,0,0,null,null);
            info.RouteOption = option;

            mRouteSelectControlArr[0].setRouteInfo(info);
            mRouteSelectControlArr[0].setSelected(true);

            // Only one route exists on this path, so the second card is always hidden.
            if(isVerticalLayout)
                mRouteSelectControlArr[1].setVisibility(View.GONE);
            else
                mRouteSelectControlArr[1].setVisibility(View.INVISIBLE);
        } else {
            // Missing keys give option 0 for each card.
            int route1Option = arguments.getInt("rp_prefer_option1", 0);
            int route2Option = arguments.getInt("rp_prefer_option2", 0);
            setRouteOption(route1Option, route2Option);

            // Neither card has a route yet; setRouteInfo makes them visible.
            if(isVerticalLayout){
                mRouteSelectControlArr[0].setVisibility(View.GONE);
                mRouteSelectControlArr[1].setVisibility(View.GONE);
            }
            else{
                mRouteSelectControlArr[0].setVisibility(View.INVISIBLE);
                mRouteSelectControlArr[1].setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    /**
     * 선택된 경로 옵션을 변경
     * 
     * @param routeOption 경로 옵션 유형
     */
    public void selectRouteOption(int routeOption) {
        // Highlights the first route whose option matches; e.g. options [A, B] with B highlights
        // index 1, and no match leaves the highlight as it was.
        if (routeInfos == null)
            return;

        for (int i = 0; i < routeInfos.length; i++) {
            if (routeInfos[i].RouteOption == routeOption) {
                setHighlightRoute(i);
                return;
            }
        }
    }

    /**
     * 경로 설정 관련 이벤트를 수신할 리스너 등록
     * 
     * @param listener 이벤트를 수신할 {@link RouteSelectListener} 객체
     */
    public void setRPRouteSelectFragmentListener(RouteSelectListener listener) {
        this.listener = listener;
    }

    public void setRouteInfo(RouteInfo[] info) {
        // A null array is ignored and the previous routes stay.
        if (info == null)
            return;

        routeInfos = info;
        if (mRootView != null)
            mRootView.setVisibility(View.VISIBLE);

        if (mRouteSelectControlArr != null) {
            // An empty array is still stored and shows the root view, but leaves card 0 unchanged
            // and hides card 1.
            if(info.length > 0) {
                mRouteSelectControlArr[0].setRouteInfo(info[0]);
                // Also tells the engine to highlight route 0 and deselects card 1.
                setHighlightRoute(0);
                mRouteSelectControlArr[0].setVisibility(View.VISIBLE);
            }
            if(info.length > 1) {
                mRouteSelectControlArr[1].setRouteInfo(info[1]);
                mRouteSelectControlArr[1].setSelected(false);
                mRouteSelectControlArr[1].setVisibility(View.VISIBLE);
            } else {
                // With a single route, the second card is hidden.
                if(isVerticalLayout)
                    mRouteSelectControlArr[1].setVisibility(View.GONE);
                else
                    mRouteSelectControlArr[1].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 경로 옵션을 설정
     *
     * @param op1 첫번째로 보여질 경로에 대한 옵션
     * @param op2 두번째로 보여질 경로에 대한 옵션
     */
    public void setRouteOption(int op1, int op2) {
        if (mRouteSelectControlArr == null
            || mRouteSelectControlArr.length < 2)
            return;

        mRouteSelectControlArr[0].setRPOption(op1);
        mRouteSelectControlArr[1].setRPOption(op2);
    }

    /**
     * Stores idx, asks the engine to highlight it when a map controller exists, then selects only
     * the matching card; an idx of 2 or more deselects both cards.
     */
    protected void setHighlightRoute(int idx) {
        mHighlightRouteIdx = idx;

        MapController2 engineController = EngineManager.getInstance().getMapController();
        if(engineController != null)
            engineController.highlightRoute(idx);

        for (int i = 0, size = mRouteSelectControlArr.length; i < size; i++) {
            RPRouteSelectControl control = mRouteSelectControlArr[i];
            control.setSelected(i == idx);
        }
    }
}
