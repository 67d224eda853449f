package com.selbetix.obn.ui.rp;

import app.api.RoutePlanner;
import app.calvevel.EngineManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.ui.base.BaseFragment;

/**
 * 턴바이턴 목록 프래그먼트
 * <p>
 * 턴바이턴 목록을 보여주는 프래그먼트 입니다.
 * </p>
 * 
 */
public class RouteTbtFragment extends BaseFragment implements RPRouteTBTControl.OnSelectedItemChangedListener {
    protected TbtSelectListener mListener;

    private RPRouteTBTControl tbtControl;
    private RoutePlanner routeController;

    private static final String ARGUMENT_ITEM_INDEX = "ARGUMENT_ITEM_INDEX";
    private static final String ARGUMENT_ROUTE_INDEX = "ARGUMENT_ROUTE_INDEX";

    /**
     * 이벤트 리스너
     */
    public interface TbtSelectListener {
        /**
         * 턴바이턴 항목 선택 이벤트
         * 
         * @param idx 아이템의 인덱스
         * @param info 선택한 아이템의 정보
         */
        public void onTBTSelectItemChanged(int idx, RouteDetailInfo info);
    }

    private void setListener(TbtSelectListener listener) {
        mListener = listener;
    }

    /**
     * {@link RouteTbtFragment} 객체를 생성
     * 
     * @param routeIdx 턴 바이 턴 리스트를 가져올 경로의 인덱스
     * @param item 선택된 턴 바이 턴 아이템의 인덱스
     * @param listener 이벤트 수신할 {@link TbtSelectListener} 객체
     * 
     * @return 생성된 {@link RouteTbtFragment} 객체
     */
    public static RouteTbtFragment newInstance(int routeIdx, int item, TbtSelectListener listener) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_ROUTE_INDEX, routeIdx);
        arguments.putInt(ARGUMENT_ITEM_INDEX, item);

        RouteTbtFragment fragment = new RouteTbtFragment();
        fragment.setArguments(arguments);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is the list control itself, with no inflated layout. It is filled from the
        // planner's detail list for the route at routeIdx and the start and goal names, with
        // itemIdx as the selected item.
        routeController = EngineManager.getInstance().getRPController();

        if (mListener == null) {
            if (getParentFragment() instanceof TbtSelectListener) {
                mListener = (TbtSelectListener) getParentFragment();
            } else if (getActivity() instanceof TbtSelectListener) {
                mListener = (TbtSelectListener) getActivity();
            }
        }

        Bundle arguments = getArguments();
        // A missing index reads as 0.
        int routeIdx = arguments.getInt(ARGUMENT_ROUTE_INDEX);
        int itemIdx = arguments.getInt(ARGUMENT_ITEM_INDEX);

        tbtControl = new RPRouteTBTControl(getActivity());
        tbtControl.setOnSelectedItemChangedListener(this);
        tbtControl.setRouteDetailItems(routeController.getRouteDetailInfo(routeIdx), routeController.getStartName(),
            routeController.getGoalName(), itemIdx);

        return tbtControl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelectedItemChanged(int idx, RouteDetailInfo info) { // 턴바이턴 목록 선택했을 때..
        // Selection changes are dropped when no listener is set.
        if (mListener != null) {
            mListener.onTBTSelectItemChanged(idx, info);
        }
    }

}
