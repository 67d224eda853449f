/*
 * Adapts a paged data source into RecyclerView rows, where one row at a time can open a strip of
 * up to six quick-action buttons and, when the source is a SubItemDataSource, show its child rows
 * inline beneath it. Adapter positions after that inline block are shifted back by the block's
 * size to reach data indexes, so getItemCount, getItemViewType, the bind methods and onClick all
 * read subItemParentIndex and the expanded sub-item count. Binding tags each clickable view with
 * its holder, and the single onClick reads that tag to find which row and which control was
 * tapped. A trailing "more" row asks the source for the next page once the caller reports, through
 * setLastVisiblePosition, that the row above it is visible. Checkbox, selection, swipe-menu and
 * widget modes switch parts of the row on or off.
 */
package com.selbetix.obn.ui.base.list;

import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.swiper.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter itself is the click and long-click listener for every control in every row; onClick
 * tells them apart by comparing the clicked view against the fields of the holder stored in its
 * tag.
 */
public class QuickMenuAdapter extends RecyclerView.Adapter
        implements View.OnClickListener
                 , View.OnLongClickListener
{

	/**
	 * NORMAL and GROUP rows share the expandable row layout, SECTION and FOOTER rows only carry a
	 * title, and any other type (MORE and WAIT) gets the wait layout in onCreateViewHolder.
	 */
	public static final int VIEW_TYPE_NORMAL        = 0;
	public static final int VIEW_TYPE_MORE          = 1;
	public static final int VIEW_TYPE_WAIT          = 2;
	public static final int VIEW_TYPE_SECTION      	= 3;
	public static final int VIEW_TYPE_GROUP      	= 4;
	public static final int VIEW_TYPE_FOOTER      	= 5;

	/**
	 * Codes returned by swipeMenuItemShow; bindSwipeButtons maps each to which of the delete,
	 * home-add and edit buttons are visible.
	 */
	public static final int SWIPE_MENU_ALL_NOT_SHOW = 0;
	public static final int SWIPE_MENU_SHOW_DELETE = 	1;
	public static final int SWIPE_MENU_SHOW_HOMEADD_EDIT = 2;
	public static final int SWIPE_MENU_SHOW_ALL = 	3;

	public static final int SWIPE_MENU_HOMEADD_DELETE = 4;

	/**
	 * Row content and per-row decisions come from this source; bindView and quickMenuShow receive
	 * data indexes shifted past the inline sub-items, while getString, getItemViewType,
	 * swipeMenuShow and swipeMenuItemShow receive the raw adapter position.
	 */
	public interface QuickMenuDataSource {
		void bindQuickView(QuickMenuViewHolder holder, int position);
		void bindView(View view, int position);
		void closedQuickMenu(int position);
		void dataSetChanged(int count);
		int getCurrentItemCount();
		String getString(int position);
		Object getItem(int position);
		int getTotalItemCount();
		void loadNextPage();
		boolean quickMenuShow(int position);
		int getItemViewType(int position);

		//swipe
		boolean swipeMenuShow(int position);
		/**
		 * Returns one of the SWIPE_MENU_ codes; a value outside them leaves the swipe buttons as
		 * the recycled view had them.
		 */
		int swipeMenuItemShow(int position);
	}

	/**
	 * A source whose rows can open a child list; until subItemReady is true the adapter counts one
	 * placeholder row for the children and shows it as a wait row.
	 */
	public interface SubItemDataSource extends  QuickMenuDataSource {
		boolean subItemReady(int parentIndex);
		int getSubItemCount(int parentIndex);
		void needToLoadSubItem(int parentIndex);
		void needToUnLoadSubItem();
		void bindSubView(View view, int parentPosition, int childPosition);
	}

	/**
	 * In onItemClick the id is -1 for ordinary rows; for a tap on an inline child the position is
	 * the parent's index and the id is the child's index.
	 */
	static public interface OnItemActionListener {
		public void onItemLongClick(String llPos, int poiPos);
		public void onItemClick(View view, int position, long id);
		public void onItemSwipeRemoveClick(int position);
		public void onItemSwipeHomeAddClick(int position);
		public void onItemSwipeEditClick(int position);
	}

	static public  interface OnQuickButtonListener {
		/**
		 * button is 0 to 5 for the first to sixth quick button; the adapter passes null as Param.
		 */
		public void onQuickButonClicked(int position, int button, String Param);
	}


	/**
	 * Being an inner class, the holder reads mContext, swipeEnabled and quickButtonDrawables at
	 * construction, so setQuickButtonDrawables only affects holders created afterwards.
	 */
	public class QuickMenuViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		View waitView;

		//expand
		public View itemView;
		View expandButton;
		CheckedTextView checkBox;
		public ViewGroup quickMenuContainer;
		public ImageView quickFirstButton;
		public ImageView quickSecondButton;
		public ImageView quickThirdButton;
		public ImageView quickFourthButton;
		public ImageView quickFifthButton;
		public ImageView quickSixthButton;
		View expandContainer;
		View enfoldArrow;
		View subListShadow;
		ImageView subItemIcon;
		//position
		int position;

		//swipe
		public SwipeMenuLayout sml;
		public ImageButton itemDelete, itemEdit, itemHomeAdd;
		View swipeRightView;

		/**
		 * Inside this constructor the parameter itemView shadows the field, so unqualified
		 * itemView.findViewById searches the outer row and this.itemView is the content layout;
		 * the outer layout must contain the ids looked up here, since most results are used
		 * without a null check.
		 */
		public QuickMenuViewHolder(View itemView, int viewType, int expandLayoutId, int quickMenuLayoutId) {
			super(itemView);
			if (viewType == VIEW_TYPE_NORMAL || viewType == VIEW_TYPE_GROUP) {
				// Inflated without a parent, so it has no layout params until it is added to the
				// content container with MATCH_PARENT below.
				this.itemView = View.inflate(mContext, expandLayoutId, null);
				if (ProductConfig.RouteListSettings.DefaultListHeight > 0)
					this.itemView.setMinimumHeight(ProductConfig.RouteListSettings.DefaultListHeight);
				quickMenuContainer = itemView.findViewById(R.id.id_quick_menu_layout);

				checkBox = itemView.findViewById(R.id.id_expand_item_check);
				subListShadow = itemView.findViewById(R.id.id_sublist_shadow);

				checkBox.setOnClickListener(QuickMenuAdapter.this);
				expandButton = itemView.findViewById(R.id.id_expand_button);
				expandButton.setOnClickListener(QuickMenuAdapter.this);

				expandContainer = itemView.findViewById(R.id.id_expand_container);
				expandContainer.setOnClickListener(QuickMenuAdapter.this);
				expandContainer.setOnLongClickListener(QuickMenuAdapter.this);

				enfoldArrow = itemView.findViewById(R.id.id_quick_menu_enfold_arrow);

				//swipe menu
				if(swipeEnabled) {
					swipeRightView = itemView.findViewById(R.id.id_swipe_menu_view_right);

					sml = itemView.findViewById(R.id.swipelayout);
					itemDelete = itemView.findViewById(R.id.id_item_swipe_delete);
					itemDelete.setOnClickListener(QuickMenuAdapter.this);
					itemEdit = itemView.findViewById(R.id.id_item_swipe_edit);
					itemEdit.setOnClickListener(QuickMenuAdapter.this);
					itemHomeAdd = itemView.findViewById(R.id.id_item_swipe_home_add);
					itemHomeAdd.setOnClickListener(QuickMenuAdapter.this);
				}

				// This icon is optional in the layout, hence the null check.
				subItemIcon = itemView.findViewById(R.id.id_expand_sub_item_iconview);
				if(subItemIcon != null)
					subItemIcon.setOnClickListener(QuickMenuAdapter.this);

				((ViewGroup) itemView.findViewById(R.id.id_expand_item_container)).addView(this.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// A layout id of 0 leaves all six quick buttons null; bindItemState and onClick
				// cope with null buttons.
				if (quickMenuLayoutId != 0) {
					ViewGroup quickMenuView = (ViewGroup) View.inflate(mContext, quickMenuLayoutId, null);
					quickFirstButton = quickMenuView.findViewById(R.id.id_quick_menu_control_first_image);
					if (quickFirstButton != null) {
						quickFirstButton.setOnClickListener(QuickMenuAdapter.this);
						quickFirstButton.setVisibility(View.VISIBLE);
						// With no drawable array the layout's own images are shown; with one,
						// index i gives the image for button i, and a 0 entry or an array too
						// short hides that button, e.g. {a, 0} shows the first with a and hides
						// all the others.
						if (quickButtonDrawables != null) {
							if (quickButtonDrawables[0] != 0) {
								quickFirstButton.setImageResource(quickButtonDrawables[0]);
							} else
								quickFirstButton.setVisibility(View.GONE);
						}
					}
					quickSecondButton = quickMenuView.findViewById(R.id.id_quick_menu_control_second_image);
					if (quickSecondButton != null) {
						quickSecondButton.setOnClickListener(QuickMenuAdapter.this);
						quickSecondButton.setVisibility(View.VISIBLE);
						if (quickButtonDrawables != null) {
							if (quickButtonDrawables.length > 1 && quickButtonDrawables[1] != 0) {
								quickSecondButton.setImageResource(quickButtonDrawables[1]);
							} else
								quickSecondButton.setVisibility(View.GONE);
						}
					}
					quickThirdButton = quickMenuView.findViewById(R.id.id_quick_menu_control_third_image);
					if (quickThirdButton != null) {
						quickThirdButton.setOnClickListener(QuickMenuAdapter.this);
						quickThirdButton.setVisibility(View.VISIBLE);
						if (quickButtonDrawables != null) {
							if (quickButtonDrawables.length > 2 && quickButtonDrawables[2] != 0) {
								quickThirdButton.setImageResource(quickButtonDrawables[2]);
							} else
								quickThirdButton.setVisibility(View.GONE);
						}
					}
					quickFourthButton = quickMenuView.findViewById(R.id.id_quick_menu_control_fourth_image);
					if (quickFourthButton != null) {
						quickFourthButton.setOnClickListener(QuickMenuAdapter.this);
						quickFourthButton.setVisibility(View.VISIBLE);
						if (quickButtonDrawables != null) {
							if (quickButtonDrawables.length > 3 && quickButtonDrawables[3] != 0) {
								quickFourthButton.setImageResource(quickButtonDrawables[3]);
							} else
								quickFourthButton.setVisibility(View.GONE);
						}
					}
					quickFifthButton = quickMenuView.findViewById(R.id.id_quick_menu_control_fifth_image);
					if (quickFifthButton != null) {
						quickFifthButton.setOnClickListener(QuickMenuAdapter.this);
						quickFifthButton.setVisibility(View.VISIBLE);
						if (quickButtonDrawables != null) {
							if (quickButtonDrawables.length > 4 && quickButtonDrawables[4] != 0) {
								quickFifthButton.setImageResource(quickButtonDrawables[4]);
							} else
								quickFifthButton.setVisibility(View.GONE);
						}
					}
					quickSixthButton = quickMenuView.findViewById(R.id.id_quick_menu_control_sixth_image);
					if (quickSixthButton != null) {
						quickSixthButton.setOnClickListener(QuickMenuAdapter.this);
						quickSixthButton.setVisibility(View.VISIBLE);
						if (quickButtonDrawables != null) {
							if (quickButtonDrawables.length > 5 && quickButtonDrawables[5] != 0) {
								quickSixthButton.setImageResource(quickButtonDrawables[5]);
							} else
								quickSixthButton.setVisibility(View.GONE);
						}
					}

					quickMenuContainer.addView(quickMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// Taps on the strip's background go to the adapter's onClick, which finds no
					// holder in this view's tag and does nothing, so they do not fall through to
					// the row.
					quickMenuView.setOnClickListener(QuickMenuAdapter.this);
				}
			} else if (viewType == VIEW_TYPE_SECTION) {
				// SECTION and FOOTER holders only get a title view; wait and more holders keep
				// every view field null.
				titleView = itemView.findViewById(R.id.id_list_item_header_title);
			} else if (viewType == VIEW_TYPE_FOOTER) {
				titleView = itemView.findViewById(R.id.id_list_item_footer_textview);
			}
		}
	}

	public static String TAG = "QuickMenuAdapter";
	protected Context mContext;
	protected QuickMenuDataSource mDataSource;
	protected boolean mShowCheckBoxes;
	protected OnItemActionListener mOrigItemClickListener;
	protected boolean mCalledFromWidget = false;
	/**
	 * Position of the row whose quick menu is open, -1 when none.
	 */
	protected int mExpandedQuickMenuIndex = -1;
	/**
	 * Created by showCheckBoxes with one entry per loaded item and indexed by adapter position.
	 */
	private boolean[] checkedItems = null;
	protected int mSelectedIndex = -1;
	/**
	 * Set by the caller; the more row only triggers a page load when this equals the position just
	 * above it.
	 */
	protected int mLastVisiblePosition = -1;
	private int spareOffset = 0;
	private int quickButtonDrawables[];
	private OnQuickButtonListener quickButtonHandler;
	private int expandItemLayoutId, quickMenuLayoutId, thirdLayoutId;
	private boolean hideExpandArrow;
	private boolean selectionMode = false;
	private  int itemBackgroundResId;
	Handler handler = new Handler();
	/**
	 * Set when the more row was bound before the row above it was reported visible; every bind
	 * clears it first, so it survives only if the more row was the last one bound.
	 */
	protected boolean mLoadNextPagePending = false;
	private boolean swipeEnabled;

	//sub item
	private int subItemParentIndex = -1;
	/**
	 * Kept because closeQuickMenu drops the live count to 0 while onClick still needs to know how
	 * many child rows just disappeared.
	 */
	private int cachedSubItemCount = -1;
	/**
	 * Adapter position of the row whose expand button last opened a menu, compared in onClick to
	 * decide whether a tapped row moved up.
	 */
	private int lastSelectedIndex = -1;

	/**
	 * Yields 0 with no open parent or a plain source, 1 while the children are still loading (the
	 * single wait row), and otherwise the source's child count; e.g. 3 loaded children add 3 rows.
	 */
	private int getExpandedSubItemCount(){
		int cnt = 0;

		if(subItemParentIndex != -1 && mDataSource instanceof SubItemDataSource) {
			if(((SubItemDataSource)mDataSource).subItemReady(subItemParentIndex)){
				cnt = ((SubItemDataSource)mDataSource).getSubItemCount(subItemParentIndex);
			}
			else
				cnt = 1;
		}

		if(cnt != 0) {
			// cache last non zero count for selectedItemPos
			cachedSubItemCount = cnt;
		}

		return cnt;
	}

	/**
	 * Does nothing when the parent has no children, so a row never opens an empty block; it sends
	 * no change notification itself.
	 */
	public void checkLowPOItoShow(int parentIndex) {
		if (mDataSource != null && mDataSource instanceof SubItemDataSource) {
			// first check if we need to really expand these things
			if (((SubItemDataSource)mDataSource).getSubItemCount(parentIndex)==0){
				return;
			}
			subItemParentIndex = parentIndex;
			((SubItemDataSource)mDataSource).needToLoadSubItem(parentIndex);
		}
	}

	/**
	 * A full refresh is used because collapsing the children changes the row count.
	 */
	public void closeQuickMenu() {
		mExpandedQuickMenuIndex = -1;
		subItemParentIndex = -1;
		notifyDataSetChanged();
	}

	/**
	 * Returns the resource id the theme attribute resolves to, or 0 when there is no context or
	 * the attribute does not resolve to a resource.
	 */
	protected int resolveThemeResourceId(int attrId) {
		TypedValue typedValue = new TypedValue();
		if (mContext != null) {
			mContext.getTheme().resolveAttribute(attrId, typedValue, true);
			return typedValue.resourceId;
		} 
		return 0;
	}
	
	/**
	 * Only POIItemKOR items with a positive LowRankCnt count as having children to show.
	 */
	boolean hasLowRank(int position) {
		return mDataSource.getItem(position) instanceof POIItemKOR
				&& ((POIItemKOR)mDataSource.getItem(position)).LowRankCnt > 0;
	}

	/**
	 * Child rows sit strictly after the parent; with parent 3 and 2 children, positions 4 and 5
	 * are children and 6 is not.
	 */
	boolean isSubItemPosition(int pos) {
		if(subItemParentIndex == -1)
			return false;

		int diff = pos - subItemParentIndex;
		return (diff > 0 && diff <= getExpandedSubItemCount());
	}
	
	/**
	 * Only the row right after the parent is the loading row, matching the single placeholder
	 * counted while the children are not ready; the cast holds because subItemParentIndex is only
	 * set when the source is a SubItemDataSource.
	 */
	boolean isSubItemLoading(int pos) {
		if (mDataSource != null ) {
			if (((SubItemDataSource)mDataSource).subItemReady(subItemParentIndex))
				return false;
			else 
				return subItemParentIndex + 1 == pos ;
		}
		
		return false;
	}
	
	/**
	 * Returns the indexes whose box is ticked, in ascending order.
	 */
	public Integer[] getCheckedItems() {
		List<Integer> checked = new ArrayList<Integer>();
		if (checkedItems != null) {
			int size = checkedItems.length;
			for (int i=0; i<size; i++){
				if(checkedItems[i]) {
					checked.add(i);
				}
			}
		}
		// toArray allocates an array of the exact size, so with no checked items the result is
		// empty.
		return checked.toArray(new Integer[0]);
	}
	
	/**
	 * Passes the position through unshifted, so with children expanded it is a data index, not an
	 * adapter position.
	 */
	public Object getItem(int position) {
		return mDataSource != null ? mDataSource.getItem(position) : null;
	}

	/**
	 * Loaded items plus inline children plus one more row while pages remain, e.g. 20 of 50 loaded
	 * with 3 children open gives 24.
	 */
	@Override
	public int getItemCount() {
		int expandCnt = getExpandedSubItemCount();
		return (mDataSource != null)
				? (hasMoreItem() ? 1 : 0) + mDataSource.getCurrentItemCount() + expandCnt
				: 0;
	}

	@Override
	public int getItemViewType(int position) {
		// With more pages pending, only the more row is recognised and the source's own view types
		// are not consulted; e.g. 20 loaded and 2 children open makes position 22 the more row.
		if (mDataSource == null) 
			return VIEW_TYPE_NORMAL;
		
		if (hasMoreItem()) {
			int expandCnt = getExpandedSubItemCount();
			if (mDataSource.getCurrentItemCount() == position - expandCnt) 			
				return VIEW_TYPE_MORE;
		} else {
			if(mDataSource.getItemViewType(position) == VIEW_TYPE_SECTION){
				return VIEW_TYPE_SECTION;
			}else if(mDataSource.getItemViewType(position) == VIEW_TYPE_GROUP){
				return VIEW_TYPE_GROUP;
			}else if(mDataSource.getItemViewType(position) == VIEW_TYPE_FOOTER){
				return VIEW_TYPE_FOOTER;
			}
		}
		
		// Rows not claimed above are the wait row while children load, otherwise a normal row.
		return !(subItemParentIndex == -1) && isSubItemLoading(position) ? VIEW_TYPE_WAIT : VIEW_TYPE_NORMAL;
	}
	
	public int getSelection() {
		return mSelectedIndex;
	}

	/**
	 * Runs after onBindViewHolder has picked the arrow, so its visibility wins: the arrow shows
	 * only for items with children that the source also allows a quick menu for, and
	 * hideExpandArrow hides it outright.
	 */
	protected void bindExpandArrow(final int position, QuickMenuViewHolder holder) {
		if (mDataSource != null) {
			int basePos = position;
			// Positions past the inline block are shifted back to data indexes, e.g. parent 3, 2
			// children, position 7 reads item 5.
			if(subItemParentIndex != -1 && position > subItemParentIndex + getExpandedSubItemCount())
				basePos = position -  getExpandedSubItemCount();
			boolean show = hasLowRank(basePos) ? mDataSource.quickMenuShow(basePos) : false;

			if (hideExpandArrow)
				holder.expandButton.setVisibility(View.GONE);
			else if (holder.expandButton.getVisibility() != (show ? View.VISIBLE : View.GONE)) {
				holder.expandButton.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * True while fewer items are loaded than the source reports in total.
	 */
	public boolean hasMoreItem() {
		if (mDataSource == null)
			return false;
		return mDataSource.getCurrentItemCount() < mDataSource.getTotalItemCount();
	}
	
	/**
	 * Tagging the controls with the holder here is what lets onClick find the row, so a row's
	 * controls do nothing until this has run.
	 */
	protected void bindItemState(final int position, QuickMenuViewHolder holder) {

		holder.expandContainer.setTag(holder);
		holder.expandButton.setTag(holder);
		holder.position = position;
		if(swipeEnabled) {
			holder.itemDelete.setTag(holder);
			holder.itemHomeAdd.setTag(holder);
			holder.itemEdit.setTag(holder);
		}
		
		// The theme background is resolved once on first bind and reused; if it resolves to 0 the
		// lookup repeats on the next bind.
		if (itemBackgroundResId == 0)
			itemBackgroundResId = resolveThemeResourceId(ResourceIds.list_item_background);
		
		
		// Compared with the adapter position; the expanded row shows its strip, tags the existing
		// quick buttons and hides the arrow.
		if (mExpandedQuickMenuIndex == position) {  
			if(mDataSource != null)
				mDataSource.bindQuickView(holder, position);
			if (holder.quickMenuContainer.getVisibility() != View.VISIBLE)
				holder.quickMenuContainer.setVisibility(View.VISIBLE);
			if (holder.quickFirstButton != null)
				holder.quickFirstButton.setTag(holder);
			if (holder.quickSecondButton != null)
				holder.quickSecondButton.setTag(holder);
			if (holder.quickThirdButton != null)
				holder.quickThirdButton.setTag(holder);
			if (holder.quickFourthButton != null)
				holder.quickFourthButton.setTag(holder);
			if (holder.quickFifthButton != null)
				holder.quickFifthButton.setTag(holder);
			if (holder.quickSixthButton != null)
				holder.quickSixthButton.setTag(holder);

			holder.expandContainer.setBackgroundResource(itemBackgroundResId);
			holder.expandButton.setVisibility(View.GONE);

		} else {
			// Children get the sub-list background, and only the first child shows the top shadow.
			if(isSubItemPosition(position)) {
				if (subItemParentIndex + 1 == position)
					holder.subListShadow.setVisibility(View.VISIBLE);
				else
					holder.subListShadow.setVisibility(View.GONE);
				holder.expandContainer.setBackgroundResource(R.drawable.drw_bg_poi_sublist);

			} else {
				holder.expandButton.setVisibility(View.GONE);
				holder.subListShadow.setVisibility(View.GONE);
				holder.expandContainer.setBackgroundResource(itemBackgroundResId);
			}
			if (holder.quickMenuContainer.getVisibility() != View.GONE)
				holder.quickMenuContainer.setVisibility(View.GONE);
		}
		if (mShowCheckBoxes) {
			holder.checkBox.setTag(holder);
			if (holder.checkBox.getVisibility() != View.VISIBLE)
				holder.checkBox.setVisibility(View.VISIBLE);
			// Rows at or past the array's length keep whatever checked state the recycled view
			// had.
			if (checkedItems != null && checkedItems.length > position)
				holder.checkBox.setChecked(checkedItems[position]);
			holder.expandButton.setVisibility(View.GONE);
		} else {
			if (holder.checkBox.getVisibility() != View.GONE)
				holder.checkBox.setVisibility(View.GONE);
		}
		// Group rows never show the quick strip or the arrow, whatever was set above.
		if (getItemViewType(position) == VIEW_TYPE_GROUP) {
			holder.quickMenuContainer.setVisibility(View.GONE);
			holder.expandButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Nothing changes when swipe is off or the source is missing.
	 */
	protected void bindSwipeButtons(int position, QuickMenuViewHolder holder) {

		if(this.mDataSource != null) {
			int nSwipeMenu = mDataSource.swipeMenuItemShow(position);

			// Show Button
			if(swipeEnabled) {
				if(nSwipeMenu == SWIPE_MENU_SHOW_DELETE) {
					holder.itemDelete.setVisibility(View.VISIBLE);
					holder.itemHomeAdd.setVisibility(View.GONE);
					holder.itemEdit.setVisibility(View.GONE);
				} else if(nSwipeMenu == SWIPE_MENU_SHOW_HOMEADD_EDIT) {
					holder.itemDelete.setVisibility(View.GONE);
					holder.itemHomeAdd.setVisibility(View.VISIBLE);
					holder.itemEdit.setVisibility(View.VISIBLE);
				} else if(nSwipeMenu == SWIPE_MENU_ALL_NOT_SHOW) {
					holder.itemDelete.setVisibility(View.GONE);
					holder.itemHomeAdd.setVisibility(View.GONE);
					holder.itemEdit.setVisibility(View.GONE);
				} else if(nSwipeMenu == SWIPE_MENU_SHOW_ALL) {
					holder.itemDelete.setVisibility(View.VISIBLE);
					holder.itemHomeAdd.setVisibility(View.VISIBLE);
					holder.itemEdit.setVisibility(View.VISIBLE);
				} else if(nSwipeMenu == SWIPE_MENU_HOMEADD_DELETE) {
					holder.itemDelete.setVisibility(View.VISIBLE);
					holder.itemHomeAdd.setVisibility(View.VISIBLE);
					holder.itemEdit.setVisibility(View.GONE);
				}
			}
		}

	}

	protected void bindSwipeMenu(int position, QuickMenuViewHolder holder) {
		if(this.mDataSource != null) {
			// Shows or hides the whole right-hand swipe panel for the row.
			int isshow = mDataSource.swipeMenuShow(position) ? View.VISIBLE : View.GONE;
			if(swipeEnabled) {
				if (holder.swipeRightView.getVisibility() != isshow)
					holder.swipeRightView.setVisibility(isshow);
			}
		}

	}

	/**
	 * The cast holds because onCreateViewHolder only returns QuickMenuViewHolder.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.onBindViewHolder((QuickMenuAdapter.QuickMenuViewHolder) holder, position);
	}

	/**
	 * Order matters: state and tags first, then content, then selection, and last the arrow and
	 * swipe panel, which override visibility chosen earlier.
	 */
	public void onBindViewHolder(QuickMenuViewHolder holder, final int position) {

		mLoadNextPagePending = false;
		int viewType = getItemViewType(position);
		if (viewType == VIEW_TYPE_NORMAL || viewType == VIEW_TYPE_GROUP) {
			if (holder == null)
				return;

			bindItemState(position, holder);

			if (mDataSource != null) {
				// The child index is the distance below the parent minus one, e.g. parent 3 and
				// position 5 binds child 1.
				if (isSubItemPosition(position)) {
					((SubItemDataSource)mDataSource).bindSubView(holder.itemView, subItemParentIndex, position - subItemParentIndex -1);
				} else {
					int dataIndex = position;
					int expandCnt = getExpandedSubItemCount();
					if(position > subItemParentIndex + expandCnt)
						dataIndex = position - expandCnt;

					mDataSource.bindView(holder.itemView, dataIndex);
					// The open parent shows an up arrow and other rows with children a down arrow;
					// bindExpandArrow may still hide it afterwards.
					if (mExpandedQuickMenuIndex == dataIndex) {
						if (subItemParentIndex == dataIndex) {
							holder.expandButton.setVisibility(View.VISIBLE);
							((ImageView) holder.expandButton).setImageResource(R.drawable.drw_btn_arrow_up);
						} else
							holder.expandButton.setVisibility(View.GONE);
					} else if (hasLowRank(dataIndex)) {
						holder.expandButton.setVisibility(View.VISIBLE);
						((ImageView) holder.expandButton).setImageResource(R.drawable.drw_btn_arrow_down);
					} else
						holder.expandButton.setVisibility(View.GONE);
				}
			}

			if (position == mSelectedIndex) {
				holder.expandContainer.setSelected(true);
			} else {
				holder.expandContainer.setSelected(false);
			}

			// Widget, checkbox, group and child rows never get the arrow, and their swipe panel
			// and buttons are not rebound.
			if (mCalledFromWidget || mShowCheckBoxes || viewType == VIEW_TYPE_GROUP ||  isSubItemPosition(position))
				holder.expandButton.setVisibility(View.GONE);
			else {
				bindExpandArrow(position, holder);
				bindSwipeMenu(position, holder);
				bindSwipeButtons(position, holder);
			}

		} else if (viewType == VIEW_TYPE_MORE) {
			int curCnt = mLastVisiblePosition;
			
			// With the more row at 24, the next page loads only when the caller last reported 23
			// as visible; otherwise loading waits for setLastVisiblePosition.
			if (curCnt == position - 1) {
				if (mDataSource != null)
					mDataSource.loadNextPage();
			}
			else
				mLoadNextPagePending = true;
		}else if (viewType == VIEW_TYPE_SECTION ||  viewType == VIEW_TYPE_FOOTER) {

			// Section and footer text is fetched with the unshifted adapter position.
			if (mDataSource != null)
				holder.titleView.setText(mDataSource.getString(position));

		} 
	}

	@Override
	public QuickMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_NORMAL || viewType == VIEW_TYPE_GROUP) {
			View view;
			// Swipe mode wraps the row in the swipe layout; both layouts must provide the ids the
			// holder looks up.
			if(swipeEnabled)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_swipe_contents, parent, false);
			else
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_expand, parent, false);

			QuickMenuViewHolder holder = new QuickMenuViewHolder(view, viewType, expandItemLayoutId, quickMenuLayoutId);
			if (ProductConfig.RouteListSettings.DefaultListHeight > 0)
				view.setMinimumHeight(ProductConfig.RouteListSettings.DefaultListHeight);
			view.setTag(holder);
			return holder;
		} else if (viewType == VIEW_TYPE_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
			QuickMenuViewHolder viewHolder = new QuickMenuViewHolder(view, viewType, 0, 0);
			view.setTag(viewHolder);
			return viewHolder;
		} else if (viewType == VIEW_TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_footer, parent, false);
			QuickMenuViewHolder viewHolder = new QuickMenuViewHolder(view, viewType, 0, 0);
			view.setTag(viewHolder);
			return viewHolder;
		} else {
			// Both the more row and the wait row use this layout.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_wait, parent, false);
			QuickMenuViewHolder viewHolder = new QuickMenuViewHolder(view, viewType, 0, 0);

			if (ProductConfig.RouteListSettings.DefaultListHeight > 0)
				view.setMinimumHeight(ProductConfig.RouteListSettings.DefaultListHeight);
			viewHolder.waitView = view;

			return viewHolder;
		}
	}

	@Override
	public void onClick(View view) {
		// Views whose tag holds no holder are ignored.
		QuickMenuViewHolder holder = (QuickMenuViewHolder) view.getTag();
		boolean needUpdate = false;
		int cmd = -1;

		if (holder != null) {
			if (view == holder.quickFirstButton) 
				cmd = 0;
			else if (view == holder.quickSecondButton)
				cmd = 1;
			else if (view == holder.quickThirdButton)
				cmd = 2;
			else if (view == holder.quickFourthButton)
				cmd = 3;
			else if (view == holder.quickFifthButton)
				cmd = 4;
			else if (view == holder.quickSixthButton)
				cmd = 5;
			else if (view == holder.expandButton) {
				// Tapping the arrow of the open row reports it as a click, closes the menu and
				// tells the source with -1; unloading children changes the row count, so that path
				// refreshes everything instead of one row.
				if (mExpandedQuickMenuIndex == holder.position) {
					closeMenuOnClick = false;
					mSelectedIndex = holder.position;
					if (mOrigItemClickListener != null)
						mOrigItemClickListener.onItemClick(holder.expandContainer, holder.position, -1);

					mExpandedQuickMenuIndex = -1;

					mDataSource.closedQuickMenu(-1);

					if(mDataSource instanceof SubItemDataSource) {
						subItemParentIndex = -1;
						((SubItemDataSource) mDataSource).needToUnLoadSubItem();

						notifyDataSetChanged();
					}
					else
						notifyItemChanged(holder.position);
				}
				else {
					// Opening a menu on another row arms closeMenuOnClick so the next ordinary tap
					// on a row closes it.
					closeMenuOnClick = true;

					int pos = holder.position;
					// A row below the current child block is shifted to its data index and
					// reported here, e.g. parent 3 with 2 children and a tap on row 8 gives 6;
					// selectingSubItem then skips the second report below.
					if(subItemParentIndex != -1 && pos > subItemParentIndex + getExpandedSubItemCount()){
						selectingSubItem = true;
						pos =  pos -  getExpandedSubItemCount();
						mSelectedIndex = pos;
						if (mOrigItemClickListener != null)
							mOrigItemClickListener.onItemClick(holder.expandContainer, pos, -1);
					}

					// The previously open menu is closed and its children unloaded before the new
					// row is opened.
					if (mExpandedQuickMenuIndex != -1) {
						mDataSource.closedQuickMenu(mExpandedQuickMenuIndex);
						if(mDataSource instanceof SubItemDataSource) {
							subItemParentIndex = -1;
							((SubItemDataSource) mDataSource).needToUnLoadSubItem();

							notifyDataSetChanged();
						}
						notifyItemChanged(mExpandedQuickMenuIndex);
					}
					
					if(!selectingSubItem) {
						lastSelectedIndex = mSelectedIndex = holder.position;
						if (mOrigItemClickListener != null)
							mOrigItemClickListener.onItemClick(holder.expandContainer, holder.position, -1);
					}
					selectingSubItem = false;

					// The new parent is set after the old block is cleared, so checkLowPOItoShow
					// starts a fresh child load for it.
					mExpandedQuickMenuIndex = pos;
					notifyItemChanged(mExpandedQuickMenuIndex);
					checkLowPOItoShow(mExpandedQuickMenuIndex);
				}

			} else if (view == holder.expandContainer) {
				// Refreshes the open row; with children showing the whole list is refreshed, since
				// the block spans several rows.
				if (mExpandedQuickMenuIndex >= 0) {
					if(subItemParentIndex >= 0)
						notifyDataSetChanged();
					else
						notifyItemChanged(mExpandedQuickMenuIndex);
				}

				if (mShowCheckBoxes) {
					checkedItems[holder.position] = !checkedItems[holder.position];
					needUpdate = true;
				} else {
					if (mSelectedIndex >= 0) {
						notifyItemChanged(mSelectedIndex);
					}
					if (selectionMode) {
						mSelectedIndex = holder.position;
						holder.expandContainer.setSelected(true);
						holder.itemView.setSelected(true);
					}
					// A tap on a child reports the parent index with the child index as id, e.g.
					// parent 3 and row 5 gives (3, 1).
					if (mOrigItemClickListener != null) {
						if(subItemParentIndex != -1 && isSubItemPosition(holder.position)) {
							mSelectedIndex = holder.position;
							mOrigItemClickListener.onItemClick(holder.expandContainer, subItemParentIndex,  mSelectedIndex - subItemParentIndex - 1  );
						} else {
							// The first tap after opening a menu closes it; closing removes the
							// child rows, so a tapped row below the last opened one moves up by
							// the cached count, e.g. opened at 3 with 2 children and a tap on 7
							// becomes 5.
							if(closeMenuOnClick) {
								closeMenuOnClick = false;
								closeQuickMenu();
								if(lastSelectedIndex < holder.position)
									holder.position = holder.position - cachedSubItemCount;
								mSelectedIndex = holder.position;
							}

							mOrigItemClickListener.onItemClick(holder.expandContainer, holder.position, -1);
						}
					}
					notifyItemChanged(holder.position);
					needUpdate = false;
				}
			} else if (view == holder.checkBox){
				if (mShowCheckBoxes) {
					checkedItems[holder.position] = !checkedItems[holder.position];
				}
				needUpdate = true;
			} else if(view == holder.itemDelete){
				if (mOrigItemClickListener != null) {
						holder.sml.smoothCloseMenu();
						notifyItemRemoved(holder.position);
						mOrigItemClickListener.onItemSwipeRemoveClick(holder.position);
				}
				needUpdate = true;
			} else if(view == holder.itemHomeAdd){
				if (mOrigItemClickListener != null) {
					holder.sml.smoothCloseMenu();
					mOrigItemClickListener.onItemSwipeHomeAddClick(holder.position);
				}
			} else if(view == holder.itemEdit){
				if (mOrigItemClickListener != null) {
					holder.sml.smoothCloseMenu();
					mOrigItemClickListener.onItemSwipeEditClick(holder.position);
				}
			}

			// Quick buttons report the holder's adapter position and their index, with no
			// parameter.
			if (cmd >= 0 && cmd <= 5) {
				if (quickButtonHandler != null) {
					quickButtonHandler.onQuickButonClicked(holder.position, cmd, null);
				}
			}
			if (needUpdate)
				notifyDataSetChanged();
		}
	}

	/**
	 * Set when a menu is opened from the arrow and cleared by the next ordinary tap on a row,
	 * which then closes the menu.
	 */
	private boolean closeMenuOnClick = false;
	/**
	 * Set only during one arrow tap, so the row is not reported twice.
	 */
	private boolean selectingSubItem = false;
	/**
	 * Registered only on the row's content area; it expects the listener and source to be set, and
	 * returning true stops the tap from also reaching onClick.
	 */
	@Override
	public boolean onLongClick(View view) {
		QuickMenuViewHolder holder = (QuickMenuViewHolder) view.getTag();
		mOrigItemClickListener.onItemLongClick(          mDataSource.getString(holder.position), holder.position);
		return true;
	}
	
	/**
	 * Does nothing until showCheckBoxes(true) has created the array.
	 */
	public void  setCheckAllItems(boolean checked) {
		if (checkedItems != null) {
			int count = checkedItems.length;
			for (int i=0; i<count; i++){
				checkedItems[i] = checked;
			}
			notifyDataSetChanged();
		} 
	}

	public void setDataSource(QuickMenuDataSource dataSource) {
		mDataSource = dataSource;
		// RecyclerView throws if stable ids are changed while observers are registered, so they
		// are switched on only while the adapter is not attached; a data source set or swapped on
		// an attached adapter keeps the ids as they are.
		if (!hasObservers())
			setHasStableIds(true);
	}
	
	/**
	 * Refreshes only that row when it is positive and in range, otherwise the whole list; the
	 * inline children are left unchanged.
	 */
	public void setExpandedQuickMenu(int position) {
		mExpandedQuickMenuIndex = position;
		if (getItemCount() > position) {
			if (position > 0)
				notifyItemChanged(position);
			else
				notifyDataSetChanged();
		} else
			notifyDataSetChanged();
	}

	/**
	 * Completes a page load that the more row deferred, clearing the pending flag first so one
	 * load is requested.
	 */
	public void setLastVisiblePosition(int index) {
		mLastVisiblePosition = index;
		if (mLoadNextPagePending) {
			if (getItemCount() > mLastVisiblePosition) {
				mLoadNextPagePending = false;
				if (mDataSource != null)
					mDataSource.loadNextPage();
			}
		}
	}
	
	public void setOnItemClickListener(OnItemActionListener listener) {
		mOrigItemClickListener = listener;
	}
	
	public void setQuickButtonDrawables(int[] drawables) {
		quickButtonDrawables = drawables;
	}
	
	public void setQuickButtonHandler(OnQuickButtonListener listener) {
		quickButtonHandler = listener;
	}

	/**
	 * The previous selection is always redrawn; an out-of-range position keeps the old selection.
	 */
	public void setSelection(int position) {
		if (mSelectedIndex >= 0) {
			notifyItemChanged(mSelectedIndex);
		}
		if (getItemCount() > position) {
			mSelectedIndex = position;
			notifyItemChanged(mSelectedIndex);
		}
	}
	
	/**
	 * When on, tapping a row marks it selected at once, before the listener is told.
	 */
	public void setSelectionMode(boolean val) {
		selectionMode = val;
	}

	/**
	 * Closes any open menu first; turning boxes on needs a data source and starts a new
	 * all-unticked array sized to the items loaded now.
	 */
	public void showCheckBoxes(boolean showCheckBoxes) {
		mShowCheckBoxes = showCheckBoxes;
		closeQuickMenu();
		if (mShowCheckBoxes) {
			int count = mDataSource.getCurrentItemCount();
			checkedItems = new boolean[count];
		}
		notifyDataSetChanged();
	}

	/**
	 * Left unset, the widget, swipe and hide-arrow flags are false.
	 */
	public QuickMenuAdapter(Context context, int expandItemLayoutId, int quickMenuLayoutId) {
		this.mContext =  context;
		this.expandItemLayoutId = expandItemLayoutId;
		this.quickMenuLayoutId = quickMenuLayoutId;
	}
	
	public QuickMenuAdapter(Context context, int expandItemLayoutId, int quickMenuLayoutId, int  thirdLayoutId) {
		this.mContext =  context;
		this.expandItemLayoutId = expandItemLayoutId;
		this.quickMenuLayoutId = quickMenuLayoutId;
		this.thirdLayoutId = thirdLayoutId;
	}
	
	public QuickMenuAdapter(Context context, int expandItemLayoutId, int quickMenuLayoutId, int  thirdLayoutId, boolean hideExpandArrow) {
		this.mContext =  context;
		this.expandItemLayoutId = expandItemLayoutId;
		this.quickMenuLayoutId = quickMenuLayoutId;
		this.thirdLayoutId = thirdLayoutId;
		this.hideExpandArrow = hideExpandArrow;
	}

	public QuickMenuAdapter(Context context, int expandItemLayoutId, int quickMenuLayoutId, boolean calledFromWidget) {
		this.mContext =  context;
		this.expandItemLayoutId = expandItemLayoutId;
		this.quickMenuLayoutId = quickMenuLayoutId;
		this.mCalledFromWidget = calledFromWidget;
		
	}
	//swipe menu
	public QuickMenuAdapter(Context context, int expandItemLayoutId, boolean swipe, int quickMenuLayoutId){
		// Only this constructor turns swipe on; note the flag comes before the quick menu layout
		// id here.
		this.mContext =  context;
		this.expandItemLayoutId = expandItemLayoutId;
		this.swipeEnabled = swipe;
		this.quickMenuLayoutId = quickMenuLayoutId;
	}

	/**
	 * With stable ids on, an id follows the row's position rather than its item, so inserting or
	 * removing rows shifts the ids of those after it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
