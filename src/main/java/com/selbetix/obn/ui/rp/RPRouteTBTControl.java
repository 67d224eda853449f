/*
 * Shows a route's steps one page at a time, each page with a street name and a turn icon, plus
 * previous and next buttons, and reports the selected step to a listener. setRouteDetailItems
 * stores the step array, the start and destination names and a starting index, then refreshes the
 * pager. The array and names are shared fields that the inner adapter reads whenever it builds a
 * page. Swipes arrive through pageChangeListener and button clicks through movePage. Both paths
 * update currentIndex and end in setCurrentRGSummary, which looks up the step at that index and
 * passes it to selectionListener.
 */
package com.selbetix.obn.ui.rp;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbetix.obn.rp.RouteDetailInfo;
import com.selbetix.obn.ui.base.BaseControl;

public class RPRouteTBTControl extends BaseControl implements OnClickListener {
		public static interface OnSelectedItemChangedListener {
				void onSelectedItemChanged(int pos, RouteDetailInfo item);
		}

		private OnSelectedItemChangedListener selectionListener;
		private ImageButton prevButton;
		private ImageButton nextButton;
		private RouteItemPagerAdapter pageAdapter;
		private ViewPager pager;

		private RouteDetailInfo[] routeItems;
		private RouteDetailInfo selectedItem;

		private int currentIndex = -1;

		class RouteItemPagerAdapter extends PagerAdapter {
				com.selbetix.obn.ui.utils.NavImageResources turnIconResolver = new com.selbetix.obn.ui.utils.NavImageResources();

				@Override
				public int getCount() {
						// A null array gives zero pages, so the pager stays empty until items are
						// set.
						return ((routeItems != null) ? routeItems.length : 0);
				}

				/**
				 * Out-of-range positions are ignored. Page 0 always shows startName with the start
				 * icon, and the last page shows destName with the destination icon. Any page
				 * between shows the step's roadName and its resolved turn icon. For five items,
				 * page 0 is the start, page 4 is the destination and pages 1 to 3 are road steps.
				 * With a single item, page 0 takes the start branch. A resolved icon id of 0 is
				 * replaced with a fallback drawable.
				 */
				private void bindItem(ItemViewHolder holder, int pos) {
						if (routeItems == null) {
								return;
						}
						if (routeItems.length <= pos) {
								return;
						}
						RouteDetailInfo item = routeItems[pos];
						int iconResId = this.turnIconResolver.getTurnIconResource(
										item.turnIcon, false);
						if (iconResId == 0) {
								iconResId = R.drawable.r2_0;
						}
						String streetName = item.roadName;
						if (pos == 0) {
								streetName = RPRouteTBTControl.this.startName;
								iconResId = R.drawable.ico_list_start;
						} else if (pos == routeItems.length - 1) {
								streetName = RPRouteTBTControl.this.destName;
								iconResId = R.drawable.ico_list_dest;
						}
						holder.streetNameView.setText(streetName);
						// A TextView only scrolls long text as a marquee while it is selected, if
						// the layout sets that ellipsize mode.
						holder.streetNameView.setSelected(true);
						holder.iconView.setImageResource(iconResId);
				}

				/**
				 * Each page gets a freshly inflated view with the speed text hidden. The holder,
				 * not the view, is returned as the page key, and isViewFromObject and destroyItem
				 * unwrap it.
				 */
				public Object instantiateItem(ViewGroup container, int position) {
						View rootView = View.inflate(
										RPRouteTBTControl.this.getContext(),
										R.layout.rp_route_point_item, null);

						ItemViewHolder holder = new ItemViewHolder();
						holder.streetNameView = ((TextView) rootView.findViewById(R.id.id_route_point_street_name));
						holder.iconView = ((ImageView) rootView.findViewById(R.id.id_route_point_icon));
						holder.speedView = ((TextView) rootView.findViewById(R.id.id_route_point_speed_text));
						holder.rootView = rootView;
						holder.speedView.setVisibility(View.GONE);
						bindItem(holder, position);
						container.addView(rootView, 0);
						return holder;
				}

				public boolean isViewFromObject(View view, Object object) {
						return view == ((ItemViewHolder) object).rootView;
				}

				@Override
				public int getItemPosition(Object object) {
						// POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
						// live pages, so new items and names are rebound through bindItem.
						return POSITION_NONE;
				}

				public void destroyItem(ViewGroup container, int position, Object object) {
						container.removeView(((ItemViewHolder) object).rootView);
				}
		}

		static class ItemViewHolder {
				View rootView;
				TextView streetNameView;
				ImageView iconView;
				TextView speedView;
		}

		/**
		 * Swipes set the index before notifying, so setCurrentRGSummary and updateButtonStates
		 * both see the new page.
		 */
		private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int pos) {
						RPRouteTBTControl.this.currentIndex = pos;
						RPRouteTBTControl.this.setCurrentRGSummary(true);
						RPRouteTBTControl.this.updateButtonStates();
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				public void onPageScrollStateChanged(int state) {
				}
		};

		public RPRouteTBTControl(Context context) {
				this(context, null);
		}

		public RPRouteTBTControl(Context context, AttributeSet attrs) {
				this(context, attrs, 0);
		}

		public RPRouteTBTControl(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				initViews();
		}

		@Override
		protected int getLayoutResId(Context context, AttributeSet attrs,
		                             int defStyle) {
				return R.layout.rp_route_tbt_control;
		}

		/**
		 * Runs from the constructor after super, so the view ids looked up here must exist in
		 * rp_route_tbt_control.
		 */
		protected void initViews() {
				this.prevButton = ((ImageButton) findViewById(R.id.id_route_tbt_control_prev_btn));
				this.nextButton = ((ImageButton) findViewById(R.id.id_route_tbt_control_next_btn));
				this.pageAdapter = new RouteItemPagerAdapter();
				this.pager = ((ViewPager) findViewById(R.id.id_route_tbt_control_pager));
				this.pager.setAdapter(this.pageAdapter);
				this.pager.setOnPageChangeListener(this.pageChangeListener);
				this.prevButton.setOnClickListener(this);
				this.nextButton.setOnClickListener(this);
		}

		/**
		 * Any click that is not from the previous button is treated as next.
		 */
		public void onClick(View v) {
				if (v.getId() == R.id.id_route_tbt_control_prev_btn) {
						movePage(false);
				} else {
						movePage(true);
				}
		}

		public void setOnSelectedItemChangedListener(
						OnSelectedItemChangedListener selectionListener) {
				this.selectionListener = selectionListener;
		}

		/**
		 * Buttons reflect the ends of the list. At index -1 both stay enabled. With one item at
		 * index 0, both are disabled.
		 */
		private void updateButtonStates() {
				if (this.routeItems == null) {
						return;
				}
				if (this.currentIndex == this.routeItems.length - 1) {
						this.nextButton.setEnabled(false);
				} else {
						this.nextButton.setEnabled(true);
				}
				if (this.currentIndex == 0) {
						this.prevButton.setEnabled(false);
				} else {
						this.prevButton.setEnabled(true);
				}
		}

		/**
		 * The index is clamped to the array bounds. With 4 items at index 3, forward gives 4 and
		 * then min(3, 4) = 3. At -1, back gives -2 and then 0. The pager is moved and its pages
		 * rebuilt before the listener is told.
		 */
		private void movePage(boolean forward) {
				if (this.routeItems == null) {
						return;
				}
				if (forward) {
						this.currentIndex += 1;
						this.currentIndex = Math.min(this.routeItems.length - 1, this.currentIndex);
				} else {
						this.currentIndex -= 1;
						this.currentIndex = Math.max(0, this.currentIndex);
				}
				updateButtonStates();

				this.pager.setCurrentItem(this.currentIndex);
				this.pageAdapter.notifyDataSetChanged();

				setCurrentRGSummary(true);
		}

		private void setCurrentRGSummary(boolean needUpdateCurrentName) {
				if (this.routeItems == null) {
						return;
				}
				int count = this.routeItems.length;
				// An index of -1, or one past the end, returns silently, and the listener is not
				// called.
				if ((this.currentIndex < 0) || (count <= this.currentIndex)) {
						return;
				}

				this.selectedItem = this.routeItems[this.currentIndex];

				if (this.selectionListener != null) {
						this.selectionListener.onSelectedItemChanged(this.currentIndex,
										this.selectedItem);
				}
		}

		private String startName = null;
		private String destName = null;

		/**
		 * Names and array are assigned before notifyDataSetChanged so rebuilt pages bind the new
		 * values. currentIndex is not range-checked here, because setCurrentRGSummary skips
		 * indexes outside the array.
		 */
		public void setRouteDetailItems(RouteDetailInfo[] routeItems, String startName, String destName, int currentIndex) {
				this.startName = startName;
				this.destName = destName;

				this.routeItems = routeItems;
				this.pageAdapter.notifyDataSetChanged();
				this.currentIndex = currentIndex;
				this.pager.setCurrentItem(currentIndex);
				setCurrentRGSummary(true);
		}
}
