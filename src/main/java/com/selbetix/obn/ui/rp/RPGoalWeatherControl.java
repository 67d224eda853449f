/*
 * Shows the destination panel: the goal address, up to two major road names on the way there, and
 * the goal weather as an icon, a temperature and a rain probability. After the base constructor
 * runs, initViews looks up the child views, hides the weather widgets and wires the add-waypoint
 * button. The setters then fill the panel as data arrives. setMajorRoad hides the address, and
 * setGoalAddress shows it again only for non-empty text. Clicks on the add-waypoint button go to
 * the WayButtonListener given through setRPGoalWeatherControlListener.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.rg.RGNumericControl;
import com.selbetix.obn.ui.utils.NavImageResources;

/**
 * 목적지 정보 (주소/ 목적지 가는길 주요국도/ 목적지 날씨 보여주는 부분)
 */
public class RPGoalWeatherControl extends BaseControl implements View.OnClickListener {

	public RPGoalWeatherControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here, with null attrs and defStyle 0 as needed; initViews is
	 * called only after super returns, so the child lookups happen after the base setup.
	 */
	public RPGoalWeatherControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public RPGoalWeatherControl(Context context) {
		this(context, null);
	}

	/**
	 * 이벤트 관련된 리스너
	 */
	public interface WayButtonListener {
		/**
		 * 경유지 추가 버튼이 클릭되었을때.
		 */
		public void onWayButtonClicked();

	}

	protected TextView mAddressText;

	protected TextView mMajorRoad1Text;

	protected TextView mMajorRoad2Text;

	protected TextView mWeatherText;

	protected TextView mRainProbText;

	protected RGNumericControl mTemperature;

	protected ImageView mWeatherImage;

	protected ImageButton mAddWayPointButton;
	private WayButtonListener wayButtonListener;

	private RelativeLayout waypointLayout;

	/**
	 * The layout id is resolved through getThemeResourceId, so the active theme decides which
	 * layout is used.
	 */
	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		return getThemeResourceId(ResourceIds.rp_goal_weather_control_layout);
	}

	/**
	 * View들을 초기화 한다.
	 */
	protected void initViews() {
		mAddressText = (TextView) findViewById(R.id.id_rp_goal_weather_control_adderess_text);
		mMajorRoad1Text = (TextView) findViewById(R.id.id_rp_goal_weather_control_major_road1_text);
		mMajorRoad2Text = (TextView) findViewById(R.id.id_rp_goal_weather_control_major_road2_text);
		mWeatherText = (TextView) findViewById(R.id.id_rp_goal_weather_control_weather_title);
		mRainProbText = (TextView) findViewById(R.id.id_rp_goal_weather_control_rain_prob_text);
		mTemperature = (RGNumericControl) findViewById(R.id.id_rp_goal_weather_control_temperature);
		mWeatherImage = (ImageView) findViewById(R.id.id_rp_goal_weather_control_weather_image);
		mAddWayPointButton = (ImageButton) findViewById(R.id.id_rp_goal_weather_control_add_waypoint_button);
		waypointLayout = (RelativeLayout) findViewById(R.id.id_route_waypoint_button_layout);
		// The weather widgets start INVISIBLE rather than GONE, so they keep their space in the
		// layout while blank until setWeather makes them visible.
		if (mTemperature != null)
			mTemperature.setVisibility(View.INVISIBLE);
		if (mRainProbText != null)
			mRainProbText.setVisibility(View.INVISIBLE);
		if (mWeatherImage != null)
			mWeatherImage.setVisibility(View.INVISIBLE);

		// This control is its own click listener; onClick filters by view id.
		if (mAddWayPointButton != null)
			mAddWayPointButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the add-waypoint button reaches the listener, and while no listener is set the
		// click is dropped.
		if (v.getId() == R.id.id_rp_goal_weather_control_add_waypoint_button) {
			if (wayButtonListener != null)
				wayButtonListener.onWayButtonClicked();
		}
	}

	/**
	 * 목적지 주소를 설정한다.
	 * 
	 * @param address
	 *            목적지 주소
	 */
	public void setGoalAddress(String address) {
		// The text is always written, but visibility is raised only for non-empty text, so an
		// empty or null address leaves the view as it was, e.g. still GONE after setMajorRoad.
		if (mAddressText != null) {
			mAddressText.setText(address);
			if (!TextUtils.isEmpty(address))
				mAddressText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 목적지에 달할때까지의 국도 정보를 설정한다.
	 * 
	 * @param road1
	 *            첫번째 국도 도로명
	 * @param road2
	 *            두번째 국도 국로명
	 */
	public void setMajorRoad(String road1, String road2) {
		// Road names replace the address: it is hidden first, then each road view is shown or
		// hidden on its own, e.g. ("A", "") shows road 1 as "A" and hides road 2.
		if (mAddressText != null)
			mAddressText.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(road1)) {
			if (mMajorRoad1Text != null) {
				mMajorRoad1Text.setText(road1);
				mMajorRoad1Text.setVisibility(View.VISIBLE);
			}
		} else
			mMajorRoad1Text.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(road2)) {
			if (mMajorRoad2Text != null) {
				mMajorRoad2Text.setText(road2);
				mMajorRoad2Text.setVisibility(View.VISIBLE);
			}
		} else if (mMajorRoad2Text != null)
			mMajorRoad2Text.setVisibility(View.GONE);
	}

	/**
	 * 리스너를 설정한다.
	 * 
	 * @param listener
	 *            리스너
	 */
	public void setRPGoalWeatherControlListener(WayButtonListener listener) {
		this.wayButtonListener = listener;
	}

	/**
	 * 경유지 추가 버튼을 누를수 있도록 설정한다.
	 * 
	 * @param enabled
	 *            추가 버튼을 누를수 있도록 할것인지 여부
	 */
	public void setWaypointButtonEnable(boolean enabled) {
		if (mAddWayPointButton != null)
			mAddWayPointButton.setEnabled(enabled);
	}

	/**
	 * 목적지의 날씨 정보를 설정한다.
	 * 
	 * @param rainProb
	 *            강우 확률
	 * @param temp
	 *            기온
	 * @param imageType
	 *            날씨 종류
	 */
	public void setWeather(int rainProb, int temp, int imageType) {
		// The image resource helper is created on first use and then reused by both setWeather
		// overloads.
		if (mResourceMan == null)
			mResourceMan = new NavImageResources();

		if (mWeatherImage != null) {
			// getWeatherImages maps the weather kind to a drawable id, and the view is then made
			// visible.
			mWeatherImage.setImageResource(mResourceMan.getWeatherImages(imageType, true));
			mWeatherImage.setVisibility(View.VISIBLE);
		}
		if (mTemperature != null) {
			mTemperature.setTemperature(temp);
			mTemperature.setVisibility(View.VISIBLE);
		}
		if (mRainProbText != null) {
			// The percent sign is passed as an argument rather than written into the format, where
			// a bare % would need escaping; rainProb 30 gives "<label> 30%".
			mRainProbText.setText(String.format("%s %d%s", this.getContext().getString(R.string.str_rp_goal_weatger_control_rain_probability), rainProb,
					"%"));
			mRainProbText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 목적지의 날씨 정보를 설정한다.
	 * 
	 * @param temp
	 *            기온
	 * @param imageType
	 *            날씨 종류
	 */
	public void setWeather(int temp, int imageType) {
		if (mResourceMan == null)
			mResourceMan = new NavImageResources();

		if (mWeatherImage != null) {
			mWeatherImage.setImageResource(mResourceMan.getWeatherImages(imageType, true));
			mWeatherImage.setVisibility(View.VISIBLE);
		}
		if (mTemperature != null) {
			mTemperature.setTemperature(temp);
			mTemperature.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 경유지 추가 입력 레이아웃을 보여주거나 숨깁니다.
	 * 
	 * @param show
	 *            show 여부. true 면 보여주고, 나머지는 숨깁니다.
	 */
	public void showWaypointLayout(boolean show) {
		// GONE removes the waypoint layout from the layout pass, so the views around it close the
		// gap.
		if (waypointLayout != null)
			waypointLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

}
