/*
 * Renders a route-planning panel with a start row, two waypoint rows and a destination row, each
 * with a title and a delete button, plus order-change, route-search and add buttons. Every click
 * is reported as a Listener call tagged with a WAYPOINT_TYPE_ value. When
 * ProductConfig.WaypointSettings.UseDynamicWaypointLayout is on, both waypoint rows start hidden
 * and the add button reveals row one, then row two; showing row two swaps the add button for the
 * order-change button, and hideWaypointLayout swaps them back. updateControlWithRPItem is the bulk
 * refresh that fills titles, delete buttons and enabled states from the current route data.
 * touchBlocked lets a caller keep all touches from the children.
 */
package com.selbetix.obn.ui.rp;

import app.calvevel.ProductConfig;
import app.calvevel.WaypointManager;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.ui.base.BaseControl;

public class RPAddWaypointControl extends BaseControl implements View.OnClickListener {
	/**
	 * Item types passed to the Listener; the quick menu control uses the same values.
	 */
	public static final int WAYPOINT_TYPE_START = 0;
	public static final int WAYPOINT_TYPE_WAYPOINT1 = 1;
	public static final int WAYPOINT_TYPE_WAYPOINT2 = 2;
	public static final int WAYPOINT_TYPE_GOAL = 3;

	public RelativeLayout mStartPointLayout;
	public RelativeLayout mWaypointOneLayout;
	public RelativeLayout mWaypointTwoLayout;
	public RelativeLayout mDestPointLayout;
	public ImageButton mOrderChangeBtn ;
	public ImageButton mRouteSearchBtn;
	
	private ImageButton startPointDeleteBtn;
	private ImageButton waypointOneDeleteBtn;
	private ImageButton waypointTwoDeleteBtn;
	private ImageButton destPointDeleteBtn;
	
	private TextView startPointTitleView;
	private TextView waypointOneTitleView;
	private TextView waypointTwoTitleView;
	private TextView destPointTitleView;
	
	
	private ImageButton addButton;
	
	public interface Listener {
		public void onRouteSearchButtonClicked();
		public void onOrderChangeButtonClicked();
		public void onDeleteButtonClick(int type);
		public void onItemClick(int type);
		public void onItemAddButtonClicked();
	}

	public Listener mListener;
	
	public RPAddWaypointControl(Context context) {
		this(context, null);
	}

	public RPAddWaypointControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * findViews runs only after super(...) returns, since it looks up child views of this control
	 * by id.
	 */
	public RPAddWaypointControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		findViews();
	}

	@Override
	protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
		int id;
		// A result of 0 means the current theme supplies no layout, so the built-in layout is
		// used.
		id = getThemeResourceId(ResourceIds.rp_add_waypoint_control_layout);
		if (id == 0) {
			id = R.layout.rp_add_waypoint_control;
		}
		return id;
	}
	
	/**
	 * Reveals the next hidden waypoint row. In dynamic mode with both rows hidden, row one appears
	 * and the add button stays. With only row one shown, row two appears, the add button hides and
	 * order-change shows. With both shown, nothing changes. The Listener is told in all three
	 * cases; outside dynamic mode nothing happens at all.
	 */
	protected void addWaypoint() {
		if (ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
			// stays false when both waypoint layouts were already shown
			boolean layoutChanged = true;
			if (mWaypointOneLayout.getVisibility() == View.VISIBLE) {
				if (mWaypointTwoLayout.getVisibility() != View.VISIBLE) {
					mWaypointTwoLayout.setVisibility(View.VISIBLE);
				} else {
					layoutChanged = false;
				}
			} else {
				mWaypointOneLayout.setVisibility(View.VISIBLE);
			}
			
			if (layoutChanged && mWaypointTwoLayout.getVisibility() == View.VISIBLE) {
				if (addButton != null) {
					addButton.setVisibility(View.GONE);
				}
				if (mOrderChangeBtn != null) {
					mOrderChangeBtn.setVisibility(View.VISIBLE);
				}
			}
			
			if (mListener != null) {
				mListener.onItemAddButtonClicked();
			}
		}
	}
	
	/**
	 * The order-change, route-search and add buttons are optional in the layout and are
	 * null-checked. The select layout, the four rows and their title and delete views are
	 * dereferenced directly, so the layout must contain them.
	 */
	protected void findViews() {
		
		mOrderChangeBtn = (ImageButton) findViewById(R.id.id_rp_add_waypoint_control_order_change_button);
		if (mOrderChangeBtn != null) {
			mOrderChangeBtn.setOnClickListener(this);
		}
		
		mRouteSearchBtn = (ImageButton) findViewById(R.id.id_rp_add_waypoint_control_route_search_button);
		if (mRouteSearchBtn != null) {
			mRouteSearchBtn.setOnClickListener(this);
		}
		ViewGroup parent;
		parent = (ViewGroup) findViewById(R.id.id_rp_add_waypoint_select_layout);		
		
		
		
		mStartPointLayout = (RelativeLayout) parent.findViewById(R.id.id_rp_add_waypoint_select_startpoint_layout);
		startPointTitleView = (TextView) mStartPointLayout.findViewById(R.id.id_rp_add_waypoint_select_startpoint_titie_textview);
		startPointDeleteBtn = (ImageButton) mStartPointLayout.findViewById(R.id.id_rp_add_waypoint_select_startpoint_delete_imagebutton);
		mStartPointLayout.setOnClickListener(this);
		startPointDeleteBtn.setOnClickListener(this);
		
		mWaypointOneLayout = (RelativeLayout) parent.findViewById(R.id.id_rp_add_waypoint_select_wp_one_layout);
		waypointOneDeleteBtn = (ImageButton) mWaypointOneLayout.findViewById(R.id.id_rp_add_waypoint_select_wp_one_delete_imagebutton);
		waypointOneTitleView = (TextView) mWaypointOneLayout.findViewById(R.id.id_rp_add_waypoint_select_wp_one_title_textview);
		mWaypointOneLayout.setOnClickListener(this);
		waypointOneDeleteBtn.setOnClickListener(this);
		
		mWaypointTwoLayout =  (RelativeLayout) parent.findViewById(R.id.id_rp_add_waypoint_select_wp_two_layout);
		waypointTwoDeleteBtn =  (ImageButton) mWaypointTwoLayout.findViewById(R.id.id_rp_add_waypoint_select_wp_two_delete_imagebutton);
		waypointTwoTitleView =  (TextView) mWaypointTwoLayout.findViewById(R.id.rp_route_add_waypoint_select_wp_two_title_textview);
		mWaypointTwoLayout.setOnClickListener(this);
		waypointTwoDeleteBtn.setOnClickListener(this);
		
		mDestPointLayout = (RelativeLayout) parent.findViewById(R.id.id_rp_add_waypoint_select_destpoint_layout);
		destPointDeleteBtn = (ImageButton) mDestPointLayout.findViewById(R.id.id_rp_add_waypoint_select_destpoint_delete_imagebutton);
		destPointTitleView = (TextView) mDestPointLayout.findViewById(R.id.id_rp_add_waypoint_select_destpoint_title_textview);
		mDestPointLayout.setOnClickListener(this);
		destPointDeleteBtn.setOnClickListener(this);
		
		addButton = (ImageButton) findViewById(R.id.id_rp_add_waypoint_control_add_button);
		if(addButton != null) {
			addButton.setOnClickListener(this);
		}
		
		// Dynamic mode starts with no waypoint rows shown, the add button visible and order-change
		// hidden; addWaypoint and showWaypointTwoLayout later reverse this.
		if (ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
			mWaypointOneLayout.setVisibility(View.GONE);
			mWaypointTwoLayout.setVisibility(View.GONE);
			
			if (addButton != null) {
				addButton.setVisibility(View.VISIBLE);
			}
			
			if (mOrderChangeBtn != null) {
				mOrderChangeBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Here type is 0 for row one and 1 for row two, not a WAYPOINT_TYPE_ value. Any other value
	 * hides no row but still shows the add button and hides order-change. Nothing happens outside
	 * dynamic mode.
	 */
	protected void hideWaypointLayout(int type) {
		if (ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
			if (type == 0) {
				mWaypointOneLayout.setVisibility(View.GONE);
			} else if (type == 1) {
				mWaypointTwoLayout.setVisibility(View.GONE);
			}
			
			if (addButton != null) {
				addButton.setVisibility(View.VISIBLE);
			}
			
			if (mOrderChangeBtn != null) {
				mOrderChangeBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A row counts as blank when it is visible yet its title still equals the placeholder string
	 * that updateControlWithRPItem writes for a null waypoint. Row one is checked before row two.
	 * Any exception while comparing is printed, and the result is then false.
	 */
	public boolean isBlankWaypointLayoutOpened() {
		try {
			if (mWaypointOneLayout != null
					&& waypointOneTitleView != null
					&& mWaypointOneLayout.getVisibility() == View.VISIBLE
					&& getContext().getString(R.string.str_waypoint_search_waypoint_1).equals(waypointOneTitleView.getText())) {
				return true;
			} else if (mWaypointTwoLayout != null
					&& waypointTwoTitleView != null
					&& mWaypointTwoLayout.getVisibility() == View.VISIBLE 
					&& getContext().getString(R.string.str_waypoint_search_waypoint_2).equals(waypointTwoTitleView.getText())) {
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Both visibility checks treat a missing row as not showing.
	 */
	public boolean isShowingWaypointOneLayout() {
		return (mWaypointOneLayout != null
						&& mWaypointOneLayout.getVisibility() == View.VISIBLE);
	}
	
	public boolean isShowingWaypointTwoLayout() {
		return (mWaypointTwoLayout != null
						&& mWaypointTwoLayout.getVisibility() == View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		// With no listener set, every click is ignored, the add button included, so no row can be
		// revealed before setRPAddWaypointControlListener.
		if (mListener == null) {
			return;
		}
		
		int id = v.getId();
		
		if (id == R.id.id_rp_add_waypoint_control_order_change_button) {
			mListener.onOrderChangeButtonClicked();
		} else if (id == R.id.id_rp_add_waypoint_control_route_search_button) {
			mListener.onRouteSearchButtonClicked();
		} else if (id ==R.id.id_rp_add_waypoint_select_startpoint_layout) {
			mListener.onItemClick(WAYPOINT_TYPE_START);
		} else if (id == R.id.id_rp_add_waypoint_select_wp_one_layout) {
			mListener.onItemClick(WAYPOINT_TYPE_WAYPOINT1);
		} else if (id == R.id.id_rp_add_waypoint_select_wp_two_layout) {
			mListener.onItemClick(WAYPOINT_TYPE_WAYPOINT2);
		} else if (id ==R.id.id_rp_add_waypoint_select_destpoint_layout) {
			mListener.onItemClick(WAYPOINT_TYPE_GOAL);
		} else if (id == R.id.id_rp_add_waypoint_select_wp_one_delete_imagebutton) {
			mListener.onDeleteButtonClick(WAYPOINT_TYPE_WAYPOINT1);
		} else if (id == R.id.id_rp_add_waypoint_select_wp_two_delete_imagebutton) {
			mListener.onDeleteButtonClick(WAYPOINT_TYPE_WAYPOINT2);
		} else if (id == R.id.id_rp_add_waypoint_select_destpoint_delete_imagebutton) {
			mListener.onDeleteButtonClick(WAYPOINT_TYPE_GOAL);
		} else if (id == R.id.id_rp_add_waypoint_select_startpoint_delete_imagebutton) {
			mListener.onDeleteButtonClick(WAYPOINT_TYPE_START);
		} else if (id == R.id.id_rp_add_waypoint_control_add_button) {
			// 첫번째 웨이포인트가 추가되지 않은 상태에서는 두번째 웨이포인트가 추가되지 않도록 막는다.
			if (mWaypointOneLayout.getVisibility() == View.VISIBLE) {
				Waypoint wp = WaypointManager.getInstance(getContext()).getWaypoint(0);
				if (wp == null) {
					Toast.makeText(getContext(), getContext().getString(R.string.str_error_set_rp_way1), Toast.LENGTH_LONG).show();
				} else {
					addWaypoint();
				}
			} else {
				addWaypoint();
			}
		}
	}
	
	/**
	 * Defaults to false and changes only through setRPAddWaypointControlTouchBlock.
	 */
	private boolean touchBlocked;
	
	/**
	 * Returning true makes this ViewGroup take every touch event, so no row or button child
	 * receives touches while touchBlocked is set.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return touchBlocked;
	}
	
	public void setDestPointTitle(String text) {
		if (destPointTitleView != null) {
			destPointTitleView.setText(text);
		}
	}

	public void setRPAddWaypointControlListener(Listener listener) {
		mListener = listener;
	}
	
	public void setRPAddWaypointControlTouchBlock(boolean touchBlocked) {
		this.touchBlocked = touchBlocked;
	}
	
	public void setRouteSearchButtonEnabled(boolean enable) {
		if (mRouteSearchBtn != null) {
			mRouteSearchBtn.setEnabled(enable);
		}
	}
	
	public void setStartPointTitle(String text) {
		if (startPointTitleView != null) {
			startPointTitleView.setText(text);
		}
	}
	
	public void setVisibleDestPointDeleteBtn(boolean visible) {
		setButtonVisible(destPointDeleteBtn, visible);
	}

	public void setVisibleStartPointDeleteBtn(boolean visible) {
		setButtonVisible(startPointDeleteBtn, visible);
	}
	
	public void setVisibleWaypointOneDeleteBtn(boolean visible) {
		setButtonVisible(waypointOneDeleteBtn, visible);
	}
	
	public void setVisibleWaypointTwoDeleteBtn(boolean visible) {
		setButtonVisible(waypointTwoDeleteBtn, visible);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so a hidden delete button frees its space in the row; a
	 * null button is skipped.
	 */
	private void setButtonVisible(ImageButton btn, boolean visible) {
		if (btn != null) {
			if (visible) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.GONE);
			}
		}
	}
	
	public void setWaypointOneTitle(String text) {
		if (waypointOneTitleView != null) {
			waypointOneTitleView.setText(text);
		}
	}

	/**
	 * Changes only the enabled state; a disabled row does not deliver clicks to onClick.
	 */
	public void setWaypointTwoEnabled(boolean enable) {
		if (mWaypointTwoLayout != null) {
			mWaypointTwoLayout.setEnabled(enable);
		}
	}
	
	public void  setWaypointTwoTitle(String text) {
		if (waypointTwoTitleView != null) {
			waypointTwoTitleView.setText(text);
		}
	}
	
	/**
	 * Acts only in dynamic mode and, unlike showWaypointTwoLayout, leaves the add and order-change
	 * buttons alone.
	 */
	public void showWaypointOneLayout() {
		if (ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
			if (mWaypointOneLayout != null) {
				mWaypointOneLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * No third row exists, so once row two is shown the add button is hidden and order-change
	 * takes its place.
	 */
	public void showWaypointTwoLayout() {
		if (ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
			if (mWaypointTwoLayout != null) {
				mWaypointTwoLayout.setVisibility(VISIBLE);
				if (addButton != null) {
					addButton.setVisibility(View.GONE);
				}
				
				if (mOrderChangeBtn != null) {
					mOrderChangeBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * An empty start or destination title falls back to the placeholder string with its delete
	 * button hidden. A null waypoint gets its placeholder title, and its delete button is shown in
	 * dynamic mode and hidden otherwise.
	 */
	public void updateControlWithRPItem(String startTitle, boolean startDeletable, String destTitle,
										boolean destDeletable, Waypoint way1, boolean wayopoint1Deletable,
										Waypoint way2, boolean wayopoint2Deletable,
										boolean showWaypointLayout) {
		if (!TextUtils.isEmpty(startTitle)) {
			setStartPointTitle(startTitle);
			setVisibleStartPointDeleteBtn(startDeletable);
		} else {
			setStartPointTitle(getContext().getString(R.string.str_waypoint_search_startpoint));
			setVisibleStartPointDeleteBtn(false);
		}
		
		if (!TextUtils.isEmpty(destTitle)) {
			setDestPointTitle(destTitle);
			setVisibleDestPointDeleteBtn(destDeletable);
		} else {
			setDestPointTitle(getContext().getString(R.string.str_waypoint_search_destpoint));
			setVisibleDestPointDeleteBtn(false);
		}
		
		if (way1 != null) {
			setWaypointOneTitle(way1.Name);
			showWaypointOneLayout();
			setVisibleWaypointOneDeleteBtn(wayopoint1Deletable);
		} else {
			setWaypointOneTitle(getContext().getString(R.string.str_waypoint_search_waypoint_1));
			
			if (!ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
				setVisibleWaypointOneDeleteBtn(false);
			} else {
				setVisibleWaypointOneDeleteBtn(true);
			}
			
			// showWaypointLayout opens at most one blank row because it is cleared after opening
			// row one. With both waypoints null and the flag true, only row one appears. With way1
			// set and way2 null, the flag opens row two.
			if (showWaypointLayout) {
				showWaypointOneLayout();
				showWaypointLayout = false;
			}
		}
		
		if (way2 != null) {
			setWaypointTwoTitle(way2.Name);
			showWaypointTwoLayout();
			setVisibleWaypointTwoDeleteBtn(wayopoint2Deletable);
		} else {
			setWaypointTwoTitle(getContext().getString(R.string.str_waypoint_search_waypoint_2));
			
			if (!ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
				setVisibleWaypointTwoDeleteBtn(false);
			} else {
				setVisibleWaypointTwoDeleteBtn(true);
			}
			
			if (showWaypointLayout) {
				showWaypointTwoLayout();
			}
		}
		
		// Route search is enabled only when both startDeletable and destDeletable are true; the
		// title values are not checked here.
		if (startDeletable && destDeletable) {
			setRouteSearchButtonEnabled(true);
		} else {
			setRouteSearchButtonEnabled(false);
		}
		
		// Without dynamic layout this control never hides the rows, so row two is disabled instead
		// while neither waypoint is set.
		if (!ProductConfig.WaypointSettings.UseDynamicWaypointLayout) {
			if (way1 == null && way2 == null) {
				setWaypointTwoEnabled(false);
			} else {
				setWaypointTwoEnabled(true);
			}
		}
	}
}
