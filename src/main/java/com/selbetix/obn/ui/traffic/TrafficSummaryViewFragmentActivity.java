/*
 * Base viewer that shows one entry of a TrafficInfoItem list in a TrafficSummaryViewFragment, with
 * a bottom favorite toggle and an update info control. Subclasses supply the starting index, the
 * list and whether detour names are shown. These values are read once in onCreate and shared with
 * the fragment. When the fragment reports an index change, the title and favorite state are
 * refreshed for the new item. Favorite toggles are turned into add or remove calls on the traffic
 * controller. Image load events drive the progress indicator, and update events drive the info
 * control.
 */
package com.selbetix.obn.ui.traffic;

import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

public abstract class TrafficSummaryViewFragmentActivity extends BaseFragmentActivity implements TrafficSummaryViewFragment.TrafficSummaryViewFragmentListener, TrafficSummaryViewBottomControl.FavoriteListener {
	
	private TrafficSummaryViewFragment imageFragment;
	private TrafficSummaryViewUpdateInfoControl updateInfoControl;
	private TrafficSummaryViewBottomControl bottomControl;  
    /**
     * Raw list holding TrafficInfoItem entries, so each read is cast; currentIndex must stay
     * within its bounds because the title and favorite lookups index it directly.
     */
    private ArrayList trafficItems;
    /**
     * Follows the fragment through onIndexChanged, so onFavoriteButtonClicked always acts on the
     * item currently shown.
     */
    private int currentIndex = 0;
    private boolean showDetourItem;
    private TrafficSummaryApi trafficSummaryApi;

	public TrafficSummaryViewFragmentActivity(int controlFlags) {
		super(controlFlags);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_summary_view_fragment_activity);
		
		// May be null; every favorite read or write below is guarded, and without it the favorite
		// button only toggles its own display.
		trafficSummaryApi = EngineManager.getInstance().getTrafficController();
		// The abstract hooks run before any view or fragment is created, because their values are
		// passed to the fragment and used for the first title.
		currentIndex = onNeedCurrentIndex();
        trafficItems = onNeedTrafficInfoList();
        showDetourItem = onNeedShowDetourItem();
        
		bottomControl = (TrafficSummaryViewBottomControl)findViewById(R.id.id_traffic_summary_view_fragment_activity_bottom_control);
		bottomControl.setTrafficSummaryViewBottomControlListener(this);
		updateInfoControl = (TrafficSummaryViewUpdateInfoControl)findViewById(R.id.id_traffic_summary_view_fragment_activity_update_control);
		
		// Hands the same index, list and detour flag to the fragment so its first page matches the
		// title set below.
		imageFragment = TrafficSummaryViewFragment.newInstance(currentIndex, trafficItems, showDetourItem, true);
		imageFragment.setTrafficSummaryViewFragmentListener(this);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction add = fm.beginTransaction();
		add.replace(R.id.id_traffic_summary_view_fragment_activity_image_layout, imageFragment);
		add.commit();

		// With showDetourItem true the title is the item's DetourName, otherwise its Name;
		// onIndexChanged uses the same rule.
		String title = (showDetourItem) ? ((TrafficInfoItem)(trafficItems.get(currentIndex))).DetourName : ((TrafficInfoItem)(trafficItems.get(currentIndex))).Name ;
		setTitle(title);
		
		if (trafficSummaryApi != null) {
			// The bottom control is given the negation of isInterestSummaryItem for the current
			// item and detour flag, through setFavoriteStatus, which does not call back here.
			bottomControl.setFavoriteStatus(!(trafficSummaryApi.isInterestSummaryItem(((TrafficInfoItem)(trafficItems.get(currentIndex))), showDetourItem)));
		}
	}

	/**
	 * isSelected is the bottom control's value after its toggle: true calls
	 * removeInterestSummaryItem and false calls addInterestSummaryItem for the current item and
	 * detour flag.
	 */
	@Override
	public void onFavoriteButtonClicked(boolean isSelected) {
		if (trafficSummaryApi != null){
			if (isSelected) {
				trafficSummaryApi.removeInterestSummaryItem(((TrafficInfoItem)(trafficItems.get(currentIndex))), showDetourItem);
			} else {
				trafficSummaryApi.addInterestSummaryItem(((TrafficInfoItem)(trafficItems.get(currentIndex))), showDetourItem);
			}
		}
	}

	@Override
	public void onTrafficSummaryItemClicked(int index) {
	}
		
	/**
	 * Stores the new index first, because the favorite lookup below and later favorite clicks read
	 * currentIndex.
	 */
	@Override
	public void onIndexChanged(int index) {
		this.currentIndex = index;
		setTitle((showDetourItem) ? ((TrafficInfoItem)(trafficItems.get(index))).DetourName : ((TrafficInfoItem)(trafficItems.get(index))).Name);
		if (trafficSummaryApi != null) {
			bottomControl.setFavoriteStatus(!(trafficSummaryApi.isInterestSummaryItem(((TrafficInfoItem)(trafficItems.get(currentIndex))), showDetourItem)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		NaviEventHub.getInstance().setCurrentActivityType(70);
	}
	
	/**
	 * Only lastView is passed on to the update control; nextView is not used here.
	 */
	@Override
	public void onTrafficSummaryDataUpdated(int lastView, int nextView) {
		updateInfoControl.updateTrafficTime(lastView);
	}
	
	@Override
	public void onTrafficSummaryImageReceived() {
		showProgress(false);
	}

	@Override
	public void onTrafficSummaryImageRequested() {
		showProgress(true);
	}

	/**
	 * The count reported by the fragment is passed straight to the update control's progress
	 * display.
	 */
	@Override
	public void onTrafficSummaryTimeGap(int count) {
		updateInfoControl.updateProgress(count);
	}

	/**
	 * 생성 시 표시할 정보의 Index를 요구한다.
	 */
	public abstract int onNeedCurrentIndex();

	/**
	 * 생성 시 표시할 정보가 담긴 Array를 요구한다.
	 * 
	 * @see com.selbetix.obn.common.TrafficInfoItem
	 */
	public abstract ArrayList<TrafficInfoItem> onNeedTrafficInfoList();
	
	/**
	 * 공구간 정보를 표시할지 요구한다.
	 * 
	 * @return true일 경우 공구간 이름을 표시한다.
	 */
	public abstract boolean onNeedShowDetourItem();

}
