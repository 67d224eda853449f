/*
 * Hosts a grouped POI search result list. In onCreate it reads the keyword, group code and name,
 * center and search type from the subclass, builds a PoiSearchListFragment2 and places it in the
 * list layout. Item, group child and quick menu clicks come back through the fragment listener and
 * become calls to abstract hooks: onPoiPicked in picking mode, otherwise onNeedToRP or the quick
 * menu hooks. The load callbacks are empty here.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import app.calvevel.EngineManager;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.search.list.PoiSearchListFragment2;

import java.util.ArrayList;

public abstract class SearchGroupPOIResultFragmentActivity extends BaseFragmentActivity implements ExpandRecyclerFragment.FilteringModeListener {
    private PoiSearchListFragment2 listFragment;

    private String searchKeyword;
    private String groupCode;

    private String groupName;
    private Location centerLocation;

    private boolean poiPickingMode = false;

    public SearchGroupPOIResultFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    @Override
    public void onChildItemClicked(ExpandRecyclerFragment expandRecyclerFragment, int groupIndex, int childIndex, Object childItem) {
        // getClass() is compared exactly, so only POIItemKOR itself is handled and subclasses are
        // skipped. The chosen LowPOIList entry comes from getCloneItem and is then renamed. For
        // example, group A with branch B and child C yields A(B) [C].
        if (childItem.getClass() == POIItemKOR.class) {
            POIItemKOR groupItem = (POIItemKOR) childItem;
            try {
                if (childIndex != -1 && groupItem.LowPOIList != null) {
                    if (childIndex <= groupItem.LowPOIList.size()) {
                        POIItem selectedItem = groupItem.LowPOIList.get(childIndex).getCloneItem();

                        String name = groupItem.Name;
                        // The branch is added in parentheses only when it is not empty.
                        if (!TextUtils.isEmpty(groupItem.BranchName)) {
                            name += String.format("(%s)", groupItem.BranchName);
                        }
                        selectedItem.Name = String.format("%s [%s]", name, selectedItem.Name);

                        if (poiPickingMode) {
                            onPoiPicked(selectedItem);
                        } else {
                            onNeedToRP(selectedItem);
                        }
                    }
                }
            } catch (CloneNotSupportedException e) {
                // A CloneNotSupportedException from getCloneItem is only printed, and no item is
                // picked or routed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_group_result_fragment_activity);

        searchKeyword = getSearchKeyword();
        groupCode = getGroupCode();
        groupName = getGroupName();
        centerLocation = getCenterLocation();

        // Street-address checking comes from the setting, with true as the default, and is fixed
        // into the fragment when it is created.
        boolean checkAddress = EngineManager.getInstance().getSettingController().getBooleanValue("SETTING_SEARCH_STREET_ADDRESS", true);
        listFragment = PoiSearchListFragment2.newInstance(searchKeyword, groupCode, groupName, getSearchType(), checkAddress, centerLocation);
        listFragment.setExpandRecyclerFragmentListener(this);
        // Picking mode reaches the fragment only here, so setPOIPickingMode must be called before
        // onCreate for the fragment to see it. Later calls still change how this activity handles
        // clicks.
        listFragment.setPOIPickingMode(poiPickingMode);

        //=========================================================================================
        //  fragment transaction
        //=========================================================================================
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.id_search_group_result_fragment_activity_list_layout, listFragment);
        transaction.commit();
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errCode) {
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean fromNetwork) {
    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment fragement, int position, Object item) {
        // In picking mode every clicked item goes to onPoiPicked, group items included, and the
        // group check below is skipped.
        if (poiPickingMode) {
            onPoiPicked((POIItem) item);
            return;
        }

        // group items that carry a group code are not routed
        boolean isSpecialGroupMap = false;
        // An item of any other class is always routed.
        if (item.getClass() == POIItemKOR.class) {
            POIItemKOR poiItem = (POIItemKOR) item;
            isSpecialGroupMap = poiItem.IsGroupItem && poiItem.GroupCode != null && poiItem.GroupCode.length() != 0;
        }

        if (!isSpecialGroupMap) onNeedToRP((POIItem) item);
    }

    @Override
    public void onItemLongClicked(String item, int position) {
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int position, Object item) {
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int menuType, Object item) {
        // Types 7, 8, 2 and 1 go to onNeedToRP, onQuickMenuDetail, onQuickMenuSetAsStart and
        // onQuickMenuAddWaypoint. Any other type is ignored.
        if (menuType == 7) {
            onNeedToRP((POIItem) item);
        } else if (menuType == 8) {
            onQuickMenuDetail((POIItem) item);
        } else if (menuType == 2) {
            onQuickMenuSetAsStart((POIItem) item);
        } else if (menuType == 1) {
            onQuickMenuAddWaypoint((POIItem) item);
        }
    }

    @Override
    public void onRegionButtonClicked() {
        onRegionSearchClicked();
    }

    public void setPOIPickingMode(boolean flag) {
        poiPickingMode = flag;
    }

    public void updateGroupPOIResult() {
        // Reloads with the group code and name the subclass returns now. Before onCreate creates
        // the fragment this does nothing.
        if (listFragment != null)
            listFragment.updateFragment(getGroupCode(), getGroupName());
    }

    abstract protected String getSearchKeyword();

    abstract protected String getGroupCode();

    abstract protected String getGroupName();

    abstract protected Location getCenterLocation();

    abstract protected int getSearchType();

    abstract protected void onPoiPicked(POIItem item);

    abstract protected void onNeedToRP(POIItem item);

    abstract protected void onQuickMenuSetAsStart(POIItem item);

    abstract protected void onQuickMenuAddWaypoint(POIItem item);

    abstract protected void onQuickMenuDetail(POIItem item);

    abstract protected void onRegionSearchClicked();

    @Override
    abstract public void onGroupButtonClicked();
}
