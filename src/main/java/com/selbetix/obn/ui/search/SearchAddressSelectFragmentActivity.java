/*
 * Base activity for picking an address by drilling down through up to four levels of
 * AddressCodeListFragment lists, all shown in one container view. onCreate opens either the
 * level-1 list or, when the stored default region code is not "9900000000", a level-2 list seeded
 * with that region. Each level's listener trims mSelectedAddressList back to its own depth,
 * appends the clicked entry, retitles the activity and swaps in the next level's fragment, or else
 * calls applySelectedAddress. applySelectedAddress hands the joined path to the subclass through
 * onAddressSelected. A search control filters the deepest fragment still referenced, and negative
 * load errors end the activity through a popup.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import app.api.SettingsStore;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.common.AddressCode;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.list.AddressCodeListFragment;

import java.util.ArrayList;

public abstract class SearchAddressSelectFragmentActivity extends BaseFragmentActivity {
    /**
     * One fragment per level; a null field means that level has not been created yet or was
     * dropped after the user moved deeper, which also keeps the search filter from targeting it.
     */
    protected AddressCodeListFragment mLevel1AddressCodeFragment = null;
    protected AddressCodeListFragment mLevel2AddressCodeFragment = null;
    protected AddressCodeListFragment mLevel3AddressCodeFragment = null;
    protected AddressCodeListFragment mLevel4AddressCodeFragment = null;
    /**
     * Path of picked entries, with index 0 the top-level pick and each later index one level
     * deeper; the level listeners keep its size in line with the level just clicked.
     */
    protected ArrayList<AddressCode> mSelectedAddressList = new ArrayList<>();

    /**
     * Column count given to level 2 to 4 fragments, but only when they are first created; the
     * level-1 list uses 3 or 6 columns from the orientation instead.
     */
    protected int mColumnCount = 2;

    protected SearchAddressNameControl mSearchAddressNameControl;
    protected FrameLayout mSearchAddressNameControlLayout;

    /**
     * Level numbers passed to AddressCodeListFragment.newInstance and updateFragment, and compared
     * with getAddressLevel when routing search text.
     */
    private static final int ADDRESS_LEVEL_1 = 1;
    private static final int ADDRESS_LEVEL_2 = 2;
    private static final int ADDRESS_LEVEL_3 = 3;
    private static final int ADDRESS_LEVEL_4 = 4;

    public SearchAddressSelectFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /**
     * Supplies the location handed to the level-1 fragment; it is read only in onCreate, when the
     * level-1 list is built.
     */
    protected abstract Location getLocation();

    /**
     * Receives the result built by applySelectedAddress: the space-joined path, the last picked
     * name and the last picked code.
     */
    protected abstract void onAddressSelected(String addressFullName, String poiName, String centerAddressCode);

    /**
     * Turns the current selection path into the three values passed to onAddressSelected; every
     * listener calls this when position 0 is clicked or when a pick ends the drill-down.
     */
    protected void applySelectedAddress() {
        String addressFullName = "";
        String poiName = "";
        // With nothing selected, the subclass still gets a call: empty name and POI plus the same
        // code onCreate uses for its level-1 default.
        String centerAddressCode = "9900000000";

        int listSize = mSelectedAddressList.size();
        if (listSize == 0) {
            onAddressSelected(addressFullName, poiName, centerAddressCode);
        } else {
            // Each name is followed by a space, so the full name ends with a trailing space; for a
            // path [A, B] it is "A B ", the POI is "B" and the code is B's code.
            for (AddressCode code : mSelectedAddressList) {
                addressFullName += String.format("%s ", code.AddressName);
            }

            poiName = mSelectedAddressList.get(listSize - 1).AddressName;
            centerAddressCode = mSelectedAddressList.get(listSize - 1).AddressCode;
            onAddressSelected(addressFullName, poiName, centerAddressCode);
        }
    }

    /* 데이터를 가져오기 시작할 때 호출됨 */
    protected void onDataRequested() {
    }

    /**
     * Must be called before a level fragment is created to take effect, because reused fragments
     * go through updateFragment without a new column count.
     */
    protected void setColumnCount2(int columnCount) {
        mColumnCount = columnCount;
    }

    /**
     * Only the level-1 grid reflows on rotation; deeper levels keep the column count they were
     * created with.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When onCreate started at level 2, there is no level-1 fragment and nothing is relaid
        // out.
        if (mLevel1AddressCodeFragment == null) {
            return;
        }
        Configuration config = newConfig;
        // Portrait gives 3 columns and any other orientation gives 6, matching the choice made in
        // onCreate; both setColumnCount and changeLayout are called with the same value.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* 세로모드시 3열로 변경 */
            mLevel1AddressCodeFragment.setColumnCount(3);
            mLevel1AddressCodeFragment.changeLayout(config.orientation, 3);
        } else {
            mLevel1AddressCodeFragment.setColumnCount(6);
            mLevel1AddressCodeFragment.changeLayout(config.orientation, 6);
        }
    }

    /**
     * Handles the top-level list. Load callbacks are forwarded to the overridable hooks, and
     * errors go to onDataLoadFailed.
     */
    AddressCodeListFragment.AddressCodeListener level1ResultListener = new AddressCodeListFragment.AddressCodeListener() {
        @Override
        public void onAddressCodeReceived() {
            onDataLoaded();
        }

        @Override
        public void onAddressCodeRequested() {
            onDataRequested();
        }

        /* 1레벨에서 리스트를 선택하면 아래 로직이 실행됨 */
        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            // Marks a deeper list's data as stale before a new top-level pick; only the level-3
            // fragment is marked when it exists, otherwise the level-4 one.
            if (mLevel3AddressCodeFragment != null) {
                mLevel3AddressCodeFragment.setValidData(false);
            } else if (mLevel4AddressCodeFragment != null) {
                mLevel4AddressCodeFragment.setValidData(false);
            }

            // Position 0 finishes with the path as it stands, without appending the clicked entry.
            if (clickPosition == 0) { /* 최종 선택이 되었을 경우 */
                applySelectedAddress();
            } else { /* 선택 완료되지 않았을 경우 */

                // A top-level pick restarts the path, so after this the list holds exactly the
                // clicked entry.
                mSelectedAddressList.clear();
                mSelectedAddressList.add(addressCode);
                String addrTitle = "";
                // The list has one element here, so the title becomes that single name with a
                // trailing space.
                for (AddressCode c : mSelectedAddressList) {
                    addrTitle = String.format("%s ", c.AddressName);
                    setTitle(addrTitle);
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                // 주소 코드 3600000000 선택시 3레벨로 진입한다.
                if (addressCode.AddressCode.equals("3600000000")) {
                    // The first visit creates the level-3 fragment under this code, and later
                    // visits reuse it through updateFragment. This branch skips level 2 entirely,
                    // so the path goes straight from one entry to a level-3 pick.
                    if (mLevel3AddressCodeFragment == null) {
                        mLevel3AddressCodeFragment = AddressCodeListFragment.newInstance(
                                addressCode.AddressCode,
                                ADDRESS_LEVEL_3, false, true);
                        // Column count is applied only at creation; see setColumnCount2.
                        mLevel3AddressCodeFragment.setColumnCount(mColumnCount);
                        mLevel3AddressCodeFragment.setAddressCodeResultListener(level3ResultListener);
                    } else {
                        mLevel3AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_3, false);
                    }
                    fragmentTransaction.replace(R.id.id_search_address_select_fragment_activity_list_layout, mLevel3AddressCodeFragment);
                    fragmentTransaction.commit();

                    // The search box is hidden while level 1 is shown; it is revealed here because
                    // a filterable deeper list is now in the container. The hint is the level
                    // label joined to the search label with a space.
                    mSearchAddressNameControlLayout.setVisibility(View.VISIBLE);
                    mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
                } else {
                    // Any other top-level code opens level 2, again creating the fragment once and
                    // reusing it afterwards.
                    if (mLevel2AddressCodeFragment == null) {
                        mLevel2AddressCodeFragment = AddressCodeListFragment.newInstance(
                                addressCode.AddressCode,
                                ADDRESS_LEVEL_2, false, true);
                        mLevel2AddressCodeFragment.setColumnCount(mColumnCount);
                        mLevel2AddressCodeFragment.setAddressCodeResultListener(level2ResultListener);
                    } else {
                        mLevel2AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_2, false);
                    }

                    fragmentTransaction.replace(R.id.id_search_address_select_fragment_activity_list_layout, mLevel2AddressCodeFragment);
                    fragmentTransaction.commit();

                    mSearchAddressNameControlLayout.setVisibility(View.VISIBLE);
                    mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level2) + " " + getString(R.string.str_search_address_input_control_search));
                }
            }
        }

        @Override
        public void onAddressCodeError(int error) {
            onDataLoadFailed(error);
        }
    };

    /* 2레벨에서 리스트를 선택하면 아래 로직이 실행됨 */
    AddressCodeListFragment.AddressCodeListener level2ResultListener = new AddressCodeListFragment.AddressCodeListener() {
        @Override
        public void onAddressCodeReceived() {
            onDataLoaded();
        }

        @Override
        public void onAddressCodeRequested() {
            onDataRequested();
        }


        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            // Marks the level-4 list stale, since a new level-2 pick changes what level 4 would
            // show.
            if (mLevel4AddressCodeFragment != null) {
                mLevel4AddressCodeFragment.setValidData(false);
            }

            if (clickPosition == 0) {
                applySelectedAddress();
            } else { /* 선택 완료되지 않았을 경우 */
                String addrTitle = "";
                // The variable named sejong flags paths whose first entry is "3600000000"; for
                // those, one is subtracted from the size before choosing how much to trim.
                boolean sejong = false;
                if (mSelectedAddressList.get(0).AddressCode.equals("3600000000")) {
                    sejong = true;
                }

                // The path is trimmed back to its first entry, and removals run from the highest
                // index down so earlier indices stay valid. Example: [A, B, C] has size 3, so
                // index 2 and then index 1 are removed, leaving [A]. A size of 1, or any size the
                // cases do not list, removes nothing.
                switch (mSelectedAddressList.size() + (sejong ? -1 : 0)) {
                    case 2:
                        mSelectedAddressList.remove(1);
                        break;
                    case 3:
                        mSelectedAddressList.remove(2);
                        mSelectedAddressList.remove(1);
                        break;
                    case 4:
                        mSelectedAddressList.remove(3);
                        mSelectedAddressList.remove(2);
                        mSelectedAddressList.remove(1);
                        break;
                }
                // After the append the path is the first entry plus this level-2 pick, for example
                // [A, D].
                mSelectedAddressList.add(addressCode);
                addrTitle = String.format("%s", "");

                // The title is rebuilt from the whole path, so it reads "A D " in the example
                // above.
                for (AddressCode c : mSelectedAddressList) {
                    addrTitle += String.format("%s ", c.AddressName);
                }
                setTitle(addrTitle);
                // The level-3 fragment is created on first use and retargeted to the new parent
                // code afterwards.
                if (mLevel3AddressCodeFragment == null) {
                    mLevel3AddressCodeFragment = AddressCodeListFragment.newInstance(
                            addressCode.AddressCode,
                            ADDRESS_LEVEL_3, false, true);
                    mLevel3AddressCodeFragment.setColumnCount(mColumnCount);
                    mLevel3AddressCodeFragment.setAddressCodeResultListener(level3ResultListener);
                } else {
                    mLevel3AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_3, false);
                }

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                fragmentTransaction.replace(R.id.id_search_address_select_fragment_activity_list_layout, mLevel3AddressCodeFragment);
                fragmentTransaction.commit();
                // Dropping the level-2 reference makes the search filter fall through to level 3.
                // The next level-1 pick also builds a fresh level-2 fragment instead of reusing
                // this one.
                mLevel2AddressCodeFragment = null;

                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
            }
        }

        @Override
        public void onAddressCodeError(int error) {
            onDataLoadFailed(error);
        }

    };

    /**
     * Handles level-3 picks. An entry whose name ends with the eup or myun suffix opens level 4,
     * and any other entry completes the selection.
     */
    AddressCodeListFragment.AddressCodeListener level3ResultListener = new AddressCodeListFragment.AddressCodeListener() {
        @Override
        public void onAddressCodeReceived() {
            onDataLoaded();
        }

        @Override
        public void onAddressCodeRequested() {
            onDataRequested();
        }

        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            // Unlike levels 1 and 2, no deeper fragment is marked stale here before handling the
            // click.
            if (clickPosition == 0) {
                applySelectedAddress();
            } else { /* 선택 완료되지 않았을 경우 */

                String addrTitle = "";

                // Paths starting with "3600000000" get the level-4 hint first. It stays only when
                // the switch below does not overwrite it, such as for a one-entry path.
                if (mSelectedAddressList.get(0).AddressCode.equals("3600000000")) {
                    mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level4) + " " + getString(R.string.str_search_address_input_control_search));
                }

                // The path is trimmed to two entries so the new pick lands at index 2. Example:
                // [A, D, E, F] has size 4, so indices 3 and 2 are removed. Sizes 1 and 2 are left
                // as they are.
                switch (mSelectedAddressList.size()) {
                    case 3:
                        mSelectedAddressList.remove(2);
                        mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
                        break;
                    case 4:
                        mSelectedAddressList.remove(3);
                        mSelectedAddressList.remove(2);
                        mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level3) + " " + getString(R.string.str_search_address_input_control_search));
                        break;
                }
                // For the usual path this yields three entries; for a path that came straight from
                // level 1 with "3600000000" it yields two.
                mSelectedAddressList.add(addressCode);
                addrTitle = String.format("%s", "");

                for (AddressCode c : mSelectedAddressList) {
                    addrTitle += String.format("%s ", c.AddressName);
                }
                setTitle(addrTitle);

                // The suffixes come from string resources, so the comparison follows the current
                // locale's resources.
                if (addressCode.AddressName.endsWith(getString(R.string.str_search_address_level_control_eup)) ||
                        addressCode.AddressName.endsWith(getString(R.string.str_search_address_level_control_myun))) {
                    // Level 4 is created once and then retargeted, in the same way as the other
                    // levels.
                    if (mLevel4AddressCodeFragment == null) {
                        mLevel4AddressCodeFragment = AddressCodeListFragment.newInstance(
                                addressCode.AddressCode,
                                ADDRESS_LEVEL_4, false, true);
                        mLevel4AddressCodeFragment.setColumnCount(mColumnCount);
                        mLevel4AddressCodeFragment.setAddressCodeResultListener(level4ResultListener);
                    } else {
                        mLevel4AddressCodeFragment.updateFragment(addressCode.AddressCode, ADDRESS_LEVEL_4, false);
                    }

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();

                    fragmentTransaction.replace(R.id.id_search_address_select_fragment_activity_list_layout, mLevel4AddressCodeFragment);
                    fragmentTransaction.commit();
                    // Levels 2 and 3 are dropped so the search filter reaches level 4, and so they
                    // are rebuilt on the next pick above.
                    mLevel2AddressCodeFragment = null;
                    mLevel3AddressCodeFragment = null;

                    mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level4) + " " + getString(R.string.str_search_address_input_control_search));
                } else {
                    // A level-3 name without either suffix has no level below it here, so the path
                    // including this pick is delivered at once.
                    applySelectedAddress();
                }
            }
        }

        @Override
        public void onAddressCodeError(int error) {
            onDataLoadFailed(error);
        }
    };

    /**
     * Handles level-4 picks. Every item click ends by delivering a result through
     * applySelectedAddress.
     */
    AddressCodeListFragment.AddressCodeListener level4ResultListener = new AddressCodeListFragment.AddressCodeListener() {
        @Override
        public void onAddressCodeReceived() {
            onDataLoaded();
        }

        @Override
        public void onAddressCodeRequested() {
            onDataRequested();
        }

        @Override
        public void onAddressCodeItemClicked(int clickPosition, AddressCode addressCode, boolean useStreetAddress) {
            if (clickPosition == 0) {
                applySelectedAddress();
            } else { /* 선택 완료되지 않았을 경우 */
                // A previous level-4 pick is replaced rather than stacked, so the path never grows
                // past this level's entry.
                if (mSelectedAddressList.size() == 4) {
                    mSelectedAddressList.remove(3);
                }
                // The pick is appended and delivered at once; level 4 has no deeper list to open.
                mSelectedAddressList.add(addressCode);
                applySelectedAddress();
                // The activity stays on level 4 after delivering, so the filter and hint are kept
                // pointing at it.
                mLevel2AddressCodeFragment = null;
                mLevel3AddressCodeFragment = null;
                mSearchAddressNameControl.setHint(getString(R.string.str_search_address_level_control_level4) + " " + getString(R.string.str_search_address_input_control_search));
            }
        }

        @Override
        public void onAddressCodeError(int error) {
            onDataLoadFailed(error);
        }
    };

    /**
     * Builds the first list. The level listeners and the search control are wired here, so every
     * later step is driven by item clicks on these fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_address_select_fragment_activity);

        // These fallback values are used only when no settings store is available; otherwise both
        // are replaced by the stored values.
        String defaultRegionCode = "9900000000";
        String defaultRegionName = "전국";

        SettingsStore setting = EngineManager.getInstance().getSettingController();
        if (setting != null) {
            defaultRegionCode = (String) setting.getValue("SETTING_SEARCH_DEFAULT_REGION_CODE");
            defaultRegionName = (String) setting.getValue("SETTING_DEFAULT_REGION_NAME");

        }
        String addrCode = defaultRegionCode;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Only the default code opens the level-1 list with the location and an extra argument of
        // 3. Any other stored code starts at level 2 under that region.
        if ("9900000000".equals(addrCode)) {
            String defaultTitle = String.format("%s", getString(R.string.str_search_all_cities));
            setTitle(defaultTitle);
            /* 전국 */
            mLevel1AddressCodeFragment = AddressCodeListFragment.newInstance(
                    addrCode,
                    ADDRESS_LEVEL_1, false, true, getLocation(),3);

            // The initial column count follows the current orientation, using the same 3-or-6 rule
            // as onConfigurationChanged.
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLevel1AddressCodeFragment.setColumnCount(3);
            } else {
                mLevel1AddressCodeFragment.setColumnCount(6);
            }
            mLevel1AddressCodeFragment.setAddressCodeResultListener(level1ResultListener);

            fragmentTransaction.replace(R.id.id_search_address_select_fragment_activity_list_layout, mLevel1AddressCodeFragment);
        } else {
            // The title shows the district label and the stored region name separated by " | ".
            String defaultTitle = String.format("%s | %s", getString(R.string.str_option_set_district), defaultRegionName);
            setTitle(defaultTitle);

            /* 전국이 아닌 특정 시/도 가 지정되었을 경우 */
            mLevel2AddressCodeFragment = AddressCodeListFragment.newInstance(
                    addrCode,
                    ADDRESS_LEVEL_2, false, true);
            mLevel2AddressCodeFragment.setColumnCount(mColumnCount);
            mLevel2AddressCodeFragment.setAddressCodeResultListener(level2ResultListener);

            // Seeds the path with the stored region, so the level-2 listener finds an entry at
            // index 0 and applySelectedAddress includes the region name in the result.
            AddressCode defaultAddressCode = new AddressCode();
            defaultAddressCode.AddressCode = defaultRegionCode;
            defaultAddressCode.AddressName = defaultRegionName;
            mSelectedAddressList.add(defaultAddressCode);

            fragmentTransaction.replace(R.id.id_search_address_select_fragment_activity_list_layout, mLevel2AddressCodeFragment);
        }

        // A single commit covers whichever branch ran, since each branch only queued one replace
        // on the same transaction.
        fragmentTransaction.commit();

        // The list indexer is turned off for the level-1 grid only.
        if (mLevel1AddressCodeFragment != null) {
            mLevel1AddressCodeFragment.setIndexerDiable(true);
        }

        mSearchAddressNameControl = (SearchAddressNameControl) findViewById(R.id.id_search_address_select_fragment_activity_search_address_name_control);
        mSearchAddressNameControlLayout = (FrameLayout) findViewById(R.id.id_search_address_select_fragment_activity_search_layout);
        // The search box starts visible only when the activity opened at level 2; the level-1
        // listener shows it later otherwise.
        mSearchAddressNameControlLayout.setVisibility(mLevel1AddressCodeFragment == null ? View.VISIBLE : View.GONE);

        /* SearchControl 의 결과를 받아서 필터링 */
        mSearchAddressNameControl.setSearchAddressNameListener(new SearchAddressNameControl.SearchTextListener() {
            @Override
            public void onTextChanged(String keyWord, int length) {
                // Search text goes to the first of levels 2, 3 and 4 whose fragment is still
                // referenced and reports its own level. Because deeper steps null out the
                // shallower fields, this is normally the list on screen. With no match, the
                // keyword is ignored.
                if (mLevel2AddressCodeFragment != null && mLevel2AddressCodeFragment.getAddressLevel() == ADDRESS_LEVEL_2) {
                    mLevel2AddressCodeFragment.setFilterKeyWord(keyWord);
                } else if (mLevel3AddressCodeFragment != null && mLevel3AddressCodeFragment.getAddressLevel() == ADDRESS_LEVEL_3) {
                    mLevel3AddressCodeFragment.setFilterKeyWord(keyWord);
                } else if (mLevel4AddressCodeFragment != null && mLevel4AddressCodeFragment.getAddressLevel() == ADDRESS_LEVEL_4) {
                    mLevel4AddressCodeFragment.setFilterKeyWord(keyWord);
                }

            }
        });
    }

    /* 데이터가 정상적으로 로딩된 이후에 호출됨 */
    protected void onDataLoaded() {
    }

    /* 데이터를 가져오는 과정에서 에러가 날 경우 */
    protected void onDataLoadFailed(int errNo) {
        // Only negative error numbers raise the popup; zero and positive values are ignored. Both
        // OK and cancel close the activity.
        if (errNo < 0) {
            FragmentManager fm = getSupportFragmentManager();
            PopupDialogFragment2 dialog = PopupDialogFragment2.newInstance(
                    PopupDialogFragment2.SHOW_OK,
                    getString(R.string.str_server_connection_failed),
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    },
                    new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    }
            );
            // The dialog is shown under the tag "search_error" through the support fragment
            // manager.
            dialog.show(fm, "search_error");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with the shared event hub each time it comes to the foreground, as
        // activity type 13.
        NaviEventHub.getInstance().setCurrentActivityType(13);

    }
}
