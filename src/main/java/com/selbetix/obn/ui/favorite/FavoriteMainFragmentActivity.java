/*
 * Hosts a favorites list fragment and, when the SHOW_CONTROL_MAP flag is set, a map fragment that
 * shows the selected entry. onCreate builds the list and wires the map. The list reports back
 * through ExpandRecyclerListener, and onDataLoaded then picks a selection, shows or hides the map
 * and turns the option menu on or off. Map bottom-menu buttons, the option dialog and quick menus
 * all act on the list's current selection. A NaviEventHub listener is registered in onResume and
 * removed in onDestroy; it exposes the list state and handles paging. Subclasses supply the add,
 * rename, detail, location and onNeedToRP actions.
 */
package com.selbetix.obn.ui.favorite;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.map.MapFragment;
import com.selbetix.obn.ui.popup.OptionMenuDialogFragment;
import com.selbetix.obn.ui.popup.PopupCheckItem;

import java.util.ArrayList;
import java.util.List;

public abstract class FavoriteMainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener,ExpandRecyclerFragment.ExpandRecyclerListener,MapFragment.MapBottomMenuListener {

    /**
     * Bit tested against mShowControls in onCreate. When it is set, the map fragment is wired and
     * the list enters selection mode; otherwise the map layout is hidden.
     */
    public static final int SHOW_CONTROL_MAP = 0x100;

    protected MapFragment mMapFragment = null;
    protected FavoriteListFragment mFavoriteListFragment = null;
    protected FrameLayout mMapLayout = null;

    /**
     * Works with ProductConfig.RouteListSettings.UseEditOptionMenu: both must be true for
     * toolbar_option to be inflated.
     */
    private boolean optionMenuEnabled = true;

    /**
     * Invalidating the menu makes onCreateOptionsMenu run again, so the inflate check sees the new
     * flag.
     */
    protected void setOptionMenuEnabled(boolean enabled) {
        optionMenuEnabled = enabled;
        supportInvalidateOptionsMenu();
    }

    public FavoriteMainFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_favorite_main_fragment_activity_add_favorite_button) {
			startAddFavorite(0);
		}
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The hub refresh runs through mHandler 2000 ms after the configuration change rather than
		// at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NaviEventHub.getInstance().refreshList();
			}
		}, 2000L);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.favorite_main_fragment_activity);
        
        View listView = findViewById(R.id.id_favorite_main_fragment_activity_list_layout);
        mMapLayout = (FrameLayout)findViewById(R.id.id_favorite_main_fragment_activity_map_layout);
        
        Button favoriteButton = (Button)findViewById(R.id.id_favorite_main_fragment_activity_add_favorite_button);
        if(favoriteButton != null) {
        	favoriteButton.setOnClickListener(this);
        }	

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The list fragment exists only if the layout has the list container; otherwise
        // mFavoriteListFragment stays null, which later methods check.
        if(listView != null) {
			mFavoriteListFragment = new FavoriteListFragment();
			mFavoriteListFragment.setExpandRecyclerFragmentListener(this);
			mFavoriteListFragment.setArguments(FavoriteListFragment.createOption(getLocation()));

			transaction.replace(R.id.id_favorite_main_fragment_activity_list_layout, mFavoriteListFragment);
        }
        transaction.commit();

        if(mMapLayout != null) {
			if((mShowControls & SHOW_CONTROL_MAP) == SHOW_CONTROL_MAP) {
				// The map fragment comes from the layout rather than being created here, so it may
				// be absent and is null-checked.
				mMapFragment = (MapFragment)getSupportFragmentManager().findFragmentById(R.id.id_favorite_main_fragment_activity_map_fragment);
				if(mMapFragment != null) {
					mMapFragment.setMapFragmentListener(this);
					mMapFragment.initMap(1);
				}

				if(mFavoriteListFragment != null) {
					// Selection mode is enabled only in the map-shown branch.
					mFavoriteListFragment.setSelectionMode(true);
				}
			} else {
				mMapLayout.setVisibility(View.GONE);
			}
		}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(ProductConfig.RouteListSettings.UseEditOptionMenu && optionMenuEnabled) {
			getMenuInflater().inflate(R.menu.toolbar_option, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDataLoaded(ExpandRecyclerFragment recyclerFragment) {
		// Nothing happens unless the list, the map fragment and the map layout all exist.
		if (mMapFragment == null || mFavoriteListFragment == null || mMapLayout == null) {
			return;
		}

		if (mFavoriteListFragment.isEmpty()) {
			mMapLayout.setVisibility(View.GONE);
		} else {
			mMapLayout.setVisibility(View.VISIBLE);
		}

		LocationHelper utils = EngineManager.getInstance().getUtilsController();

		// Selection order: keep the current selection if its GuideLocation is valid; otherwise
		// select position 2 if an item is there; otherwise select nothing. Example: a list with
		// only positions 0 and 1, both with invalid locations, gets null from getItem(2), both
		// checks fail, and the menu is disabled.
		POIItem curselected = (POIItem)mFavoriteListFragment.getSelectedItem();
		if(curselected != null && utils != null && utils.checkValidLocation(curselected.GuideLocation)) {
			selectListItem(mFavoriteListFragment.getSelection());
			setOptionMenuEnabled(true);
		} else {
			POIItem item = (POIItem)mFavoriteListFragment.getItem(2);
			if (item != null) {
				selectListItem(2);
				setOptionMenuEnabled(true);
			} else {
				// Positions 0 and 1 are cast to FavoriteItem and checked only for a valid
				// location; either one being valid is enough to enable the menu.
				FavoriteItem work = (FavoriteItem)mFavoriteListFragment.getItem(0);
				FavoriteItem home = (FavoriteItem)mFavoriteListFragment.getItem(1);

				boolean isValidPOIItem = false;
				if(utils != null) {
					if(work != null && utils.checkValidLocation(work.GuideLocation)) {
						isValidPOIItem = true;
					}

					if(home != null && utils.checkValidLocation(home.GuideLocation)) {
						isValidPOIItem = true;
					}
				}

				if(isValidPOIItem == false) {
					setOptionMenuEnabled(false);
				} else {
					setOptionMenuEnabled(true);
				}
			}
		}
	}


	@Override
	public void onDataLoadFailed(ExpandRecyclerFragment recyclerFragment, int errorCode) {
		
	}

	@Override
	public void onDataRequested(ExpandRecyclerFragment recyclerFragment, boolean append) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		NaviEventHub.getInstance().removeListActionListener(listActionListener);
	}

	@Override
	public void onItemClicked(ExpandRecyclerFragment expandRecyclerFragment, int position, Object item) {
    	// An invalid location at position 0 starts startAddFavorite(1), and at position 1 starts
    	// startAddFavorite(2). Other positions start nothing. In each invalid case the selection
    	// is cleared with -1. A valid item is selected on the map if there is one, or passed
    	// straight to onNeedToRP if not.
    	FavoriteItem favoriteItem = (FavoriteItem)item;
    	
    	LocationHelper utils = EngineManager.getInstance().getUtilsController();
    	if(utils.checkValidLocation(favoriteItem.GuideLocation) == false) {
    		if(position == 0) {
    			startAddFavorite(1);
    		} else if(position == 1) {
    			startAddFavorite(2);
    		}
    		
    		selectListItem(-1);
    	} else {
    		if(mMapFragment != null) {
    			selectListItem(position);
    		} else {
    			onNeedToRP(favoriteItem);
    		}
    	}
	}

	@Override
	public abstract void onItemLongClicked(String itemName, int position);

	@Override
	public abstract void onItemRemoved(ExpandRecyclerFragment recyclerFragment, int position, Object item);

	@Override
	public void onMapBottomMenuDetailButtonClicked() {
		// The bottom-menu handlers act on the list's current selection and return quietly when
		// nothing is selected.
		POIItem item = (POIItem)mFavoriteListFragment.getSelectedItem();
		if(item == null)
			return;
		
		showPoiDetail(item);
	}

	@Override
	public void onMapBottomMenuFavoriteClicked(boolean isChecked) {
		POIItem item = (POIItem)mFavoriteListFragment.getSelectedItem();
		if(item == null)
			return;

		FavoriteDestinationApi api = EngineManager.getInstance().getUserDataController();
		if(api == null)
			return;

		//북마크 등록/해지
		FavoriteDestinationApi.FavoriteResultListener listener = new FavoriteDestinationApi.FavoriteResultListener() {
			@Override
			public void onFavoriteResult(boolean success, int favoriteType) {
			}
		};


		// Both branches copy the selected POI into a new FavoriteItem of FAVORITE_TYPE_NORMAL.
		// Checked adds it; unchecked removes it as a one-element array. The result callback
		// ignores the outcome.
		if (isChecked) {
			FavoriteItem favoriteItem = new FavoriteItem(item);
			favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
			api.addFavorite(favoriteItem, new Bundle(), listener);
		} else {
			FavoriteItem favoriteItem = new FavoriteItem(item);
			favoriteItem.FavoriteType = FavoriteItem.FAVORITE_TYPE_NORMAL;
			api.removeFavorite(new FavoriteItem[]{favoriteItem}, listener);
		}
	}

	@Override
	public void onMapBottomMenuRPButtonClicked() {
		POIItem item = (POIItem)mFavoriteListFragment.getSelectedItem();
		if(item == null)
			return;
		
		onNeedToRP(item);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int menuId = item.getItemId();
		
		if(menuId == R.id.id_menu_option) {
			// sortOption 0 checks the recent entry and 1 checks the name entry. changeName is set
			// only when the selection index is 2 or higher; otherwise null is passed.
			int sortOption = 0;
			String changeName = null;
			if(mFavoriteListFragment != null) {
				if(mFavoriteListFragment.getSelection() >= 2) {
					changeName = getString(R.string.str_option_change_name);
				}

				sortOption = mFavoriteListFragment.getSortOption();
			}


			OptionMenuDialogFragment dialog = OptionMenuDialogFragment.newInstance(getString(R.string.str_option_sort)
					, getString(R.string.str_option_delete), changeName, new PopupCheckItem(getString(R.string.str_option_sort_by_recent), sortOption == 0)
					, new PopupCheckItem(getString(R.string.str_option_sort_by_name), sortOption == 1), null, null, new OptionMenuDialogFragment.MidMenuOptionMenuListener() {
						@Override
						public void onBottomMenuClicked() {
							// Every dialog exit path restores the icon that was switched to
							// btn_top_menu_down when the dialog was shown.
							item.setIcon(R.drawable.drw_btn_top_option);

							if(mFavoriteListFragment != null) {
								mFavoriteListFragment.removeSelectedItem();
								// Rerunning onDataLoaded after the removal picks a new selection
								// and re-evaluates whether the menu is enabled.
								onDataLoaded(mFavoriteListFragment);
							}
						}

						@Override
						public void onCancel() {
							item.setIcon(R.drawable.drw_btn_top_option);
						}

						@Override
						public void onCheckClicked(int checkId, boolean checked) {
							if(mFavoriteListFragment != null) {
								// checkId 0 maps to sort option 0, and any other id maps to 1.
								mFavoriteListFragment.setSortOption(checkId == 0 ? 0 : 1);
							}

							item.setIcon(R.drawable.drw_btn_top_option);
						}

						@Override
						public void onMidMenuClicked() {
							if(mFavoriteListFragment != null) {
								FavoriteItem favorite = (FavoriteItem)mFavoriteListFragment.getSelectedItem();
								if(favorite != null) {
									renameFavorite(favorite);
								}
							}
						}
					});

			dialog.show(getSupportFragmentManager(), "option");
			item.setIcon(R.drawable.btn_top_menu_down);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// Reloads the list with false on every resume, after the fragments are in place.
		if(mFavoriteListFragment != null)
			mFavoriteListFragment.getFavoriteList(false);
	}

	@Override
	public void onQuickMenuClicked(ExpandRecyclerFragment recyclerFragment, int eMenu, Object item) {
		// Routing: eMenu 7 goes to onNeedToRP, 2 to showPoiDetail and 9 to renameFavorite. Other
		// values are ignored.
		if(eMenu == 7) {
			onNeedToRP((POIItem)item);
		} else if(eMenu == 2) {
			showPoiDetail((POIItem)item);
		} else if(eMenu == 9) {
			renameFavorite((FavoriteItem)item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered on every resume with activity type 60 and removed only in onDestroy.
		NaviEventHub.getInstance().setCurrentActivityType(60);
		NaviEventHub.getInstance().setListActionListener(listActionListener);
	}
	
	public void refreshFavorieList() {
		mFavoriteListFragment.getFavoriteList(false);
	}
	
	/**
	 * Does nothing when UseSelectionMode is off. An index of -1 clears the list selection. The map
	 * is updated only when an item exists at the index.
	 */
	public void selectListItem(int index) {
		if(!ProductConfig.RouteListSettings.UseSelectionMode)
			return;
		
		mFavoriteListFragment.setSelection(index);

		POIItem item = (POIItem)mFavoriteListFragment.getItem(index);
		if(item != null) {
			if(mMapFragment != null) {
				mMapFragment.setPOIItem(item);
			}
		}
	}

	protected abstract void startAddFavorite(int addType);
	protected abstract void renameFavorite(FavoriteItem item);
	protected abstract Location getLocation();
	protected abstract void onNeedToRP(POIItem poi);
	protected abstract void showPoiDetail(POIItem item);

	/**
	 * Hub-facing listener. onUpdateListInfo snapshots the page size, first visible index,
	 * selection and a copy of all items, tagged with activity type 60.
	 */
	private NaviEventHub.ListActionListener listActionListener = new NaviEventHub.ListActionListener() {
		@Override
		public NaviEventHub.ListInfo onUpdateListInfo() {
			if(mFavoriteListFragment == null)
				return null;
			
			NaviEventHub.ListInfo favoriteList = new NaviEventHub.ListInfo();
			favoriteList.countPerPage = mFavoriteListFragment.getVisibleListCount();
			favoriteList.firstItemIndex = mFavoriteListFragment.findFirstVisibleItemPosition();
			favoriteList.selectedItemIndex = mFavoriteListFragment.getSelection();

			favoriteList.totalPOItems = new ArrayList<POIItem>();
			favoriteList.activityType = 60;
			
			List<FavoriteItem> favorites = mFavoriteListFragment.getAllItem();
			if(favorites != null) {
				for(FavoriteItem favorite : favorites) {
					favoriteList.totalPOItems.add(favorite);
				}
			}
			
			return favoriteList;
		}

		@Override
		public void onChangeTab(int tabId) {

		}

		@Override
		public void onItemSelected(int idx) {
			mFavoriteListFragment.setSelection(idx);
		}

		@Override
		public void onNextPage(boolean nextPage) {
			if(mFavoriteListFragment == null) {
				return;
			}

			// Example forward paging: with total 10, listSize 4 and firstIndex 4, validIndex is
			// true (8 < 10) and available is min(4, 10-4-4) = 2, giving targetIndex 6. Backward
			// from firstIndex 2 gives -2, which is clamped to 0, and validIndex is true because
			// firstIndex > 0.
			final int listSize = mFavoriteListFragment.getVisibleListCount();
			final int firstIndex = mFavoriteListFragment.findFirstVisibleItemPosition();
			boolean validIndex = true;
			int targetIndex = 0;
			if(nextPage == true) {
				validIndex = firstIndex + listSize < mFavoriteListFragment.getAllItem().size();
				final int availableListSize = Math.min(listSize, mFavoriteListFragment.getAllItem().size() - firstIndex-listSize);
				// a further page exists only if items remain past the current one
				validIndex = validIndex && availableListSize != 0;
				targetIndex = firstIndex + availableListSize;
			} else {
				validIndex = firstIndex > 0;
				targetIndex = firstIndex - listSize;
			}

			if(targetIndex < 0)
				targetIndex = 0;

			// The scroll and the hub report both run even when validIndex is false; the hub
			// receives the flag, the target, the page size and a fresh copy of all items.
			mFavoriteListFragment.scrollToItem(targetIndex);

			ArrayList<POIItem> poiItems = new ArrayList<POIItem>();
			for(POIItem item : mFavoriteListFragment.getAllItem()) {
				poiItems.add(item);
			}
			NaviEventHub.getInstance().setListNextPageResult(validIndex, targetIndex, listSize, poiItems);
		}
	};

}
