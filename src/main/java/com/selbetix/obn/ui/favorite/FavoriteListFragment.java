/*
 * Shows the user's favorite destinations in a swipe-and-quick-menu recycler list. Each resume
 * reloads the list through the favorite data controller, and the first two entries are treated as
 * the home and office slots. The inner data source styles every row from three inputs: the item
 * type, whether its guide location is valid, and the product config flags. Swipes, quick buttons
 * and long-click popups either delete an item through the controller and reload, or pass the item
 * on to the expand-recycler listener or the FavoriteListListener. onActivityCreated must run
 * before any load or sort, because it creates mFavoriteItems and mAdapter.
 */
package com.selbetix.obn.ui.favorite;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.RoutePlanner;
import app.api.SettingsStore;

import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;
import com.selbetix.obn.ui.popup.LongClickDialogFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FavoriteListFragment extends ExpandRecyclerFragment implements LongClickDialogFragment.PopupActionListener {

    /**
     * Created in onActivityCreated, so it is null until then; closeQuickMenu and
     * notifyDataSetChanged calls depend on it.
     */
    protected QuickMenuAdapter mAdapter;
    /**
     * Backing list for every row, count and action. Several methods assume index 0 and 1 hold the
     * home and office entries.
     */
    protected ArrayList<FavoriteItem> mFavoriteItems;

    /**
     * Bundle key written by createOption and read back in onActivityCreated.
     */
    public static final String ARGUMENT_LOCATION = "location";

    protected Context mContext;
    /**
     * Origin point used in bindView to measure the distance to each favorite.
     */
    protected Location mLocation;
    /**
     * The six ids below are resolved from the theme in onActivityCreated. The Default ones style
     * home and office rows with no valid location, and the Register ones style rows that have one.
     */
    protected int mResourceDefaultBg;
    protected int mResourceDefaultHomeIcon;
    protected int mResourceDefaultOfficeIcon;
    protected int mResourceRegisterBg;
    protected int mResourceRegisterHomeIcon;
    protected int mResourceRegisterOfficeIcon;
    private FavoriteListFragment.FavoriteListListener favoriteListener;
    /**
     * Both routes are reset to null on every reload and whenever a type 1 or type 2 entry is
     * removed.
     */
    private RouteInfo homeRoute = null;
    private RouteInfo officeRoute = null;
    /**
     * 0 sorts by saved time, 1 by name, 2 by used time. bindView also uses it to choose which
     * timestamp the date column shows.
     */
    private int sortOption;
    public QuickMenuAdapter.QuickMenuDataSource mDataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        // Formats only month and day, so a timestamp renders as e.g. "03/07" with no year or time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

        @Override
        public boolean swipeMenuShow(int position) {
            return true;
        }

        @Override
        public int swipeMenuItemShow(int index) {
            // Returns 0 for a type-home or type-office item whose guide location is invalid and 4
            // when it is valid. Every other item gets 3, and so does home or office when
            // mUtilController is null.
            FavoriteItem favoriteItem = mFavoriteItems.get(index);
            if (favoriteItem.FavoriteType == FavoriteItem.FAVORITE_TYPE_HOME) {
                if(mUtilController!=null) {
                    if (!mUtilController.checkValidLocation(favoriteItem.GuideLocation)) {
                        return 0;
                    }
                    return 4;
                }
            }else if (favoriteItem.FavoriteType == FavoriteItem.FAVORITE_TYPE_OFFICE) {
                if(mUtilController!=null) {
                    if (!mUtilController.checkValidLocation(favoriteItem.GuideLocation)) {
                        return 0;
                    }
                    return 4;
                }
            }
            return 3;
        }

        @Override
        public boolean quickMenuShow(int index) {
            return false;
        }

        @Override
        public void bindView(View convertView, int index) {
            // The holder is cached in the view's tag, so the lookups and the typeface change run
            // once per inflated row and are reused when the view is recycled.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.listItemName = (TextView) convertView.findViewById(R.id.id_favorite_item_name_text);
                holder.listItemAddress = (TextView) convertView.findViewById(R.id.id_favorite_item_addr_text);
                holder.listItemDistance = (TextView) convertView.findViewById(R.id.id_favorite_item_distance_text);
                holder.listItemTime = (TextView) convertView.findViewById(R.id.id_favorite_item_time_left_text);
                holder.listItemIcon = (ImageView) convertView.findViewById(R.id.id_favorite_item_image);
                holder.listItemNotifyCount = (TextView) convertView.findViewById(R.id.id_favorite_notify_count_text);
                holder.listItemDate = (TextView) convertView.findViewById(R.id.id_favorite_item_date_text);
                holder.listItemBg = convertView.findViewById(R.id.id_favorite_item_list_layout);
                convertView.setTag(holder);

                ProductConfig.setTypeFace((ViewGroup)convertView);
            }

            // index must be within mFavoriteItems, because get throws otherwise.
            FavoriteItem favoriteItem = mFavoriteItems.get(index);

            holder.listItemName.setText(favoriteItem.getNameWithBranch());
            holder.listItemAddress.setText(favoriteItem.Address);

            // Colors are applied only while the fragment is attached, since getContext can be null
            // after detach.
            if(ProductConfig.ListItemSettings.ShowTitleColor) {
                final Context context = getContext();
                if (context != null) {
                    if (mUtilController != null) {
                        if (mUtilController.checkValidLocation(favoriteItem.GuideLocation)) {
                            holder.listItemName.setTextColor(ContextCompat.getColorStateList(context, R.color.color_list_selector_blue));
                        } else {
                            holder.listItemName.setTextColor(ContextCompat.getColorStateList(context, R.color.color_list_selector_blue));
                        }
                    }
                    holder.listItemAddress.setTextColor(ContextCompat.getColorStateList(context, R.color.list_sub_text_normal));
                    holder.listItemDistance.setTextColor(ContextCompat.getColorStateList(context, R.color.color_list_selector_red));
                    holder.listItemTime.setTextColor(ContextCompat.getColorStateList(context, R.color.color_list_selector_red));
                }
            }

            // With distance enabled, rows with a valid location show the distance and rows without
            // one show the enroll prompt in the address line.
            if(ProductConfig.ListItemSettings.ShowDistance) {

                if (mUtilController != null) {
                    if (mUtilController.checkValidLocation(favoriteItem.GuideLocation)) {
                        holder.listItemDistance.setVisibility(View.VISIBLE);
                        holder.listItemTime.setVisibility(View.GONE);

                        String unitText;
                        long distanceMeter = mUtilController.getDistanceMeter(mLocation, favoriteItem.GuideLocation);
                        // Distances of 1000 m and above are shown in km with one decimal, and
                        // subtracting 0.049999 truncates instead of rounding. For example 1580 m
                        // gives 1.58 - 0.049999 = 1.530001, which prints as "1.5km" rather than
                        // "1.6km", and 1000 m prints as "1.0km". String.format uses the default
                        // locale, so the decimal separator follows it.
                        if (distanceMeter >= 1000) {
                            unitText = String.format("%.1fkm", distanceMeter / 1000.0f - 0.049999);
                        } else {
                            unitText = String.format("%dm", distanceMeter);
                        }

                        holder.listItemDistance.setText(unitText);

                    } else {
                        // INVISIBLE keeps the distance column's space so the row layout does not
                        // shift.
                        holder.listItemDistance.setVisibility(View.INVISIBLE);
                        holder.listItemTime.setVisibility(View.GONE);
                        holder.listItemAddress.setText(getStringOrEmpty(R.string.str_enroll));

                    }
                }
            } else {
                // With distance disabled, all three side columns are hidden first. The type switch
                // below may show the date column again.
                holder.listItemDistance.setVisibility(View.GONE);
                holder.listItemTime.setVisibility(View.GONE);
                holder.listItemDate.setVisibility(View.GONE);

                // Type 1 and 2 rows with no valid location become placeholders: the address is
                // hidden, the default icon and background are set, and a "not registered" title
                // replaces the item name.
                if (mUtilController != null && !mUtilController.checkValidLocation(favoriteItem.GuideLocation)) {
                    final Context context = getContext();
                    if (context != null) {
                        int type = favoriteItem.FavoriteType;
                        if (type == 1) {
                            holder.listItemAddress.setVisibility(View.GONE);
                            holder.listItemIcon.setImageResource(mResourceDefaultHomeIcon);
                            holder.listItemBg.setBackgroundDrawable(ContextCompat.getDrawable(context, mResourceDefaultBg));
                            holder.listItemName.setText(getStringOrEmpty(R.string.str_not_regist_my_home));
                            holder.listItemName.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_list_home_office_default_text));
                        } else if (type == 2) {
                            holder.listItemAddress.setVisibility(View.GONE);
                            holder.listItemIcon.setImageResource(mResourceDefaultOfficeIcon);
                            holder.listItemBg.setBackgroundDrawable(ContextCompat.getDrawable(context, mResourceDefaultBg));
                            holder.listItemName.setText(getStringOrEmpty(R.string.str_not_regist_company));
                            holder.listItemName.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_list_home_office_default_text));
                        }
                    }
                }
            }

            // This second pass runs after the branches above and overrides their visibility for
            // registered home and office rows and for ordinary rows.
            int type = favoriteItem.FavoriteType;
            if (type == 1) {
                holder.listItemIcon.setVisibility(View.VISIBLE);

                if(mUtilController!=null) {

                    Context context = getContext();

                    if (context != null && mUtilController.checkValidLocation(favoriteItem.GuideLocation)) {
                        holder.listItemAddress.setVisibility(View.VISIBLE);
                        holder.listItemDistance.setVisibility(View.GONE);
                        holder.listItemTime.setVisibility(View.GONE);
                        holder.listItemDate.setVisibility(View.VISIBLE);
                        holder.listItemDate.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_selector_date_text));

                        // Sort 1 or 2 shows the last-used date and sort 0 shows the saved date.
                        // For any other sortOption the date text is left as it was.
                        if(sortOption==2 || sortOption==1 ) {
                            holder.listItemDate.setText(dateFormat.format(new Date(favoriteItem.UseTimeMilli)));
                        } else if(sortOption == 0) {
                            holder.listItemDate.setText(dateFormat.format(new Date(favoriteItem.SavedTimeMilli)));
                        }

                        // Registered type 1 rows switch to the register icon and background, which
                        // replaces the default look an earlier bind may have set on this recycled
                        // view.
                        holder.listItemIcon.setImageResource(mResourceRegisterHomeIcon);
                        holder.listItemBg.setBackgroundDrawable(ContextCompat.getDrawable(context, mResourceRegisterBg));
                        holder.listItemName.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_selector_home_office_text));
                        holder.listItemAddress.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_selector_home_office_text));
                    }
                }
            } else if (type == 2) {
                holder.listItemIcon.setVisibility(View.VISIBLE);

                if(mUtilController!=null) {
                    Context context = getContext();

                    if (context != null && mUtilController.checkValidLocation(favoriteItem.GuideLocation)) {
                        holder.listItemAddress.setVisibility(View.VISIBLE);
                        holder.listItemDistance.setVisibility(View.GONE);
                        holder.listItemTime.setVisibility(View.GONE);
                        holder.listItemDate.setVisibility(View.VISIBLE);
                        holder.listItemDate.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_selector_date_text));

                        if(sortOption==2 || sortOption==1 ) {
                            holder.listItemDate.setText(dateFormat.format(new Date(favoriteItem.UseTimeMilli)));
                        } else if(sortOption == 0) {
                            holder.listItemDate.setText(dateFormat.format(new Date(favoriteItem.SavedTimeMilli)));
                        }

                        // Same as the type 1 branch, but with the office register icon.
                        holder.listItemIcon.setImageResource(mResourceRegisterOfficeIcon);
                        holder.listItemBg.setBackgroundDrawable(ContextCompat.getDrawable(context, mResourceRegisterBg));
                        holder.listItemName.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_selector_home_office_text));
                        holder.listItemAddress.setTextColor(ContextCompat.getColorStateList(context, R.color.color_favorite_selector_home_office_text));
                    }
                }
            } else {
                // Ordinary favorites hide the icon and clear the background. This uses mContext
                // from onActivityCreated, whereas the date colour below uses getContext.
                holder.listItemIcon.setVisibility(View.GONE);
                holder.listItemBg.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.transparent));
                holder.listItemAddress.setVisibility(View.VISIBLE);

                Context context = getContext();
                if(context!=null) {
                    holder.listItemDate.setVisibility(View.VISIBLE);
                    holder.listItemDate.setTextColor(ContextCompat.getColorStateList(context, R.color.list_etc_text));

                    if(sortOption==2 || sortOption==1 ) {
                        holder.listItemDate.setText(dateFormat.format(new Date(favoriteItem.UseTimeMilli)));
                    } else if(sortOption == 0) {
                        holder.listItemDate.setText(dateFormat.format(new Date(favoriteItem.SavedTimeMilli)));
                    }
                }
            }


            // Padding is in raw pixels and is set again on every bind.
            holder.listItemIcon.setPadding(5, 5, 5, 5);
        }

        @Override
        public void dataSetChanged(int currentItemCount) {


        }

        @Override
        public int getTotalItemCount() {
            // No paging is done, so the total always equals the loaded count, and loadNextPage
            // does nothing.
            return getCurrentItemCount();
        }

        @Override
        public int getCurrentItemCount() {
            // Returns 0 before onActivityCreated creates the list, so the adapter can query it
            // early.
            return mFavoriteItems == null ? 0 : mFavoriteItems.size();
        }

        @Override
        public int getItemViewType(int index) {
            return 0;
        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {

        }

        @Override
        public void closedQuickMenu(int index) {

        }

        @Override
        public Object getItem(int index) {
            // Throws if index is out of range. The item is returned as Object, and callers cast it
            // to FavoriteItem.
            return mFavoriteItems.get(index);
        }

        @Override
        public String getString(int index) {
            // Builds the name with the branch in parentheses when a branch exists. For example
            // Name "Cafe" with BranchName "Main" gives "Cafe(Main)", and an empty or null branch
            // gives just the name.
            FavoriteItem favoriteItem = (FavoriteItem) getItem(index);
            String name = favoriteItem.Name;
            if (!TextUtils.isEmpty(favoriteItem.BranchName))
                name = name + String.format("(%s)", favoriteItem.BranchName);
            return name;
        }

        @Override
        public void loadNextPage() {

        }
    };

    /**
     * Maps quick-menu button types to actions: 0 opens details, 1 adds home, 2 edits, 3 removes.
     * Any other type is ignored.
     */
    private QuickMenuAdapter.OnQuickButtonListener quickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {

        @Override
        public void onQuickButonClicked(int index, int buttonType, String msg) {

            switch (buttonType) {
                case 0:
                    notifyQuickMenuDetail(index);
                    break;
                case 1:
                    notifyQuickMenuAddHome(index);
                    break;
                case 2:
                    notifyQuickMenuEdit(index);
                    break;
                case 3:
                    removeFavoriteAt(index);
                    break;

            }

        }
    };

    /**
     * Closes the open quick menu first, then deletes the item through the controller. The list is
     * reloaded in the callback whether or not the delete succeeded. Only the upper bound of index
     * is checked.
     */
    private void removeFavoriteAt(final int index) {

        mAdapter.closeQuickMenu();

        if(mFavoriteItems!=null && index < mFavoriteItems.size()) {
            FavoriteItem favoriteItem = mFavoriteItems.get(index);
            int type = favoriteItem.FavoriteType;
            // Removing the type 1 or type 2 entry also drops its cached route.
            if (type == 1) {
                homeRoute = null;
            } else if (type == 2) {
                officeRoute = null;
            }

            if (mUserDataController!=null) {
                mUserDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean ok, int errorOrInfoCode) {

                        getFavoriteList(false);
                    }
                });
            }
        }

    }

    /**
     * Passes the item to the expand-recycler listener with code 7. The three notify methods differ
     * only in the code they send (7, 9, 2), and the receiver interprets it.
     */
    private void notifyQuickMenuDetail(int index) {

        if(mFavoriteItems!=null && index < mFavoriteItems.size()) {
            FavoriteItem favoriteItem = mFavoriteItems.get(index);
            if (mExpandRecyclerListener!=null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 7, favoriteItem);
            }
        }

    }

    /**
     * Sends the item with code 9 from the edit quick button.
     */
    private void notifyQuickMenuEdit(int index) {

        if(mFavoriteItems!=null && index < mFavoriteItems.size()) {
            FavoriteItem favoriteItem = mFavoriteItems.get(index);
            if (mExpandRecyclerListener!=null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 9, favoriteItem);
            }
        }
    }

    /**
     * Sends the item with code 2 from the add-home quick button.
     */
    private void notifyQuickMenuAddHome(int index) {

        if(mFavoriteItems!=null && index < mFavoriteItems.size()) {
            FavoriteItem favoriteItem = mFavoriteItems.get(index);
            if (mExpandRecyclerListener!=null) {
                mExpandRecyclerListener.onQuickMenuClicked(this, 2, favoriteItem);
            }
        }

    }

    // 즐겨찾기 변경 이후, 동작을 위한 인터페이스 처리
    public interface FavoriteListListener {
        /**
         * Called from the swipe handlers and the long-click popup callbacks. The fragment itself
         * does not edit or add here; it only reports the position and item.
         */
        public void onFavorSwipeEditClicked(int position, Object item);
        public void onFavoriteSwipeHomeAddClicked(int position, Object item);
        /**
         * Only the position is passed, and the listener decides how removal proceeds, e.g. by
         * calling removeSwipeFavoriteList.
         */
        public void onFavoriteSwipeRemoveListClicked(int position);
    }



    /**
     * All four controllers are fetched from the EngineManager singleton when the fragment is
     * constructed. Most uses check them for null first.
     */
    protected final FavoriteDestinationApi mUserDataController = EngineManager.getInstance().getUserDataController();
    protected final LocationHelper mUtilController = EngineManager.getInstance().getUtilsController();
    private final RoutePlanner rpController = EngineManager.getInstance().getRPController();
    private final SettingsStore settingController = EngineManager.getInstance().getSettingController();

    /**
     * Builds the arguments for this fragment. onActivityCreated reads them without a null check,
     * so the fragment must receive this bundle via setArguments.
     */
    public static Bundle createOption(Location location) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGUMENT_LOCATION, location);
        return bundle;
    }

    /**
     * Returns the live backing list, so changes made by the caller affect the rows shown.
     */
    public List<FavoriteItem> getAllItem(){
        return mFavoriteItems;
    }

    /**
     * Requests page 1 with up to 500 items, home and office included, a forced update and the
     * current sort. On success the results replace the list when bWaypointChanger is false and are
     * appended when it is true. On failure the list is kept but the adapter is still refreshed.
     */
    public void getFavoriteList(final boolean bWaypointChanger) {

        homeRoute = null;
        officeRoute = null;

        if (mUserDataController != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(FavoriteDestinationApi.OPTION_FAVORITE_INCLUDE_HOME_OFFICE, true);
            bundle.putInt(FavoriteDestinationApi.OPTION_PAGE, 1);
            bundle.putInt(FavoriteDestinationApi.OPTION_COUNT, 500);
            bundle.putBoolean(FavoriteDestinationApi.OPTION_FORCE_UPDATE, true);
            bundle.putInt(FavoriteDestinationApi.OPTION_SORTING, sortOption);


            mUserDataController.getFavoriteItems(bundle, new FavoriteDestinationApi.FavoriteListListener() {
                @Override
                public void onFavoriteListResult(boolean isSuccess, int infoCode, List<FavoriteItem> favoriteJavaList) {

                    //리스트 업로드 성공시
                    if (isSuccess && infoCode == 0) {
                        if (!bWaypointChanger) {
                            // Without this clear, every reload from onResume would duplicate the
                            // entries.
                            mFavoriteItems.clear();
                        }
                        mFavoriteItems.addAll(favoriteJavaList);

                        if (mExpandRecyclerListener != null) {
                            mExpandRecyclerListener.onDataLoaded(FavoriteListFragment.this);
                        }
                    }
                    // 리스트 업로드 실패시
                    else {
                        if (mExpandRecyclerListener != null) {
                            mExpandRecyclerListener.onDataLoadFailed(FavoriteListFragment.this, infoCode);
                        }
                    }


                    // Two items or fewer means only the home and office slots exist, so the empty
                    // message is shown even when those two are registered.
                    if(mFavoriteItems.size() <= 2) {
                        setCenterListText(R.string.str_favorite_dest_empty);
                    } else {
                        setCenterListText("");
                    }
                    // Runs on both success and failure, so it needs mAdapter to exist. That is why
                    // loads must come after onActivityCreated.
                    mAdapter.notifyDataSetChanged();

                }


            });
        }
    }

    /**
     * Any count above 2 means real favorites exist. Otherwise the list is empty unless the home
     * slot (index 0) or the office slot (index 1) has a valid guide location.
     */
    public boolean isEmpty() {
        if(mDataSource.getCurrentItemCount() > 2)
            return false;

        FavoriteItem homeFavItem = (FavoriteItem) getItem(0);
        if(homeFavItem!=null && mUtilController!=null){
            if(mUtilController.checkValidLocation(homeFavItem.GuideLocation))
                return false;
        }
        FavoriteItem officeFavItem = (FavoriteItem) getItem(1);
        if(officeFavItem!=null && mUtilController!=null){
            if(mUtilController.checkValidLocation(officeFavItem.GuideLocation))
                return false;
        }

        return true;
    }

    /**
     * Setup runs in this order: theme resources, location argument, the list, then the adapter
     * wired to the data source and quick-button handler before it is installed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        mResourceDefaultHomeIcon = getThemeResourceId(ResourceIds.favorite_list_item_home_default_image);
        mResourceDefaultOfficeIcon = getThemeResourceId(ResourceIds.favorite_list_item_office_default_image);
        mResourceDefaultBg = getThemeResourceId(ResourceIds.favorite_list_item_home_office_default_background);
        mResourceRegisterHomeIcon = getThemeResourceId(ResourceIds.favorite_list_item_home_register_image);
        mResourceRegisterOfficeIcon = getThemeResourceId(ResourceIds.favorite_list_item_office_register_image);
        mResourceRegisterBg = getThemeResourceId(ResourceIds.favorite_list_item_home_office_register_background);

        Bundle bundle = getArguments();
        // Throws if the fragment was created without arguments, so createOption should supply
        // them.
        mLocation = bundle.getParcelable(ARGUMENT_LOCATION);

        // A fresh list is created here, so a later onActivityCreated discards anything loaded
        // earlier.
        mFavoriteItems = new ArrayList<FavoriteItem>();


        int resId = ResourceIds.favorite_list_fragment_layout;
        mAdapter = new QuickMenuAdapter(getContext(), getThemeResourceId(resId),true,0);
        mAdapter.setDataSource(mDataSource);
        mAdapter.setQuickButtonHandler(quickButtonHandler);

        setAdapter(mAdapter);
    }





    /**
     * The three swipe handlers call favoriteListener without a null check, so
     * setFavoriteListFragmentListener must be called before the user can swipe.
     */
    @Override
    public void onItemSwipeRemoveClick(int position) {
        super.onItemSwipeRemoveClick(position);
        favoriteListener.onFavoriteSwipeRemoveListClicked(position);
    }

    @Override
    public void onItemSwipeEditClick(int position) {
        super.onItemSwipeEditClick(position);
        // Passes the item from getItem along with the position so the listener does not have to
        // look it up.
        favoriteListener.onFavorSwipeEditClicked(position,getItem(position));
    }

    @Override
    public void onItemSwipeHomeAddClick(int position) {
        super.onItemSwipeHomeAddClick(position);
        favoriteListener.onFavoriteSwipeHomeAddClicked(position,getItem(position));
    }



    /**
     * Long clicks on a favorite whose location field is invalid are ignored. This checks location,
     * while the row styling checks GuideLocation.
     */
    @Override
    public void onItemLongClick(String title, int position) {
        super.onItemLongClick(title, position);

        Object obj = getItem(position);
        if(obj!=null && obj instanceof FavoriteItem ) {
            if(mUtilController!=null) {
                if (!mUtilController.checkValidLocation(((FavoriteItem) obj).location)) {
                    return;
                }
            }
        }

        // 앞의 두 항목(집, 회사)은 다른 팝업 구성을 사용
        if(position < 2) {
            LongClickDialogFragment dialog = LongClickDialogFragment.newInstance(title, false, true);
            dialog.setPopupButtonClickListener(this);
            dialog.setClickButtonType(2, true, position);
            dialog.show(getFragmentManager(), "long_clicked");
        } else {
            LongClickDialogFragment dialog = LongClickDialogFragment.newInstance(title, false, false);
            dialog.setPopupButtonClickListener(this);
            dialog.setClickButtonType(2, true, position);
            dialog.show(getFragmentManager(), "long_clicked");
        }

    }


    /**
     * Reloads on every resume, replacing the list, so changes made on other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();

        getFavoriteList(false);
    }

    /**
     * Works like removeFavoriteAt, but the toast and the reload happen only if the delete
     * succeeded and the fragment is still attached.
     */
    public void removeSwipeFavoriteList(int position) {

        if (mFavoriteItems != null && position < mFavoriteItems.size()) {
            final FavoriteItem favoriteItem = mFavoriteItems.get(position);

            int type = favoriteItem.FavoriteType;
            if (type == 1) {
                homeRoute = null;
            } else if (type == 2) {
                officeRoute = null;
            }

            if (mUserDataController != null) {
                mUserDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean ok, int errorOrInfoCode) {

                        if (ok && getContext() != null) {
                            ObnUiHelper.makeToastAlignCenter(getContext(), getString(R.string.str_favorite_remove_message));

                            getFavoriteList(false);
                        }
                    }
                });
            }
        }
    }

    public void setFavoriteListFragmentListener(FavoriteListListener listener){
        this.favoriteListener = listener;
    }

    /**
     * Re-sorts the loaded list in place without a server round trip and saves the choice to
     * settings. The next getFavoriteList also sends it as the sort option.
     */
    @Override
    public synchronized void setSortOption(int sortOption) {
        super.setSortOption(sortOption);

        this.sortOption = sortOption;

        FavoriteItem favoriteHomeItem= null;
        FavoriteItem favoriteOfficeItem = null;

        // 집, 회사 항목은 정렬에서 제외하고 맨 앞에 유지
        if(mFavoriteItems.size() >=2) {
            favoriteHomeItem = mFavoriteItems.remove(0);
            favoriteOfficeItem = mFavoriteItems.remove(0);
        }

        if(sortOption == 1) {
            Collections.sort(mFavoriteItems, FavoriteItem.ComparatorAscByName);
        } else if(sortOption == 0) {
            Collections.sort(mFavoriteItems, FavoriteItem.ComparatorBySavedTime);
        } else if(sortOption == 2) {
            Collections.sort(mFavoriteItems, FavoriteItem.CompartorByUsedTime);
        }

        // Puts home back at 0 and office at 1, so the slots keep their positions under every sort
        // order.
        if(favoriteHomeItem!=null && favoriteOfficeItem!=null) {
            mFavoriteItems.add(0, favoriteHomeItem);
            mFavoriteItems.add(1, favoriteOfficeItem);
        }

        if(settingController != null) {
            // Saves the choice under this settings key so it persists beyond this screen.
            settingController.setValue("SETTING_FAVORITE_SORTING_OPTION", sortOption);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes whatever the base list reports as selected, if anything, and reloads the list
     * whatever the result.
     */
    public void removeSelectedItem() {
        final FavoriteItem favoriteItem = (FavoriteItem) getSelectedItem();
        if(favoriteItem!=null) {
            if (mUserDataController!=null) {
                mUserDataController.removeFavorite(new FavoriteItem[]{favoriteItem}, new FavoriteDestinationApi.FavoriteResultListener() {
                    @Override
                    public void onFavoriteResult(boolean ok, int errorOrInfoCode) {
                        getFavoriteList(false);
                    }
                });
            }

        }
    }

    @Override
    public void onDeleteClicked(int currentFavoriteNumber, boolean isRemove, int position) {
        favoriteListener.onFavoriteSwipeRemoveListClicked(position);
    }

    @Override
    public void onAddHomeClicked(int position) {
        favoriteListener.onFavoriteSwipeHomeAddClicked(position,getItem(position));
    }

    @Override
    public void onChangeNameClicked(int position) {
        favoriteListener.onFavorSwipeEditClicked(position,getItem(position));
    }

    @Override
    public void onCancelClicked() {

    }

    /**
     * Caches each row's child views in the view tag so bindView does not repeat findViewById on
     * recycled rows.
     */
    static class ViewHolder {
        public TextView listItemName;
        public TextView listItemAddress;
        public TextView listItemDistance;
        public TextView listItemTime;
        public ImageView listItemIcon;
        public TextView listItemNotifyCount;
        public TextView listItemDate;
        public View listItemBg;
    }

}
