/*
 * Shows a page-by-page list of places found by a category search and keeps that list in step with
 * a shared SearchCategoryManager. A search starts from onRecyclerSizeChanged, movePage, the
 * adapter's loadNextPage or updateFragment. searchCategory reads the category and search type from
 * the arguments bundle and sends the page number to the manager. Its result callback merges rows
 * into mPOIList, sets the last-page flag, refreshes the adapter and notifies listeners. The
 * anonymous data source gives QuickMenuAdapter its counts and rows and binds each row as a group,
 * fuel-price or address row. Quick buttons forward the chosen row to the fragment listener or
 * toggle its favorite state, and the address line is filled afterwards by a reverse lookup of the
 * manager's current or destination location.
 */
package com.selbetix.obn.ui.search.list;

import app.api.BackOfficeController2;
import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.MapController2;
import app.api.SearchService;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import app.calvevel.SearchCategoryManager;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchCategoryResultListFragment extends ExpandRecyclerFragment {

	private static final String TAG = "CategorySearchResultLis";
	
	/**
	 * Compared with the manager's sort order in bindView: distance order paints the distance red,
	 * and price order highlights the chosen fuel's price in the summary.
	 */
	public static final int ORDER_TYPE_DIST = 0;
	public static final int ORDER_TYPE_PRICE = 1;

	/**
	 * These argument keys are read back each time searchCategory runs, so writing new values into
	 * the bundle changes the next search.
	 */
	public static final String ARGUMENTS_SEARCH_TYPE = "search_type";

	public static  final String ARGUMENTS_VIEW_PAGER_INDEX = "ARGUMENTS_VIEW_PAGER_INDEX";
	
	public static final String ARGUMENTS_CATEGORY_CODE = "ARGUMENTS_CATEGORY_CODE";
	public static final String ARGUMENTS_CATEGORY_NAME = "ARGUMENTS_CATEGORY_NAME";

	/**
	 * Page size. movePage and the post-result scroll compute row positions as page number times
	 * this count.
	 */
	public static final String ARGUMENTS_LIST_COUNT = "list_count";
	public static final String ARGUMENTS_RADIUS = "radius";

	protected Context mContext;
	protected SearchService mSearchController;				// 장소검색 Controller
	protected FavoriteDestinationApi mUserDataController;	// 즐겨찾기 관련 Controller
	protected LocationHelper mUtilController;				// Utility Controller

	protected String			mCategory;			// 카테고리 코드
	protected String			mCategoryName;		// 카테고리 이름
	/**
	 * Stays null until the first result arrives, and onRecyclerSizeChanged starts a search only
	 * while it is null. With paging, later pages are appended to it.
	 */
	protected List<POIItem>		mPOIList = null;	// 전체 POI List
	/**
	 * Total reported by the last successful result. With paging the adapter reports this count, so
	 * it can exceed the rows actually loaded.
	 */
	protected int 				mTotalCount;		// 카테고리 검색의 전체 POI 항목 갯수 (=페이징 처리)
	protected boolean			mIsGroupPoiList = false;
	protected int 				mSearchType;		// 장소 검색 type ID (현재위치 기준 주변 검색, 목적지 기준 주변 검색)
	/**
	 * searchCategory raises it for a next page, resets it to 1 otherwise, and lowers it again when
	 * a next page fails.
	 */
	protected int 				mCurrentPage = 1;	// 현재 페이지 정보

	protected int 				mViewPagerIndex = 0;	// 탭 목록에서의 탭 index
	/**
	 * Set when the loaded rows reach the reported total; movePage then scrolls instead of asking
	 * for another page.
	 */
	protected boolean 			mIsLastPage = false;	// 마지막페이지 데이터를 얻었는지에 대한 판단값
	/**
	 * Read only in onCreateView, so it must be set before the view is created to take effect.
	 */
	protected boolean			mIsShowAddressInfo = false; // 주소 표시 여부 판단값
	/**
	 * True from the start of searchCategory until its result callback ends. It blocks the
	 * first-search trigger and delays direct delivery in getPOIList.
	 */
	protected boolean			mIsSearching = false;		// 검색 여부 판단값
	protected boolean			mIsShowQuickMenu = false; // 빠른 메뉴 표시 여부 판단값

	/**
	 * Without paging each result replaces the list, the adapter's total equals the loaded size,
	 * and loadNextPage does nothing.
	 */
	protected boolean			mIsUsePaging = true;
	/**
	 * Chooses between the two row layouts in bindView.
	 */
	protected boolean 			mIsOilInfoTypeCalvevel = false;

	/**
	 * Cleared at the start of every search; only callers set it.
	 */
	protected boolean			mIsOptionChanged = false; // 옵션 변경 여부 판단값

	private TextView addressTextView;		// 주소 표시 TextView
	private RelativeLayout addressLayout;	// 주소 표시 Layout

	/**
	 * Set by getPOIList and called after every successful result with the tab index and the whole
	 * list.
	 */
	private OnPoiListResultListener poiListResultListener;	// 서비스 목록 데이터 획득 완료 callback

	private ProgressBar progressBar;

	/**
	 * 서비스 목록 데이터 획득 완료 callback을 위한 기본 interface
	 */
	public interface OnPoiListResultListener {
		/**
		 * 서비스 목록 데이터 획득 완료 callback함수
		 * @param viewPagerIndex Tab index
		 * @param poiList 추출된 POI list 값
		 */
		void onPOIListResult(int viewPagerIndex, List<POIItem> poiList);
	}

	/**
	 * Created in onActivityCreated; code that runs earlier finds it null, so each use checks it.
	 */
	private QuickMenuAdapter adapter5;									// 빠른메뉴 기능 내장한 Adapter

	/**
	 * 빠른메뉴 항목
	 */
	private QuickMenuAdapter.OnQuickButtonListener quickButtonListener = new QuickMenuAdapter.OnQuickButtonListener() {
		// Buttons 0, 1 and 2 forward the row with menu codes 7, 2 and 8. Button 3 toggles the
		// favorite, and other ids are ignored.
		@Override
		public void onQuickButonClicked(int position, int button_id, String  message) {
			switch (button_id) {
			case 0:		notifyQuickMenu7(position);	break;
			case 1:		notifyQuickMenu2(position);	break;
			case 2:		notifyQuickMenu8(position);	break;
			case 3:		toggleFavorite(position);	break;
			default :
			}
		}
	};
	
	/**
	 * POI 항목 정보를 화면 연동하기 위한 object 선언
	 */
	static class ViewHolder {
		/**
		 * Views looked up once per row view and cached in its tag by bindView.
		 */
		public TextView listItemName;
		public TextView listItemAddress;
		public TextView listItemDistance;
		public TextView listItemIndex;
		public ImageView listItemIcon;
        public TextView listItemWash;
        public ImageView listItemDividerIcon;
    }

	/**
	 * POI 항목별 데이터 정보 이용 획득
	 */
	QuickMenuAdapter.QuickMenuDataSource dataSource = new QuickMenuAdapter.QuickMenuDataSource() {
		@Override
		public String getString(int position) {
			return null;
		}

		// With paging, the reported total is used, so the adapter can count rows not yet loaded.
		// Without paging, only the rows held are counted, which is zero while the list is null.
		@Override
		public int getTotalItemCount() {
			int cnt = 0;

			if(!mIsUsePaging) {
				if(mPOIList != null) {
					cnt = mPOIList.size();
				}
			} else {
				cnt = mTotalCount;
			}
			return cnt;
		}

		// Counts only rows actually loaded; movePage uses it to tell when the view has reached the
		// end of them.
		@Override
		public int getCurrentItemCount() {
			int cnt = 0;
			if(mPOIList != null) {
				cnt = mPOIList.size();
			}
			return cnt;
		}

		// Returns null while no result has arrived.
		@Override
		public Object getItem(int pos) {
			Object item = null;
			if(mPOIList != null) {
				item = mPOIList.get(pos);
			}
			return item;
		}
		
		@Override
		public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int pos) {
		}

		// Asks for the following page only when paging is on.
		@Override
		public void loadNextPage() {
			if(mIsUsePaging) {
				searchCategory(true);
			}
		}

		// The same flag applies to every row.
		@Override
		public boolean quickMenuShow(int position) {
			return mIsShowQuickMenu;
		}

		@Override
		public void closedQuickMenu(int position) {
		}

		@Override
		public void dataSetChanged(int position) {
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int swipeMenuItemShow(int position) {
			return 0;
		}

		@Override
		public boolean swipeMenuShow(int position) {
			return true;
		}

		// Every row is cast to POIItemKOR, so the list must hold only that type. The holder is
		// built once per recycled view and stored in its tag, and the product typeface is applied
		// at that moment.
		@Override
		public void bindView(View convertView, int position) {
			ViewHolder viewholder = (ViewHolder)convertView.getTag();
			final POIItemKOR poiItem = (POIItemKOR)mPOIList.get(position);
			// Stops when the fragment is no longer attached, before getResources and getContext
			// are used below.
			if(!isAdded()) return;
			if(viewholder == null) {
				viewholder = new ViewHolder();
				viewholder.listItemName = (TextView)convertView.findViewById(R.id.id_poi_item_name_text);
				viewholder.listItemAddress = (TextView)convertView.findViewById(R.id.id_poi_item_addr_text);
				viewholder.listItemDistance = (TextView)convertView.findViewById(R.id.id_poi_item_distance_text);
                viewholder.listItemIndex = (TextView)convertView.findViewById(R.id.id_poi_item_index_textview);
                viewholder.listItemWash = (TextView)convertView.findViewById(R.id.id_poi_item_wash_text);
                viewholder.listItemIcon = (ImageView)convertView.findViewById(R.id.id_group_poi_item_image);
                viewholder.listItemDividerIcon = (ImageView)convertView.findViewById(R.id.id_poi_divider_image);
				convertView.setTag(viewholder);
				ProductConfig.setTypeFace((ViewGroup)convertView);
			}

			// A row with a non-empty group code is drawn as a group, with its group name and icon
			// and no address or distance. When the current category equals this literal code, the
			// row is drawn as a normal place instead.
			if(poiItem.GroupCode != null
					&& !poiItem.GroupCode.equals("")
					&& !"0xC340".equals(mCategory)) {
				viewholder.listItemName.setText(poiItem.GroupName);
				viewholder.listItemName.setVisibility(View.VISIBLE);
				viewholder.listItemIcon.setVisibility(View.VISIBLE);
				viewholder.listItemAddress.setVisibility(View.GONE);
				viewholder.listItemDistance.setVisibility(View.GONE);
			} else {
				viewholder.listItemName.setVisibility(View.VISIBLE);
				viewholder.listItemIcon.setVisibility(View.GONE);
				viewholder.listItemAddress.setVisibility(View.VISIBLE);
				viewholder.listItemDistance.setVisibility(View.VISIBLE);
				viewholder.listItemIndex.setVisibility(View.VISIBLE);

				// Fuel type and sort order come from the shared manager, so a change there shows
				// on the next bind.
				int oilType = SearchCategoryManager.getInstance().getOilType();
				int sortOrder = SearchCategoryManager.getInstance().getSortOrder();

				// In this mode the fuel-price category puts the price text on the top line and the
				// place name on the second line; other categories show the name over the address.
				if(mIsOilInfoTypeCalvevel) {
					String displayName;
					if (!TextUtils.isEmpty(poiItem.BranchName)) {
							// Name and branch give Name(Branch); an empty or null branch leaves
							// the name alone.
							displayName = String.format("%s(%s)", poiItem.Name, poiItem.BranchName);
						} else {
							displayName = poiItem.Name;
						}

					if (ObnUiHelper.isOilLPGCategory(mCategory)) {
						String oilPrice = ObnUiHelper.GetOilPriceStringWithOilType(getContext(), oilType, poiItem);
						// The car-wash marker and its divider appear only for stations that report
						// a car wash.
						if(poiItem.HasCarWash) {
							viewholder.listItemDividerIcon.setVisibility(View.VISIBLE);
							viewholder.listItemWash.setVisibility(View.VISIBLE);
						} else {
                            viewholder.listItemDividerIcon.setVisibility(View.GONE);
                            viewholder.listItemWash.setVisibility(View.GONE);
                        }
						SpannableStringBuilder oilPriceText = new SpannableStringBuilder(oilPrice);
						viewholder.listItemName.setText(oilPriceText);
						viewholder.listItemAddress.setText(displayName);
						viewholder.listItemName.setTextColor(
								ContextCompat.getColorStateList(getContext(), R.color.color_list_selector_blue));
					} else {
						viewholder.listItemName.setText(displayName);
						viewholder.listItemAddress.setText(poiItem.Address);
						viewholder.listItemDistance.setTextColor(getResources().getColorStateList(R.color.list_etc_text));
						viewholder.listItemName.setTextColor(
								ContextCompat.getColorStateList(getContext(), R.color.color_list_selector_blue));
					}

					// The distance carried by the item is used unless it is -1, in which case it
					// is measured from the manager's location. With no item location it stays 0
					// and shows as 0m.
					long distance = 0;
					Location pLoc = poiItem.location;
					if (pLoc != null) {
						if(poiItem.disTance != -1) {
							distance = poiItem.disTance;
						} else {
							distance = mUtilController.getDistanceMeter(pLoc, SearchCategoryManager.getInstance().getLocation());
						}
					}

					String strDistance;
					// Example: 1580 m gives 1.58 minus 0.049999, about 1.530, shown as 1.5km. 1999
					// m gives 1.9km, 1000 m gives 1.0km, and 999 m shows as 999m.
					if (distance >= 1000) {
						// %.1f 반올림 대신 내림 효과
						strDistance = String.format("%.1fkm", (distance / 1000f) - 0.049999);
					} else {
						strDistance = String.format("%dm", distance);
					}
					viewholder.listItemDistance.setText( String.format("%s", strDistance) );
					// Rows are numbered from 1 with at least two digits: position 0 shows 01,
					// position 9 shows 10, and from position 99 the number has three digits.
					viewholder.listItemIndex.setText( String.format("%02d", (position + 1)) );

				} else {
					// Main Display Name
					viewholder.listItemName.setTextColor(getResources().getColorStateList(R.color.color_list_selector_black));

					String displayName;
					if (!TextUtils.isEmpty(poiItem.BranchName)) {
						displayName = String.format("%s(%s)", poiItem.Name, poiItem.BranchName);
					} else {
						displayName = poiItem.Name;
					}

					SpannableStringBuilder displayNameText = new SpannableStringBuilder(displayName);
					viewholder.listItemName.setText(displayNameText);
					// Same distance rule as the other layout: the item's own value unless it is
					// -1, otherwise measured from the manager's location, and 0 without an item
					// location.
					long distance = 0;
					Location pLoc = poiItem.location;
					if (pLoc != null) {
						if(poiItem.disTance != -1) {
							distance = poiItem.disTance;
						} else {
							distance = mUtilController.getDistanceMeter(pLoc, SearchCategoryManager.getInstance().getLocation());
						}
					}

					String strDistance;
					if (distance >= 1000) {
						// %.1f 반올림 대신 내림 효과
						strDistance = String.format("%.1fkm", (distance / 1000f) - 0.049999);
					} else {
						strDistance = String.format("%dm", distance);
					}

					if (ObnUiHelper.isOilLPGCategory(mCategory)) {
						// The summary lists each fuel with a positive price, and the selected
						// fuel's name is then searched for in it.
						String oil_price = buildOilPriceSummary(poiItem);
						String oil_type_name = getOilTypeName(oilType);

						// When sortOrder is ORDER_TYPE_PRICE, the selected fuel's
						// "name:price" entry is highlighted. It is found from the fuel name up to
						// the next space, which always exists because every entry in the summary
						// ends with a space.
						if(sortOrder == ORDER_TYPE_PRICE) {
							SpannableStringBuilder oilPriceText = new SpannableStringBuilder(oil_price);
							// Example: gasoline 1650 and diesel 1500 give gasoline-name:1650, two
							// spaces, diesel-name:1500 and a space. With diesel selected, the span
							// runs from the start of the diesel name to the space after 1500,
							// covering both name and price.
							int highlightStartIndex = oil_price.indexOf(oil_type_name);
							int HighlightEndIndex = oil_price.indexOf(" ",highlightStartIndex);
							// If the fuel name is not found, the text is shown with no highlight.
							if(highlightStartIndex != -1 && HighlightEndIndex != -1 && highlightStartIndex < HighlightEndIndex) {
								TextAppearanceSpan colorBlue = new TextAppearanceSpan(null, 0, 0, getResources().getColorStateList(R.color.color_list_selector_red), null);
								oilPriceText.setSpan(colorBlue, highlightStartIndex, HighlightEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							viewholder.listItemAddress.setText(oilPriceText);
						} else {
							viewholder.listItemAddress.setText(oil_price);
						}
					} else {
	                    viewholder.listItemAddress.setText( String.format("%s", poiItem.Address) );
					}
					viewholder.listItemAddress.setTextColor(getResources().getColorStateList(R.color.color_list_selector_gray));


					// The distance is shown in red only when sortOrder is ORDER_TYPE_DIST.
					if(sortOrder == ORDER_TYPE_DIST) {
						// Under price order the distance is drawn in black, so only the price
						// highlight stands out.
						viewholder.listItemDistance.setTextColor(getResources().getColorStateList(R.color.color_list_selector_red));
					} else {
						viewholder.listItemDistance.setTextColor(getResources().getColorStateList(R.color.color_list_selector_black));
					}
					viewholder.listItemDistance.setText( String.format("%s", strDistance) );
					viewholder.listItemIndex.setText(String.format("%02d", (position + 1)));
				}
			}
		}
	};

	/**
	 * Sends menu code 2 with the row's item to the fragment listener. Nothing is sent when getItem
	 * returns null or no listener is set.
	 */
	private void notifyQuickMenu2(int position) {
		POIItem poiItem = (POIItem) getItem(position);
		if(poiItem != null) {
			if(mExpandRecyclerListener != null) {
				mExpandRecyclerListener.onQuickMenuClicked(this, 2, poiItem);
			}
		}
	}

	/**
	 * Same as notifyQuickMenu2 but with code 7.
	 */
	private void notifyQuickMenu7(int position) {
		POIItem poiItem = (POIItem) getItem(position);
		if(poiItem != null) {
			if(mExpandRecyclerListener != null) {
				mExpandRecyclerListener.onQuickMenuClicked(this, 7, poiItem);
			}
		}
	}

	/**
	 * Same as notifyQuickMenu2 but with code 8.
	 */
	private void notifyQuickMenu8(int position) {
		POIItem poiItem = (POIItem) getItem(position);
		if(poiItem != null) {
			if(mExpandRecyclerListener != null) {
				mExpandRecyclerListener.onQuickMenuClicked(this, 8, poiItem);
			}
		}
	}

	/**
	 * Reads the current favorite state from the user data controller and calls the opposite action
	 * with a FavoriteItem built from the row. Either callback redraws only that row once the
	 * controller answers, whether isSuccess is true or not.
	 */
	private void toggleFavorite(final int position) {
		POIItem poiItem = (POIItem) getItem(position);
		if(poiItem != null) {
			// Without the controller the tap is ignored.
			if(mUserDataController == null) return;
			boolean isFavorite = mUserDataController.isFavoriteItem(poiItem);
			FavoriteItem favoriteItem = new FavoriteItem(poiItem);
			if(isFavorite) {
				mUserDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
					@Override
					public void onFavoriteResult(boolean isSuccess, int resultCode) {
						if(adapter5 != null) {
							adapter5.notifyItemChanged(position);
						}
					}
				});
			} else {
				// The add call is given an empty bundle.
				Bundle bundle = new Bundle();
				mUserDataController.addFavorite(favoriteItem, bundle, new FavoriteDestinationApi.FavoriteResultListener() {
					@Override
					public void onFavoriteResult(boolean isSuccess, int resultCode) {
						if(adapter5 != null) {
							adapter5.notifyItemChanged(position);
						}
					}
				});
			}
		}
	}

	/**
	 * Appends name:price for each fuel priced above 0, in the order gasoline, diesel, LPG,
	 * OilHgGasoline. Every entry ends with a space, and the diesel and OilHgGasoline entries also
	 * start with one. A station with no positive price gives an empty string.
	 */
	protected String buildOilPriceSummary(POIItemKOR poiItem) {
		getContext();
		StringBuilder oilPriceText = new StringBuilder();

		if(poiItem.OilGasoline > 0) {
			oilPriceText.append(getStringOrEmpty(R.string.str_oil_gasoline));
			oilPriceText.append(":");
			oilPriceText.append(poiItem.OilGasoline);
			oilPriceText.append(" ");
		}

		if(poiItem.OilDiesel > 0) {
			oilPriceText.append(" ");
			oilPriceText.append(getStringOrEmpty(R.string.str_oil_diesel));
			oilPriceText.append(":");
			oilPriceText.append(poiItem.OilDiesel);
			oilPriceText.append(" ");
		}

		if(poiItem.OilLPG > 0) {
			oilPriceText.append(getStringOrEmpty(R.string.str_oil_lpg));
			oilPriceText.append(":");
			oilPriceText.append(poiItem.OilLPG);
			oilPriceText.append(" ");
		}

		if(poiItem.OilHgGasoline > 0) {
			oilPriceText.append(" ");
			oilPriceText.append(getStringOrEmpty(R.string.str_oil_hg_gasoline));
			oilPriceText.append(":");
			oilPriceText.append(poiItem.OilHgGasoline);
			oilPriceText.append(" ");
		}
		return oilPriceText.toString();
	}

	/**
	 * Maps the manager's fuel type to the same string resource used in the summary, so bindView
	 * can find it there. An unmatched type gives an empty name.
	 */
	protected String getOilTypeName(int oilType) {
		getContext();
		String oilTypeName = "";
		if(oilType == SearchService.CATEGORY_OIL_TYPE_GASOLINE) {
			oilTypeName = getStringOrEmpty(R.string.str_oil_gasoline);
		} else if(oilType == SearchService.CATEGORY_OIL_TYPE_DIESEL) {
			oilTypeName = getStringOrEmpty(R.string.str_oil_diesel);
		} else if(oilType == SearchService.CATEGORY_OIL_TYPE_LPG) {
			oilTypeName = getStringOrEmpty(R.string.str_oil_lpg);
		} else if(oilType == SearchService.CATEGORY_OIL_TYPE_HG_GASOLINE) {
			oilTypeName = getStringOrEmpty(R.string.str_oil_hg_gasoline);
		}
		return oilTypeName;
	}

	/**
	 * Returns the list the fragment holds, which is null before the first result.
	 */
	public List<POIItem> getAllItem() {
		return mPOIList;
	}

	
	/**
	 * Stores the listener for later results and, when no search is running and a list exists,
	 * delivers the current list at once. During a search the listener is called from the result
	 * callback instead.
	 */
	public void getPOIList(OnPoiListResultListener listener) {
		poiListResultListener = listener;
		if(!mIsSearching) {
			if(mPOIList != null) {
				listener.onPOIListResult(mViewPagerIndex, mPOIList);
			}
		}
	}
	
	public int getSearchType() {
		return mSearchType;
	}
	
	/**
	 * Sets the manager's list count before the fragment exists; because the manager is a shared
	 * instance, the value set most recently is what it holds. The page count is also kept in the
	 * arguments for movePage.
	 */
	public static SearchCategoryResultListFragment newInstance(int index, String code, String name, int type, int pageCnt) {
		SearchCategoryManager.getInstance().setSearchListCount(pageCnt);

		Bundle args = new Bundle();

		args.putInt(ARGUMENTS_VIEW_PAGER_INDEX, index);
		
		args.putString(ARGUMENTS_CATEGORY_CODE, code); 	// 카테고리 코드
		args.putString(ARGUMENTS_CATEGORY_NAME, name);	// 카테고리 이름
		args.putInt(ARGUMENTS_LIST_COUNT, pageCnt);		// 페이지 처리 수량
		args.putInt(ARGUMENTS_SEARCH_TYPE, type);		// 페이지 검색 타입
		
		SearchCategoryResultListFragment fragment = new SearchCategoryResultListFragment();
		fragment.setArguments(args);
		
		return fragment;
	}

	/**
	 * Same as the five-argument form, with tab index 0 and a page size of 60.
	 */
	public static SearchCategoryResultListFragment newInstance(String code, String name, int type) {
		SearchCategoryManager.getInstance().setSearchListCount(60);

		Bundle args = new Bundle();

		args.putInt(ARGUMENTS_VIEW_PAGER_INDEX, 0);

		args.putString(ARGUMENTS_CATEGORY_CODE, code); 	// 카테고리 코드
		args.putString(ARGUMENTS_CATEGORY_NAME, name);	// 카테고리 이름
		args.putInt(ARGUMENTS_SEARCH_TYPE, type);		// 페이지 검색 타입
		args.putInt(ARGUMENTS_LIST_COUNT, 60);			// 페이지 처리 수량

		SearchCategoryResultListFragment fragment = new SearchCategoryResultListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.search_category_result_list_fragment;
	}
	
	/**
	 * Controllers and the adapter are set up here, and the row layout comes from a theme attribute
	 * resolved to a resource id. The tab index is read here, so it is set before any search result
	 * reports it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mContext = getActivity();
		mSearchController = EngineManager.getInstance().getSearchController();
		mUtilController = EngineManager.getInstance().getUtilsController();
		mUserDataController = EngineManager.getInstance().getUserDataController();

		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(ResourceIds.list_item_poi_layout, outValue, true);

		adapter5  = new QuickMenuAdapter(getContext(), outValue.resourceId, false, 0);
		adapter5.setDataSource(dataSource);
		adapter5.setQuickButtonHandler(quickButtonListener);
		setAdapter(adapter5);
		
		mViewPagerIndex = getArguments().getInt(ARGUMENTS_VIEW_PAGER_INDEX);
	}
	
	/**
	 * The existing adapter is reattached instead of a new one being created, so the loaded rows
	 * and the data source stay as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if(adapter5 != null)
			setAdapter(adapter5);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (view != null) {
			addressLayout = (RelativeLayout)view.findViewById(R.id.id_search_category_result_list_fragment_address_layout);
			addressTextView = (TextView)view.findViewById(R.id.id_search_category_result_list_fragment_address_text_view);

			if(addressLayout != null) {
				addressLayout.setVisibility(mIsShowAddressInfo ? View.VISIBLE : View.GONE);
			}

			progressBar = (ProgressBar)view.findViewById(R.id.id_search_cagegory_result_list_fragment_progress);

		}

		return view;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The first search starts here once the list has a size. It runs only while the list is null
	 * and nothing is searching.
	 */
	@Override
	protected void onRecyclerSizeChanged(int width, int height) {
		super.onRecyclerSizeChanged(width, height);
		
		if(!mIsSearching && mPOIList == null) {
			searchCategory(false);
		}
	}
	
	/**
	 * A search with no scroll after the result.
	 */
	public void searchCategory(boolean isNextPage) {
		searchCategory(isNextPage, false);
	}

	public void setAddressTextViewVisibility(boolean isShow) {
		mIsShowAddressInfo = isShow;
	}

	public void setIsOilInfoTypeCalvevel(boolean isOilInfoTypeCalvevel) {
		mIsOilInfoTypeCalvevel = isOilInfoTypeCalvevel;
	}

	public boolean isOptionChanged() {
		return mIsOptionChanged;
	}

	public void setOptionChanged(boolean isOptionChanged) {
		this.mIsOptionChanged = isOptionChanged;
	}
	
	public void setShowQuickMenu(boolean isShow) {
		mIsShowQuickMenu = isShow;
	}

	public void setUsePaging(boolean isUse) {
		mIsUsePaging = isUse;
	}

	/**
	 * True whenever the page counter is above 1; it does not look at mIsSearching.
	 */
	public boolean isNextPageLoading() {
		return (mCurrentPage > 1) ? true : false;
	}

	/**
	 * Redraws from the rows already held and tells the listener the data is loaded, without a new
	 * search.
	 */
	public void updateFragment() {
		if(mExpandRecyclerListener != null) {
			mExpandRecyclerListener.onDataLoaded(this);
		}
		if(adapter5 != null) {
			adapter5.notifyDataSetChanged();
		}
	}

	/**
	 * Writes the new code and type into the arguments so searchCategory reads them, then restarts
	 * from page 1. The list is cleared in place, which also empties the list object handed to
	 * listeners earlier. The category name argument is left as it was.
	 */
	public void updateFragment(String code, int type) {
		Bundle data = getArguments();
		data.putString(ARGUMENTS_CATEGORY_CODE, code); 	// 카테고리 코드
		data.putInt(ARGUMENTS_SEARCH_TYPE, type);		// 페이지 검색 타입

		if(mPOIList != null)
			mPOIList.clear();
		mTotalCount = 0;
		mCurrentPage = 1;
		searchCategory(false);
	}

	/**
	 * Moves one screen forward or back. Forward asks for the next page, with a scroll once it
	 * arrives, when the last visible row reaches the last loaded row, paging is on and the last
	 * page is not loaded. It returns true only in that case; otherwise it scrolls.
	 */
	public boolean movePage(boolean isNext) {
		int listCount = getVisibleListCount();
		int index = findFirstVisibleItemPosition();

		if (isNext) {
			int totalCount = dataSource.getCurrentItemCount();
			int lastVisibleIndex = index + listCount;
			if (totalCount - 1 <= lastVisibleIndex && mIsUsePaging && !mIsLastPage) {
				searchCategory(true, true);
				return true;
			} else {
				// Example: page 1, page size 60, first visible 10, 8 visible: 59 capped by 18
				// gives 18, and with 60 total rows min(52, 18) keeps 18. The last cap keeps a full
				// screen in view at the end.
				int pageCount = getArguments().getInt(ARGUMENTS_LIST_COUNT);
				index = mCurrentPage * pageCount - 1;
				index = Math.min(index, lastVisibleIndex);
				if (mTotalCount > getVisibleListCount()) {
					index = Math.min(mTotalCount - getVisibleListCount(), index);
				}
				scrollToItem(index);
			}
		} else {
			// Going back from first visible 10 with 8 visible scrolls to 2; the position never
			// goes below 0.
			index = Math.max(0, index - listCount);
			scrollToItem(index);
		}
		return false;
	}

	public void searchCategory(boolean isNextPage, final boolean scrollToNext) {
		if(isNextPage)
			mCurrentPage++;
		else
			mCurrentPage = 1;

		mIsOptionChanged = false;    //현재 검색에 대해 반영을 했으므로 flag초기화함.
		mIsSearching = true;
		
		// Taken before new rows arrive and used by the scroll after the result.
		int selectedIndex = findFirstVisibleItemPosition();
		Bundle data = getArguments();

		// The listener learns whether this is a fresh search (true) or a next page (false).
		if(mExpandRecyclerListener != null) {
			mExpandRecyclerListener.onDataRequested(this, !isNextPage);
		}
		
		// 상세 검색 대분류 코드 획득
		mSearchType = data.getInt(ARGUMENTS_SEARCH_TYPE);
		mCategory = data.getString(ARGUMENTS_CATEGORY_CODE);
		mCategoryName = data.getString(ARGUMENTS_CATEGORY_NAME);
		final SearchCategoryManager m = SearchCategoryManager.getInstance();
		// The page number is set on the shared manager before the search call.
		m.setPageNumber(mCurrentPage);

		// Only a first-page search shows the progress bar; the callback hides it for either kind.
		if (!isNextPage && progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		m.search(mCategory, mSearchType, new SearchCategoryManager.SearchResultListener() {
			@Override
			public void onSearchStart() {
				BackOfficeController2 backOfficeController2 = EngineManager.getInstance().getBackOfficeController();
				if(backOfficeController2 != null) {
					HashMap<String, Object> logHashMap =  new HashMap<String, Object>();
					logHashMap.put("sc",mCategory);
					backOfficeController2.addMLPLog(4001, logHashMap);
				}
			}

			@Override
			public void onResult(boolean isSuccess, ArrayList<POIItem> itemList, int count, int retCode) {
				// A result that arrives after the fragment is detached is dropped.
				if(!isAdded()) return;

				BackOfficeController2 backOfficeController2 = EngineManager.getInstance().getBackOfficeController();
				if(backOfficeController2 != null) {
					HashMap<String, Object> logHashMap =  new HashMap<String, Object>();
					logHashMap.put("rc", retCode);
					logHashMap.put("nr", count);
					backOfficeController2.addMLPLog(4003, logHashMap);
				}
				
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				if(isSuccess == true) {
					mTotalCount = count;
					
					// The first result is copied into a new list. Without paging, a later result
					// replaces the list with the callback's own list; with paging, it is appended.
					// After updateFragment the list is empty but not null, so page 1 is appended
					// to nothing.
					if(mPOIList == null) {
						mPOIList = new ArrayList<POIItem>(itemList);
					} else if(!mIsUsePaging) {
						mPOIList = itemList;
					} else {
						mPOIList.addAll(itemList);
					}

					// Example: with page size 60 and a total of 130, lists of 60 and 120 rows are
					// not the last page, and 130 rows is.
					if(mPOIList.size() >= count) {
						mIsLastPage = true;
					} else {
						mIsLastPage = false;
					}

					if(adapter5 != null) {
						adapter5.notifyDataSetChanged();
					}
					
					if(poiListResultListener != null) {
						poiListResultListener.onPOIListResult(mViewPagerIndex, mPOIList);
					}

					// A fresh search returns to the top.
					if (!isNextPage) {
						scrollToItem(0);
					}

					// Same scroll rule as movePage, but using the first visible position taken
					// before the request. Page 2, size 60, first visible 55, 8 visible: min(119,
					// 63) is 63, and with 130 total, min(122, 63) keeps 63.
					if (scrollToNext) {
						int lastIndex = selectedIndex + getVisibleListCount();
						int index = mCurrentPage * getArguments().getInt(ARGUMENTS_LIST_COUNT) - 1;
						index = Math.min(index, lastIndex);
						if (mTotalCount > getVisibleListCount()) {
							index = Math.min(mTotalCount - getVisibleListCount(), index);
						}
						scrollToItem(index);
					}

					// The address lookup is posted to the UI thread because it writes to views.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateAddress();
							}
						});
					}

					// On success an empty center text is set; the failure branch sets the
					// no-result message instead.
					if (mExpandRecyclerListener != null) {
						mExpandRecyclerListener.onDataLoaded(SearchCategoryResultListFragment.this);
						setCenterListTopText("");
					}

				} else {
					// A failed first page still leaves an empty, non-null list.
					// onRecyclerSizeChanged searches only while the list is null, so this keeps a
					// failed search from being retried on every resize. A failed later page keeps
					// the rows already loaded and gives its page number back.
					if(!isNextPage) {
						mPOIList = new ArrayList<POIItem>();
					} else {
						mCurrentPage--;
					}

					if (mExpandRecyclerListener != null) {
						mExpandRecyclerListener.onDataLoadFailed(SearchCategoryResultListFragment.this, retCode);
						setCenterListTopText(R.string.str_search_no_result_message);
					}

					if(adapter5 != null) {
						adapter5.notifyDataSetChanged();
					}
                }

				// Cleared after both outcomes; from here on getPOIList delivers directly again.
				mIsSearching = false;

			}
		});
	}

	/**
	 * Search type 2 reads the manager's destination location, and any other type reads its current
	 * location. Without a location the no-address message is shown at once; otherwise the map
	 * controller's reverse lookup fills the text later.
	 */
	public void updateAddress() {
		Location location;
		SearchCategoryManager instance = SearchCategoryManager.getInstance();
		if (mSearchType == 2) {
			location = instance.getDestLocation();
		} else {
			location = instance.getLocation();
		}
		if (location == null) {
			if (addressTextView != null) {
				addressTextView.setText(getStringOrEmpty(R.string.str_no_addres_info_message));
			}
			return;
		}

		MapController2 mapController = EngineManager.getInstance().getMapController();

		if (mapController != null) {
			mapController.getAddress(location, new MapController2.AddressCallback() {
				@Override
				public void onAddressResponse(Location location, String adress, boolean isFailed) {
					// The reply can arrive after the view is gone, so it writes only while getView
					// is not null.
					if (getView() != null) {
						if (isFailed) {
							addressTextView.setText(getStringOrEmpty(R.string.str_no_addres_info_message));
						} else {
							addressTextView.setText(adress);
						}
					}
				}
			});
		}
	}
}
