/*
 * Shows one settings category as a grid of check rows and writes each toggle back to storage.
 * onActivityCreated reads the category code from the arguments set by newInstance, gets the
 * settings store and creates a CheckListAdapter. That adapter's constructor calls buildCheckItems,
 * which reads the current values into mCheckStateList. A click on a row flips its CheckItem, then
 * applyCheckState writes the new value under the key for that category and row index.
 * buildCheckItems and applyCheckState must list rows in the same order, because the row position
 * is the only link between a label and its storage key.
 */
package com.selbetix.obn.ui.setting.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import app.api.SettingsStore;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.obn.ui.setting.SettingItem;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;
import com.selbetix.obn.ui.utils.PreferenceHelper;

import java.util.ArrayList;

public class CategorySettingFragment extends GridRecyclerFragment {

	/**
	 * One of the SettingItem category constants. It chooses both the rows that buildCheckItems
	 * creates and the keys that applyCheckState writes; if no "category_code" argument is present,
	 * Bundle.getInt gives 0.
	 */
	protected int					mCategoryCode;
	/**
	 * Kept so that the server-type rows can refresh every row after clearing the other server row.
	 */
	protected GridAdapter			mAdapter;
	/**
	 * Read by buildCheckItems and written by applyCheckState. It is assigned in onActivityCreated
	 * before the adapter is built and set to null again in onDestroyView.
	 */
	protected SettingsStore			mSettingController;
	/**
	 * Rows in display order, replaced as a whole by each buildCheckItems call. The index of a row
	 * here is the index that applyCheckState receives.
	 */
	protected ArrayList<CheckItem>	mCheckStateList;


	/**
	 * Android recreates fragments through this no-argument constructor, so the category must reach
	 * the fragment through arguments, as newInstance does, and not through constructor parameters.
	 */
	public CategorySettingFragment() {
		super();
	}
	
	/**
	 * Stores the new check state of the item at the given index of the current category.
	 */
	protected void applyCheckState(int itemIndex, boolean value) {
		
		// The category selects an inner switch, and the index selects the key within that
		// category. A category or index that has no case writes nothing, yet the row in the list
		// has already been toggled by the caller. For example, tapping row 1 under
		// SETTING_MAP_DISPLAY writes "SETTING_MAP_AUTO_LEVEL".
		switch(mCategoryCode) {
		case SettingItem.SETTING_AUDIO_DUCKING: // 사운드
			switch (itemIndex) {
			case 0: // 오디오 더킹
				mSettingController.setValue("SETTING_APP_USE_AUDIO_DUCKING", value);
				break;
			} break;
		
		case SettingItem.SETTING_HIPASS: // 차량
			switch (itemIndex) {
			case 0: // 하이패스
				mSettingController.setValue("SETTING_CAR_HIPASS", value);
				break;
			}
			break;
		
		case SettingItem.SETTING_MAP_DISPLAY: // 지도
			switch (itemIndex) {
			case 0: // 주간/야간설정
				mSettingController.setValue("SETTING_MAP_USE_NIGHT_THEME", value);
				break;
			case 1: // 오토레벨 표시설정
				mSettingController.setValue("SETTING_MAP_AUTO_LEVEL", value);
				break;
			case 2: // 실사빌딩 선택
				mSettingController.setValue("SETTING_MAP_SHOW_PATTERN_BUILDING", value);
				break;
			case 3: // 안내지점 거리표시
				mSettingController.setValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", value);
				break;
			case 4: // CTT 표시
				mSettingController.setValue("SETTING_MAP_SHOW_CTT", value);
				break;
				}
			break;
		case SettingItem.SETTING_RP_PERIODIC: // 재탐색
			switch (itemIndex) {
			case 0: // 재탐색 : 정기재탐색
				mSettingController.setValue("SETTING_RG_USE_PERIOD_REROUTE", value);
				break;
				}
			break;
		case SettingItem.SETTING_ADVANCE: // 앱설정
			switch (itemIndex) {
			case 0: // 와이파이 자동해제
				mSettingController.setValue("SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE", value);
				break;
				}
			break;
		case SettingItem.SETTING_RG_SAFE: // 단속 카메라 On/Off설정
			switch (itemIndex) {
			case 0: // 고정식 속도 단속
				mSettingController.setValue("SETTING_RG_FIXED_SPEED_CAM", value);
				break;
			case 1: // 이동식 속도 단속
				mSettingController.setValue("SETTING_RG_MOVALBLE_SPEED_CAM", value);
				break;
			case 2: // 교통정보 수집
				mSettingController.setValue("SETTING_RG_TRAFFIC_COLLECT_CAM", value);
				break;
			case 3: // 신호위반 단속
				mSettingController.setValue("SETTING_RG_TRAFFIC_SIGNAL_CAM", value);
				break;
			case 4: // 주정차 단속
				mSettingController.setValue("SETTING_RG_PARKING_CAM", value);
				break;
			case 5: // 버스 속도 단속
				mSettingController.setValue("SETTING_RG_BUS_SPEED_CAM", value);
				break;
			case 6: // 버스 전용차로 단속
				mSettingController.setValue("SETTING_RG_BUS_ONLY_LANE_CAM", value);
				break;
			case 7: // 어린이 보호구역
				mSettingController.setValue("SETTING_RG_CHILDREN_PROTECTION_ZONE", value);
				break;
			case 8: // 과속 방지턱
				mSettingController.setValue("SETTING_RG_SPEED_BUMP", value);
				break;
			case 9: // 끼어들기 단속
				mSettingController.setValue("SETTING_RG_INTERRUPT_CAM", value);
				break;
			case 10:
				mSettingController.setValue("SETTING_RG_ILLEGAL_TRACKING_CAM", value);
				break;
			case 11://갓길 단속
				mSettingController.setValue("SETTING_RG_SHOULDER_ROAD_CAM", value);
				break;
			case 12://램프 미터링 단속
				mSettingController.setValue("SETTING_RG_RAMP_METERING_CAM", value);
				break;
			case 13://철길 건널목
				mSettingController.setValue("SETTING_RG_RAIL_CROSSING", value);
				break;
			case 14://과적차량 단속
				mSettingController.setValue("SETTING_RG_OVER_LOAD", value);
				break;
			case 15:
				mSettingController.setValue("SETTING_RG_POOR_LOAD", value);
				break;
			case 16://곡선 주행 안내
				mSettingController.setValue("SETTING_RG_CURVE_GUIDE", value);
				break;
			case 17://협로 주행 안내
				mSettingController.setValue("SETTING_RG_NARROW_ROAD_GUIDE", value);
				break;
			}
			break;
		case SettingItem.SETTING_DEVELOPER: // 디버그
			switch(itemIndex) {
			case 0 : // 제주전용
				// Developer rows 0 and 8 are stored through PreferenceHelper, not the settings
				// store, and buildCheckItems reads them back from there.
				PreferenceHelper.setValue(getContext(), PreferenceHelper.JEJU, value);
				break;
			case 1 : // 매칭포인트표시
				mSettingController.setValue("SETTING_MAP_MM_DEBUG_POINT", value);
				break;
			case 2 : // 검증서버
				// Rows 2 and 3 share a single integer key: 1 for row 2 and 2 for row 3. Checking
				// row 2 while row 3 is on stores 1 and clears row 3. Unchecking either row stores
				// 0.
				mSettingController.setValue("SETTING_APP_API_SERVER_TYPE", value ? 1 : 0);
				mCheckStateList.get(3).checked = false;
				// A full refresh is needed because row 3 changed as well as the tapped row, and
				// notifyItemChanged in onClick only redraws row 2.
				mAdapter.notifyDataSetChanged();
				break;
			case 3 : // 개발서버
				mSettingController.setValue("SETTING_APP_API_SERVER_TYPE", value ? 2 : 0);
				mCheckStateList.get(2).checked = false;
				mAdapter.notifyDataSetChanged();
				break;
			case 4 : // GPS Log 자동 저장
				mSettingController.setValue("SETTING_GPS_LOG", value);
				break;
			case 5 : // TrafficBar
				mSettingController.setValue("USE_TRAFFIC_BAR", value);
				break;
			case 6 : // BuildingMesh
				mSettingController.setValue("SETTING_MAP_BUILDING_MESH", value);
				break;
			case 7 : // 지도 확대/축소 버튼
				mSettingController.setValue("SETTING_MAP_SHOW_ZOOM_BUTTON", value);
				break;
			case 8 : // Debug Console
				PreferenceHelper.setValue(getActivity(), PreferenceHelper.SHOW_DEBUG, value);
				break;
			case 9 : // 맵매칭 궤적 튜닝
				mSettingController.setValue("SETTING_MM_TRAJECTORY_TUNING", value);
				break;
			case 10 : // 차선 음성 안내
				mSettingController.setValue("SETTING_RG_LANE_VOICE_GUIDE", value);
				break;
			case 11 : // 유고정보 지도 표시
				mSettingController.setValue("SETTING_APP_SHOW_TRAFFIC_ACCIDENT_ON_MAP", value);
				break;
			}
			break;
		}
	}

	/**
	 * Rebuilds mCheckStateList from the values stored now, one CheckItem per row, in the index
	 * order that applyCheckState expects. A category with no case leaves the list empty, so the
	 * adapter shows no rows.
	 */
	protected void buildCheckItems() {
		mCheckStateList = new ArrayList<>();
		switch(mCategoryCode) {
		case SettingItem.SETTING_AUDIO_DUCKING: // 사운드
			// Category rows take localized labels from getStringOrEmpty. The developer rows
			// further down use literal labels.
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_use_audio_ducking), mSettingController.getBooleanValue("SETTING_APP_USE_AUDIO_DUCKING", true)));
			break;
		case SettingItem.SETTING_HIPASS: // 차량
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_hipass_set), mSettingController.getBooleanValue("SETTING_CAR_HIPASS", false)));
			break;
		case SettingItem.SETTING_MAP_DISPLAY: //지도/경로
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_daynight), mSettingController.getBooleanValue("SETTING_MAP_USE_NIGHT_THEME", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_auto_leveling), mSettingController.getBooleanValue("SETTING_MAP_AUTO_LEVEL", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_3d_building_check), mSettingController.getBooleanValue("SETTING_MAP_SHOW_PATTERN_BUILDING", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_turn_point_distance), mSettingController.getBooleanValue("SETTING_RG_NEXT_TURN_DISTANCE_FROM_CURRENT_LOCATION", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_ctt), mSettingController.getBooleanValue("SETTING_MAP_SHOW_CTT", true)));
			break;
		case SettingItem.SETTING_RP_PERIODIC: // 재탐색
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rp_periodic), mSettingController.getBooleanValue("SETTING_RG_USE_PERIOD_REROUTE", true)));
			break;
		case SettingItem.SETTING_ADVANCE: // 앱설정
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_wifi_disable), mSettingController.getBooleanValue("SETTING_APP_USE_WIFI_DISABLE_ON_DRIVE", true)));
			break;
		case SettingItem.SETTING_RG_SAFE: // 단속 카메라 On/Off설정
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_fixed_speed_cam), mSettingController.getBooleanValue("SETTING_RG_FIXED_SPEED_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_movable_speed_cam), mSettingController.getBooleanValue("SETTING_RG_MOVALBLE_SPEED_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_traffic_collect), mSettingController.getBooleanValue("SETTING_RG_TRAFFIC_COLLECT_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_traffic_signal_cam), mSettingController.getBooleanValue("SETTING_RG_TRAFFIC_SIGNAL_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_parking_cam), mSettingController.getBooleanValue("SETTING_RG_PARKING_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_bus_speed_cam), mSettingController.getBooleanValue("SETTING_RG_BUS_SPEED_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_bus_only_lane_cam), mSettingController.getBooleanValue("SETTING_RG_BUS_ONLY_LANE_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_children_protection_zone), mSettingController.getBooleanValue("SETTING_RG_CHILDREN_PROTECTION_ZONE", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_speed_bump), mSettingController.getBooleanValue("SETTING_RG_SPEED_BUMP", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_interrupt_cam), mSettingController.getBooleanValue("SETTING_RG_INTERRUPT_CAM", true)));//끼어들기 단속
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_illegal_tracking_cam), mSettingController.getBooleanValue("SETTING_RG_ILLEGAL_TRACKING_CAM", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_shoulder_cam), mSettingController.getBooleanValue("SETTING_RG_SHOULDER_ROAD_CAM", true)));//갓길  단속
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_ramp_metering_cam), mSettingController.getBooleanValue("SETTING_RG_RAMP_METERING_CAM", true)));//램프 미터링 단속
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_rail_crossing), mSettingController.getBooleanValue("SETTING_RG_RAIL_CROSSING", true)));//철길과 건널목
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_over_load), mSettingController.getBooleanValue("SETTING_RG_OVER_LOAD", true)));//과적차량 단속
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_poor_load), mSettingController.getBooleanValue("SETTING_RG_POOR_LOAD", true)));
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_curve_guide), mSettingController.getBooleanValue("SETTING_RG_CURVE_GUIDE", true)));//곡선 주행안내
			mCheckStateList.add(new CheckItem(getStringOrEmpty(R.string.str_setting_item_narrow_road), mSettingController.getBooleanValue("SETTING_RG_NARROW_ROAD_GUIDE", true)));//협로 주행 안내
			break;
		case SettingItem.SETTING_DEVELOPER: // 디버그
			mCheckStateList.add(new CheckItem("제주전용", PreferenceHelper.getBooleanValue(getActivity(), PreferenceHelper.JEJU, true)));
			mCheckStateList.add(new CheckItem("MM_DEBUG_POINT", mSettingController.getBooleanValue("SETTING_MAP_MM_DEBUG_POINT", false)));
			// Rows 2 and 3 are both derived from one integer: 1 checks only row 2, 2 checks only
			// row 3, and any other value, 0 included, checks neither.
			mCheckStateList.add(new CheckItem("검증서버", mSettingController.getIntValue("SETTING_APP_API_SERVER_TYPE", 0) == 1));
			mCheckStateList.add(new CheckItem("개발서버", mSettingController.getIntValue("SETTING_APP_API_SERVER_TYPE", 0) == 2));
			mCheckStateList.add(new CheckItem("GPS Log 자동저장", mSettingController.getBooleanValue("SETTING_GPS_LOG", false)));
			mCheckStateList.add(new CheckItem("TrafficBar", mSettingController.getBooleanValue("USE_TRAFFIC_BAR", false)));
			mCheckStateList.add(new CheckItem("Building Mesh", mSettingController.getBooleanValue("SETTING_MAP_BUILDING_MESH", false)));
			mCheckStateList.add(new CheckItem("지도 확대/축소 버튼", mSettingController.getBooleanValue("SETTING_MAP_SHOW_ZOOM_BUTTON", false)));
			mCheckStateList.add(new CheckItem("DebugConsole", PreferenceHelper.getBooleanValue(getActivity(), PreferenceHelper.SHOW_DEBUG, false)));
			mCheckStateList.add(new CheckItem("맵매칭 궤적 튜닝 적용", mSettingController.getBooleanValue("SETTING_MM_TRAJECTORY_TUNING", false)));
			mCheckStateList.add(new CheckItem("차선 음성 안내", mSettingController.getBooleanValue("SETTING_RG_LANE_VOICE_GUIDE", false)));
			mCheckStateList.add(new CheckItem("유고정보 지도 표시", mSettingController.getBooleanValue("SETTING_APP_SHOW_TRAFFIC_ACCIDENT_ON_MAP", false)));
			break;
		}
	}

	/**
	 * Every category code reaches the default branch, so each category gets a CheckListAdapter.
	 */
	private GridAdapter createAdapter(int category) {
		switch(category) {
		default:
			return new CheckListAdapter(category);
		}
	}

	/**
	 * Stores the code under "category_code", the same key that onActivityCreated reads back.
	 */
	public static CategorySettingFragment newInstance(int code) {
		Bundle arguments = new Bundle();
		arguments.putInt("category_code", code);
		CategorySettingFragment fragment = new CategorySettingFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This must run before createAdapter, because the adapter's constructor calls
		// buildCheckItems, which reads from this store.
		mSettingController = EngineManager.getInstance().getSettingController();
		
		// 초기 상태 설정.
		mCategoryCode = getArguments().getInt("category_code");
		mAdapter = createAdapter(mCategoryCode);
		setAdapter(mAdapter);
	}

	/**
	 * Creates one row per entry of mCheckStateList. The inner class shares the fragment's list,
	 * store and applyCheckState.
	 */
	class CheckListAdapter extends GridAdapter {
		
		public CheckListAdapter(int category) {
			// The column count comes from ProductConfig.RouteListSettings and is the same for
			// every category.
			super(getActivity(), ProductConfig.RouteListSettings.GridColumnCount);
			setLayoutInfo(R.layout.list_item_setting_check, R.id.id_list_item_setting_check_text, 0, false);
			// The rows are built here so that mItemCount, set on the next line, matches the size
			// of the list.
			buildCheckItems();
			mItemCount = mCheckStateList.size();
			notifyDataSetChanged();
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResource, parent, false);
			return new CheckViewHolder(view);
		}
		
		/**
		 * Binds one CheckItem to a CheckedTextView and handles clicks on the whole row.
		 */
		class CheckViewHolder extends ItemViewHolder {

			private final CheckedTextView checkedTextView;
			
			/**
			 * Set on each bindView, because RecyclerView reuses a holder for different rows.
			 * onClick relies on it to find the item it toggles.
			 */
			private int position = 0;

			public CheckViewHolder(View itemView) {
				super(itemView);
				// The holder is its own click listener, so onClick below handles taps anywhere on
				// the row.
				itemView.setOnClickListener(this);
				checkedTextView = (CheckedTextView) itemView.findViewById(CheckListAdapter.this.mTextResourceId);
				ProductConfig.setTypeFace((ViewGroup) itemView);
			}

			@Override
			public void bindView(int position) {
				this.position = position;
				CheckItem item = mCheckStateList.get(position);
				checkedTextView.setText(item.text);
				checkedTextView.setChecked(item.checked);
			}

			/**
			 * The item is toggled before applyCheckState, so the new value is the one written. For
			 * example, tapping the only audio ducking row while it is checked stores false under
			 * "SETTING_APP_USE_AUDIO_DUCKING". notifyItemChanged then redraws this row with the
			 * new check mark.
			 */
			@Override
			public void onClick(View view) {
				super.onClick(view);
				mCheckStateList.get(position).toggle();
				applyCheckState(position, mCheckStateList.get(position).checked);
				notifyItemChanged(position);
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the store reference with the view. onActivityCreated fetches the store again when
		// the view is created anew.
		mSettingController = null;
	}

	/**
	 * The label and check state of one row. toggle flips the state in memory only, and
	 * applyCheckState persists it.
	 */
	protected class CheckItem {
		String text;
		boolean checked;
		boolean	disabled = false;

		public CheckItem(String text, boolean checked, boolean disabled) {
			this.text = text;
			this.checked = checked;
			this.disabled = disabled;
		}
		
		public CheckItem(String text, boolean checked) {
			this.text = text;
			this.checked = checked;
		}

		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
		}

		public void toggle() {
			this.checked  = !checked;
		}
	}

}
