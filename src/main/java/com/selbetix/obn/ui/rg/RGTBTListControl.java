/*
 * Shows the route's upcoming turn-by-turn items in a vertical RecyclerView, with an optional
 * header view for the current item. setTurnByTurnItemInfoList loads the items and updateRemainInfo
 * prunes the ones already passed. Both go through filterTurnItems, which rebinds the header holder
 * and notifies ListAdapter. Each TBTItemHolder computes its distance, arrival time, label, traffic
 * bar and service-area details from shared control state: the latest RGRemainInfo, the turn point
 * infos, the waypoints, the filter, the oil type and the truncation step. Items appear only once a
 * remain info with a non-negative distanceMeter has been set, because filterTurnItems returns
 * early before that.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.base.list.IndexedAdapter;
import com.selbetix.obn.ui.base.list.SnappingLinearLayoutManager;
import com.selbetix.obn.ui.utils.NavImageResources;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import app.api.SettingsStore;
import app.calvevel.ProductConfig;

public class RGTBTListControl extends BaseControl implements View.OnClickListener {
    /**
     * Main-thread handler; it holds the delayed scroll-to-top that every scroll event re-arms.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private SnappingLinearLayoutManager layoutManager;
    private TurnIconProvider turnIconProvider;
    /**
     * Raw list of RGTurnByTurnItemInfo. Index 0 is the current item, and filterTurnItems removes
     * entries in place. It is replaced as a whole by setTurnByTurnItemInfoList, so other code must
     * not cache the reference.
     */
    private CopyOnWriteArrayList turnItems = new CopyOnWriteArrayList();
    private ListAdapter listAdapter = new ListAdapter();
    /**
     * Holder bound to the header view outside the RecyclerView. It is null when the layout has no
     * such view, and it always receives turnItems.get(0) with isCurrent true.
     */
    private TBTItemHolder currentItemHolder;
    private TBTListListener listener;
    /**
     * Five theme drawables, indexed directly by an item's TrafficLevel, so TrafficLevel must lie
     * in 0..4.
     */
    protected int mTrafficLevelResource[] = new int[5];
    private int itemLayoutResId;
    private int currentItemLayoutResId;
    private int background1ResId;
    private int background2ResId;
    /**
     * Zero means no filtering. Any other value keeps only items whose HighwaySVCType equals it,
     * and hides the turn image on non-current rows.
     */
    private int filterType;
    private RGTurnPointInfo turnPointInfo;
    private RGTurnPointInfo secondTurnPointInfo;
    private Waypoint startWaypoint;
    private Waypoint endWaypoint;
    private String waypointName;
    /**
     * Step that distances are rounded down to, by integer division then multiplication. It must be
     * non-zero: with 10, a distance of 4037 becomes 4030.
     */
    private int meterTruncation = 10;
    /**
     * True when the header view exists. The list then starts at turnItems index 1 and the header
     * shows index 0.
     */
    private boolean nextTurnRemainDistanceEnabled = true;
    /**
     * When true, or for the current item, the distance shown is measured from the vehicle.
     * Otherwise it is the item's CurrentDistanceMeter.
     */
    private boolean showNextTurnRemainDistance = true;
    private int oilType = SettingsStore.CAR_OIL_TYPE_GASOLINE;
    /**
     * Recomputed by each filterTurnItems call: true when any remaining item has HighwaySVCType 3.
     */
    private boolean hasServiceAreaFlag = false;

    public interface TBTListListener {
        void onTBTListItemTouched();

        void onTBTListScrolled(boolean isTop);
    }

    /**
     * Holder cache indexed by adapter position. It is reallocated to the full item count on each
     * new list, so positions stay in range after filtering shrinks the list.
     */
    private TBTItemHolder[] itemHolders;
    /**
     * While true, scroll events are not reported to the listener.
     */
    private boolean animating = false;

    public RGTBTListControl(Context context) {
        this(context, null);
    }

    public RGTBTListControl(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGTBTListControl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A theme attribute can override the layout. A result of 0 means it is unset, so the
        // default layout is used.
        int layoutResId = getThemeResourceId(R.attr.rg_tbt_list_layout);
        if (layoutResId == 0)
            layoutResId = R.layout.rg_tbt_list_control;

        return layoutResId;
    }

    protected void initViews() {
        recyclerView = findViewById(R.id.id_rg_tbt_list_control_recycler_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll event cancels and re-posts the scroll-to-top. The list therefore
                // returns to position 0 ten seconds after the last scroll.
                handler.removeCallbacks(scrollToTopRunnable);
                handler.postDelayed(scrollToTopRunnable, 10000);
            }
        });

        // The theme decides whether the list is laid out bottom-to-top.
        boolean isReverse = getThemeBoolean(R.attr.rg_tbt_list_is_reverse);

        layoutManager = new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, isReverse);
        // The list's size does not depend on its content, so adapter refreshes on each remain-info
        // update need not re-measure the whole control.
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(animating) {
                    return;
                }
                if(listener == null) {
                    return;
                }
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible.
                // That case, like position 0, is reported as being at the top.
                if(layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                    listener.onTBTListScrolled(false);
                } else {
                    listener.onTBTListScrolled(true);
                }
            }
        });

        turnIconProvider = new TurnIconProvider();

        // Change animations are turned off so that rows refreshed by notifyDataSetChanged on every
        // remain update are rebound in place without a crossfade.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        // The presence of the header view switches the adapter between showing all items and
        // showing items from index 1. Tapping the header scrolls the list back to the top.
        View currentRgItemView = findViewById(R.id.id_rg_tbt_list_control_current_rg_layout);
        if(currentRgItemView != null) {
            currentRgItemView.setOnClickListener(scrollToTopClickListener);
            currentItemHolder = new TBTItemHolder(currentRgItemView);
            nextTurnRemainDistanceEnabled = true;
        } else {
            nextTurnRemainDistanceEnabled = false;
        }

        // Missing theme attributes give 0 here. setImageResource(0) on the traffic bar then leaves
        // it without a drawable.
        mTrafficLevelResource[0] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_0);
        mTrafficLevelResource[1] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_1);
        mTrafficLevelResource[2] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_2);
        mTrafficLevelResource[3] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_3);
        mTrafficLevelResource[4] = getThemeResourceId(R.attr.rg_turn_point_control_traffic_level_4);
        // A row layout and a distinct first-row layout can come from the theme. A non-zero
        // currentItemLayoutResId gives position 0 its own view type.
        itemLayoutResId = getThemeResourceId(R.attr.rg_tbt_list_item_layout);
        if(itemLayoutResId == 0) {
            itemLayoutResId = R.layout.list_item_rg_tbt;
        }
        currentItemLayoutResId = getThemeResourceId(R.attr.rg_tbt_list_control_current_item_layout);
        background1ResId = getThemeResourceId(R.attr.rg_tbt_list_item_background1);
        background2ResId = getThemeResourceId(R.attr.rg_tbt_list_item_background2);
    }

    /**
     * Wraps the existing adapter in an IndexedAdapter on the same RecyclerView. animating is
     * cleared after 700 ms but is not set here, so it relies on a prior setPendingScroll or
     * setAnimating(true).
     */
    public void startAnimation() {
        IndexedAdapter adapter = new IndexedAdapter(listAdapter, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.postDelayed((new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }), 700);
    }

    /**
     * Mutes scroll reporting for 700 ms, so programmatic scrolling does not fire
     * onTBTListScrolled.
     */
    public void setPendingScroll() {
        animating = true;
        recyclerView.postDelayed((new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }), 700);
    }

    /**
     * Turn point data used by setTBTInfo to replace the computed distance of the item whose
     * ShapeIndex matches. It takes effect on the next bind, not immediately.
     */
    public void setTurnPointInfo(RGTurnPointInfo turnInfo, RGTurnPointInfo secondTurnInfo) {
        this.turnPointInfo = turnInfo;
        this.secondTurnPointInfo = secondTurnInfo;
    }

    public void setWaypointInfo(Waypoint startWaypoint, Waypoint endWaypoint, String wpName) {
        this.startWaypoint = startWaypoint;
        this.endWaypoint = endWaypoint;
        this.waypointName = wpName;
    }

    public void setFilter(int filterType) {
        this.filterType = filterType;
    }

    public void setSelectedOilType(int oilType) {
        this.oilType = oilType;
    }

    public void setMeterTruncation(int meterTruncation) {
        this.meterTruncation = meterTruncation;
    }

    public void setNextTurnRemainDistance(boolean isEnabled) {
        showNextTurnRemainDistance = isEnabled;
    }

    /**
     * Returns the adapter's count, which is one less than turnItems when the header view is
     * present.
     */
    public int getListItemCount() {
        return listAdapter != null ? listAdapter.getItemCount() : 0;
    }

    /**
     * Index 0 is the current item, since filterTurnItems removes passed items from the front.
     */
    public int getCurrentRGTrafficLevel() {
        if (turnItems != null && turnItems.size() > 0) {
            return ((RGTurnByTurnItemInfo) (turnItems.get(0))).TrafficLevel;
        }
        return 0;
    }

    /**
     * Binds one turn item to either a list row or the header. Lookups for optional views may
     * return null, and most uses check for that.
     */
    class TBTItemHolder extends RecyclerView.ViewHolder {
        private final ImageView turnImage;
        private final ImageView trafficIcon;
        private final TextView directionText;
        private final RGNumericControl remainDistanceView;
        private final ImageView trafficBar;
        private final TextView remainTimeText;
        private final ViewGroup rootLayout;
        private final ViewGroup turnRestIconLayout;
        private final ViewGroup restIconLayout;
        private final ImageView restIconImage1;
        private final ImageView restIconImage2;
        private final TextView oilTypeText;
        private final TextView oilDelimiter;
        private final TextView oilPriceText;
        RGTurnByTurnItemInfo turnInfo;
        private String distanceText;
        private final View remainDistanceLayout;

        public TBTItemHolder(View itemView) {
            super(itemView);
            turnImage = itemView.findViewById(R.id.id_list_item_rg_tbt_turn_image);
            trafficIcon = itemView.findViewById(R.id.id_list_item_rg_tbt_traffic_ic_img);
            directionText = itemView.findViewById(R.id.id_list_item_rg_tbt_direct_text);
            remainDistanceView = itemView.findViewById(R.id.id_list_item_rg_tbt_remain_distance);
            trafficBar = itemView.findViewById(R.id.id_list_item_rg_tbt_traffic_bar);
            remainTimeText = itemView.findViewById(R.id.id_list_item_rg_tbt_remain_time_text);
            rootLayout = itemView.findViewById(R.id.id_list_item_rg_tbt_root_layout);
            turnRestIconLayout = itemView.findViewById(R.id.id_list_item_rg_tbt_turn_rest_icon_layout);
            restIconLayout = itemView.findViewById(R.id.id_list_item_rg_tbt_resticon_image_layout);
            restIconImage1 = itemView.findViewById(R.id.id_list_item_rg_tbt_resticon_image1);
            restIconImage2 = itemView.findViewById(R.id.id_list_item_rg_tbt_resticon_image2);
            oilTypeText = itemView.findViewById(R.id.id_list_item_rg_tbt_oil_type_text);
            oilDelimiter = itemView.findViewById(R.id.id_list_item_rg_tbt_oil_delimiter);
            oilPriceText = itemView.findViewById(R.id.id_list_item_rg_tbt_oil_price_text);
            remainDistanceLayout = itemView.findViewById(R.id.id_list_item_rg_tbt_remain_dis_layout);
            // Applies the product typeface to the inflated row, so the item view must be a
            // ViewGroup.
            ProductConfig.setTypeFace((ViewGroup) itemView);
        }

        /**
         * Adds the seconds to the current clock and formats the result in 12-hour English format
         * without a leading zero. For example, 1200 seconds added at 8:45 PM gives "09:05 PM",
         * shown as "9:05 PM".
         */
        private String formatArrivalTime(int secondsFrom) {
            long currentTimeMillis = System.currentTimeMillis();
            Date arrivalDate = new Date(currentTimeMillis + (secondsFrom * 1000));
            SimpleDateFormat arrivalDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String arrivalTimeString = arrivalDateFormat.format(arrivalDate);
            if (arrivalTimeString.startsWith("0"))
                return arrivalTimeString.substring(1);
            return arrivalTimeString;
        }

        /**
         * Recomputes the truncated distance string the same way setTBTInfo does, but without the
         * turn point override. It returns false only when that string matches the one cached at
         * the last bind, and true when nothing was cached or the holder has no distance view.
         */
        public boolean needToUpdate(RGTurnByTurnItemInfo turnInfo, boolean isCurrent) {
            if((turnInfo != null) && (remainDistanceView != null)) {
                int remainDistance = 0;
                if(showNextTurnRemainDistance || isCurrent) {
                    // The difference between the distance left on the route and the item's
                    // TotalDistanceMeter. For example, 5237 - 1200 = 4037, then truncated.
                    remainDistance = mRemainInfo.distanceMeterReal - turnInfo.TotalDistanceMeter;
                } else {
                    remainDistance = turnInfo.CurrentDistanceMeter;
                }
                remainDistance /= meterTruncation;
                remainDistance *= meterTruncation;
                String distanceTextNew = remainDistanceView.getDistanceString(remainDistance);
                if(distanceTextNew.equalsIgnoreCase(distanceText)) {
                    return false;
                }
            }
            return true;
        }

        public void setBackgroundResource(int resId) {
            if(rootLayout != null) {
                rootLayout.setBackgroundResource(resId);
            }
        }

        /**
         * Fills every view of the holder from one item. Rebinding the same object is skipped
         * unless its shown distance string would change, which keeps per-update refreshes cheap.
         */
        public void setTBTInfo(RGTurnByTurnItemInfo turnInfo, boolean isCurrent) {
            if (this.turnInfo == turnInfo) {
                if(!needToUpdate(turnInfo, isCurrent)) {
                    return;
                }
            }

            this.turnInfo = turnInfo;
            // The header always uses the large turn icon. List rows use it only when the product
            // setting asks for it.
            boolean notificationFlag = ProductConfig.RouteGuidanceSettings.UseLargeTurnImageInRGTBTList;
            if (isCurrent)
                notificationFlag = true;
            // With a filter active, rows do not show a turn icon and the turn and rest icon group
            // is hidden. The header is exempt.
            if (filterType == 0 || isCurrent)
                turnImage.setImageResource(turnIconProvider.getTurnIconResource(turnInfo.TurnIcon, notificationFlag));
            else {
                if (turnRestIconLayout != null)
                    turnRestIconLayout.setVisibility(View.GONE);
            }
            // Distance and arrival time are left as they were when no remain info has arrived yet.
            if (mRemainInfo != null) {
                int remainDistance = 0;

                if (showNextTurnRemainDistance || isCurrent) {
                    remainDistance = mRemainInfo.distanceMeterReal - turnInfo.TotalDistanceMeter;
                } else {
                    remainDistance = turnInfo.CurrentDistanceMeter;
                }
                remainDistance /= meterTruncation;
                remainDistance *= meterTruncation;
                // prefer the turn point's own distance when it is close to the computed one
                if (turnPointInfo != null && turnPointInfo.ShapeIdx == turnInfo.ShapeIndex && Math.abs(remainDistance - turnPointInfo.RemainDistanceMeterToTurn) < 1000) {
                    remainDistance = turnPointInfo.RemainDistanceMeterToTurn;
                }
                if (secondTurnPointInfo != null && secondTurnPointInfo.ShapeIdx == turnInfo.ShapeIndex && Math.abs(remainDistance - secondTurnPointInfo.RemainDistanceMeterToTurn) < 1000) {
                    remainDistance = secondTurnPointInfo.RemainDistanceMeterToTurn;
                }
                // The header's distance gets a 9 dp right padding when it exceeds 1000 m.
                // Otherwise padding is reset, since holders are reused.
                if (isCurrent && remainDistance > 1000) {
                    int rightMargin = ObnUiHelper.getPixelFromDIP(RGTBTListControl.this.getContext(), 9);
                    remainDistanceLayout.setPadding(0, 0, rightMargin, 0);
                } else {
                    remainDistanceLayout.setPadding(0, 0, 0, 0);
                }
                remainDistanceView.setDistanceMeter(remainDistance);
                distanceText = remainDistanceView.getDistanceString(remainDistance);
                // A negative distance is still shown. The log is only for diagnosis.
                if (remainDistance < 0) {
                    Log.e("TBT", "remainDist " + remainDistance + " mRemainInfo.distanceMeter " + mRemainInfo.distanceMeter);
                }
                // Remaining seconds to the destination minus the item's TotalTimeSecond gives the
                // seconds until that turn. For example, 1800 - 600 = 1200, shown as the clock time
                // 20 minutes from now.
                int remainTime = mRemainInfo.remainSeconds - turnInfo.TotalTimeSecond;
                remainTimeText.setText(formatArrivalTime(remainTime));
            }

            // Throws if TrafficLevel is outside 0..4.
            int trafficResId = mTrafficLevelResource[turnInfo.TrafficLevel];
            trafficBar.setImageResource(trafficResId);
            String text = null;
            // Label priority: FacilityName on highway items or icon 50, then "far,near"
            // directions, near only, intersection name, far only, and finally the icon's stock
            // string.
            if ((turnInfo.IsHighway || (turnInfo.TurnIcon == 50)) && !TextUtils.isEmpty(turnInfo.FacilityName)) {
                text = turnInfo.FacilityName;
            } else {
                if (!TextUtils.isEmpty(turnInfo.NearDirName)) {
                    if (!TextUtils.isEmpty(turnInfo.FarDirName)) {
                        text = turnInfo.FarDirName + "," + turnInfo.NearDirName;
                    } else {
                        text = turnInfo.NearDirName;
                    }
                } else if (!TextUtils.isEmpty(turnInfo.InterSectionName)) {
                    text = turnInfo.InterSectionName;
                } else if (!TextUtils.isEmpty(turnInfo.FarDirName)) {
                    text = turnInfo.FarDirName;
                } else {
                    text = turnIconProvider.getTurnStringResource(getContext(), turnInfo.TurnIcon);
                }
            }
            // Adds a space after each comma, so "A,B" becomes "A, B". This runs before the
            // waypoint overrides, which are used as they are.
            if(text != null) {
                text = text.replace(",", ", ");
            }
            // For icons 104, 105 and 103, the start, end or via waypoint name replaces the label
            // when it is non-empty.
            if(turnInfo.TurnIcon == 104) {
                if((startWaypoint != null) && (!TextUtils.isEmpty(startWaypoint.Name))) {
                    text = startWaypoint.Name;
                }
            } else if(turnInfo.TurnIcon == 105) {
                if((endWaypoint != null) && (!TextUtils.isEmpty(endWaypoint.Name))) {
                    text = endWaypoint.Name;
                }
            } else if(turnInfo.TurnIcon == 103) {
                if(!TextUtils.isEmpty(waypointName)) {
                    text = waypointName;
                }
            }
            directionText.setText(text);


            // The traffic icon shows the highway service type only for highway items and is hidden
            // otherwise.
            if (trafficIcon != null) {
                if (turnInfo.IsHighway) {
                    trafficIcon.setImageResource(turnIconProvider.getHighwaySvcType(turnInfo.HighwaySVCType, false));
                    trafficIcon.setVisibility(View.VISIBLE);
                } else {
                    trafficIcon.setVisibility(View.GONE);
                }
            }

            // The rest icons, oil type and price are filled only when all three rest icon views
            // exist. Without the two images the layout is just hidden.
            if (restIconLayout != null && restIconImage1 != null && restIconImage2 != null) {
                if (turnInfo.IsHighway) {
                    // Both images are hidden first so that a reused holder does not keep icons
                    // from its previous item.
                    restIconImage1.setVisibility(View.GONE);
                    restIconImage2.setVisibility(View.GONE);

                    int svcCount = 0;
                    if (turnInfo.ServiceAreaSVCType != null) {
                        for (int i = 0; i < turnInfo.ServiceAreaSVCType.length; ++i) {
                            int resId = turnIconProvider.getSAServiceData(turnInfo.ServiceAreaSVCType[i], oilType);
                            if (resId != 0) {
                                if (svcCount == 0) {
                                    restIconImage1.setImageResource(resId);
                                    restIconImage1.setVisibility(View.VISIBLE);
                                } else if (svcCount == 1) {
                                    restIconImage2.setImageResource(resId);
                                    restIconImage2.setVisibility(View.VISIBLE);
                                } else {
                                    // Only the first two non-zero resources are shown. Any after
                                    // that are skipped.
                                    continue;
                                }
                                svcCount++;
                            }
                        }
                    }
                    // The layout stays visible when a price array exists even if it is empty. In
                    // that case no price text is shown.
                    restIconLayout.setVisibility(svcCount > 0 || turnInfo.HighwayOilPriceInfoItems != null ? View.VISIBLE : View.GONE);

                    if(oilPriceText != null) {
                        oilPriceText.setVisibility(View.GONE);
                        if(oilTypeText != null) {
                            oilTypeText.setVisibility(View.GONE);
                        }
                        if(oilDelimiter != null) {
                            oilDelimiter.setVisibility(View.GONE);
                        }
                        // Every entry matching the selected oil type writes to the same views, so
                        // the last match wins.
                        if (turnInfo.HighwayOilPriceInfoItems != null) {
                            boolean oilTypeFallback = oilType == SettingsStore.CAR_OIL_TYPE_HG_GASOLINE;
                            int HgGasolineFallback = 0;
                            // HgGasolineFallback becomes 1 only when an entry of the HG gasoline
                            // type was found.
                            for (int i = 0; i < turnInfo.HighwayOilPriceInfoItems.length; ++i) {
                                if (turnInfo.HighwayOilPriceInfoItems[i].oilType == oilType) {
                                    String oilName = "";
                                    switch(oilType) {
                                        case SettingsStore.CAR_OIL_TYPE_GASOLINE:
                                            oilName = getStringOrEmpty(R.string.str_oil_short_gasoline);
                                            break;
                                        case SettingsStore.CAR_OIL_TYPE_HG_GASOLINE:
                                            HgGasolineFallback = 1;
                                            oilName = getStringOrEmpty(R.string.str_oil_short_hg_gasoline);
                                            break;
                                        case SettingsStore.CAR_OIL_TYPE_DIESEL:
                                            oilName = getStringOrEmpty(R.string.str_oil_short_diesel);
                                            break;
                                        case SettingsStore.CAR_OIL_TYPE_LPG:
                                            oilName = getStringOrEmpty(R.string.str_oil_short_lpg);
                                            break;
                                    }
                                    String price = ObnUiHelper.getDecimalStyleNumber(turnInfo.HighwayOilPriceInfoItems[i].price)
                                            + getContext().getString(R.string.str_money_unit_won);
                                    oilTypeText.setText(oilName);
                                    oilTypeText.setVisibility(View.VISIBLE);
                                    oilPriceText.setText(price);
                                    oilPriceText.setVisibility(View.VISIBLE);
                                    if(oilDelimiter != null) {
                                        oilDelimiter.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // no price for the selected type 4: show the type 1 price instead
                            if(oilTypeFallback && (HgGasolineFallback == 0)) {
                                for (int i = 0; i < turnInfo.HighwayOilPriceInfoItems.length; ++i) {
                                    if (turnInfo.HighwayOilPriceInfoItems[i].oilType == SettingsStore.CAR_OIL_TYPE_GASOLINE) {
                                        String oilName = getStringOrEmpty(R.string.str_oil_short_gasoline);
                                        String price = ObnUiHelper.getDecimalStyleNumber(turnInfo.HighwayOilPriceInfoItems[i].price)
                                                + getContext().getString(R.string.str_money_unit_won);
                                        oilTypeText.setText(oilName);
                                        oilTypeText.setVisibility(View.VISIBLE);
                                        oilPriceText.setText(price);
                                        oilPriceText.setVisibility(View.VISIBLE);
                                        if(oilDelimiter != null) {
                                            oilDelimiter.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    restIconLayout.setVisibility(View.GONE);
                }
            } else if(restIconLayout != null) {
                restIconLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTBTListItemTouched();
        }
    }

    /**
     * Smooth-scrolls the list to position 0. It is posted by the scroll listener after ten seconds
     * and by scrollToBottom.
     */
    Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerView.smoothScrollToPosition(0);
        }
    };
    /**
     * Latest remain info. It is read by both the holders and filterTurnItems, and until it is set
     * no item is shown.
     */
    private RGRemainInfo mRemainInfo;
    private class ListAdapter extends RecyclerView.Adapter<TBTItemHolder> {
        private int lastViewType = -1;

        /**
         * Position 0 gets view type 1 only when a dedicated first-row layout exists. Otherwise
         * every row is type 0, from the default implementation.
         */
        @Override
        public int getItemViewType(int position) {
            if (currentItemLayoutResId != 0) {
                if (position == 0)
                    return 1;
                else
                    return 0;
            }
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public TBTItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
                itemView.setOnClickListener(RGTBTListControl.this);
                TBTItemHolder viewHolder = new TBTItemHolder(itemView);
                // A configured row height replaces the inflated height and also sets the minimum
                // height. The first-row layout is not affected.
                if (ProductConfig.RouteListSettings.TBTListHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = ProductConfig.RouteListSettings.TBTListHeight;
                        itemView.setLayoutParams(layoutParams);
                    }
                    itemView.setMinimumHeight(ProductConfig.RouteListSettings.TBTListHeight);
                }
                return viewHolder;
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(currentItemLayoutResId, parent, false);
                itemView.setOnClickListener(RGTBTListControl.this);
                return new TBTItemHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TBTItemHolder hold, int position) {
            // itemHolders has one slot per item of the full list, so position (at most size - 1)
            // always fits.
            itemHolders[position] = hold;
            // With the header present, position p shows item p + 1 and no list row is current.
            // Otherwise position 0 is the current item. For example, with 5 items and a header,
            // position 0 binds item 1.
            if(nextTurnRemainDistanceEnabled)
                hold.setTBTInfo((RGTurnByTurnItemInfo) turnItems.get(position + 1), false);
            else
                hold.setTBTInfo((RGTurnByTurnItemInfo) turnItems.get(position), position == 0 ? true : false);
            // Rows alternate backgrounds only when both theme drawables are set: odd positions use
            // background1 and even positions background2.
            if(background1ResId != 0 && background2ResId != 0) {
                if (position >= 0 && (position % 2) == 1) {
                    hold.setBackgroundResource(background1ResId);
                } else {
                    hold.setBackgroundResource(background2ResId);
                }
            }
        }

        /**
         * Returns 0 on an empty list, so onBindViewHolder never runs before itemHolders is
         * allocated.
         */
        @Override
        public int getItemCount() {
            if (turnItems == null || turnItems.size() <= 0)
                return 0;
            // the first item is shown in the separate current item view
            if (nextTurnRemainDistanceEnabled)
                return turnItems.size() - 1;
            return turnItems.size();
        }
    }

    /**
     * Click listener for the header view. It scrolls the list back to position 0.
     */
    private View.OnClickListener scrollToTopClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    };

    /**
     * Posts the same runnable as the delayed auto-scroll, so the list smooth-scrolls to position
     * 0.
     */
    public void scrollToBottom() {
        handler.post(scrollToTopRunnable);
    }

    public boolean hasSericeArea() {
        return hasServiceAreaFlag;
    }

    /**
     * Replaces the whole list and resizes the holder cache. A null array gives an empty list.
     */
    public void setTurnByTurnItemInfoList(RGTurnByTurnItemInfo[] info) {
        if(turnItems != null) {
            turnItems.size();
            turnItems.clear();
        }
        if(info != null) {
            turnItems = new CopyOnWriteArrayList(info);
        } else {
            turnItems = new CopyOnWriteArrayList();
        }
        itemHolders = new TBTItemHolder[turnItems.size()];
        if(mRemainInfo != null)
            Log.w("TBT", String.format("setTurnByTurnItemInfoList  mRemainInfo.currenRouteShapeIdx %d", mRemainInfo.currenRouteShapeIdx));
        else
            Log.w("TBT", String.format("setTurnByTurnItemInfoList  mRemainInfo== null"));
        // Only the filter type is applied here, not the shape-index pruning. Nothing is shown or
        // refreshed until a non-negative remain info has been set.
        filterTurnItems(false);
    }

    /**
     * Stores the remain info, then prunes passed items and refreshes. It returns true when at
     * least one item was removed.
     */
    public boolean updateRemainInfo(RGRemainInfo remainInfo) {
        this.mRemainInfo = remainInfo;
        return filterTurnItems(true);
    }

    /**
     * Maps turn icon codes to drawables, with one large and one small variant per code.
     */
    class TurnIconProvider extends NavImageResources {
        public TurnIconProvider() {
        }

        @Override
        public int getTurnIconResource(int icon, boolean largeImage) {
            int resId = 0;
            switch (icon) {
                case 0:
                    resId = largeImage ? R.drawable.r1_0 : R.drawable.tbt_rg2_0;
                    break;

                case 1:
                case 11:
                    resId = largeImage ? R.drawable.r1_1 : R.drawable.tbt_rg2_1;
                    break;

                case 2:
                case 8:
                    resId = largeImage ? R.drawable.r1_2 : R.drawable.tbt_rg2_2;
                    break;
                case 3:
                    resId = largeImage ? R.drawable.r1_3 : R.drawable.tbt_rg2_3;
                    break;
                case 4:
                    resId = largeImage ? R.drawable.r1_4 : R.drawable.tbt_rg2_4;
                    break;
                case 5:
                    resId = largeImage ? R.drawable.r1_5 : R.drawable.tbt_rg2_5;
                    break;

                case 6:
                    resId = largeImage ? R.drawable.r1_6 : R.drawable.tbt_rg2_6;
                    break;

                case 7:
                    resId = largeImage ? R.drawable.r1_7 : R.drawable.tbt_rg2_7;
                    break;

                case 9:
                    resId = largeImage ? R.drawable.r1_9 : R.drawable.tbt_rg2_9;
                    break;

                case 10:
                    resId = largeImage ? R.drawable.r1_10 : R.drawable.tbt_rg2_10;
                    break;

                case 12:
                    resId = largeImage ? R.drawable.r1_12 : R.drawable.tbt_rg2_12;
                    break;

                case 15:
                    resId = largeImage ? R.drawable.r1_15 : R.drawable.tbt_rg2_15;
                    break;
                case 16:
                    resId = largeImage ? R.drawable.r1_16 : R.drawable.tbt_rg2_16;
                    break;
                case 17:
                    resId = largeImage ? R.drawable.r1_17 : R.drawable.tbt_rg2_17;
                    break;
                case 18:
                    resId = largeImage ? R.drawable.r1_18 : R.drawable.tbt_rg2_18;
                    break;
                case 19:
                    resId = largeImage ? R.drawable.r1_19 : R.drawable.tbt_rg2_19;
                    break;
                case 20:
                    resId = largeImage ? R.drawable.r1_20 : R.drawable.tbt_rg2_20;
                    break;
                case 21:
                    resId = largeImage ? R.drawable.r1_21 : R.drawable.tbt_rg2_21;
                    break;
                case 22:
                    resId = largeImage ? R.drawable.r1_22
                            : R.drawable.tbt_rg2_22;
                    break;
                case 23:
                    resId = largeImage ? R.drawable.r1_23
                            : R.drawable.tbt_rg2_23;
                    break;
                case 24:
                    resId = largeImage ? R.drawable.r1_24
                            : R.drawable.tbt_rg2_24;
                    break;
                case 25:
                    resId = largeImage ? R.drawable.r1_25
                            : R.drawable.tbt_rg2_25;
                    break;
                case 26:
                    resId = largeImage ? R.drawable.r1_26 : R.drawable.tbt_rg2_26;
                    break;
                case 27:
                    resId = largeImage ? R.drawable.r1_27 : R.drawable.tbt_rg2_27;
                    break;
                case 28:
                    resId = largeImage ? R.drawable.r1_28 : R.drawable.tbt_rg2_28;
                    break;
                case 29:
                    resId = largeImage ? R.drawable.r1_29 : R.drawable.tbt_rg2_29;
                    break;
                case 30:
                    resId = largeImage ? R.drawable.r1_30 : R.drawable.tbt_rg2_30;
                    break;
                case 31:
                    resId = largeImage ? R.drawable.r1_31 : R.drawable.tbt_rg2_31;
                    break;
                case 32:
                    resId = largeImage ? R.drawable.r1_32 : R.drawable.tbt_rg2_32;
                    break;
                case 33:
                    resId = largeImage ? R.drawable.r1_33 : R.drawable.tbt_rg2_33;
                    break;
                case 34:
                    resId = largeImage ? R.drawable.r1_34 : R.drawable.tbt_rg2_34;
                    break;
                case 35:
                    resId = largeImage ? R.drawable.r1_35 : R.drawable.tbt_rg2_35;
                    break;
                case 36:
                    resId = largeImage ? R.drawable.r1_36 : R.drawable.tbt_rg2_36;
                    break;
                case 37:
                    resId = largeImage ? R.drawable.r1_37 : R.drawable.tbt_rg2_37;
                    break;
                case 38:
                    resId = largeImage ? R.drawable.r1_38 : R.drawable.tbt_rg2_38;
                    break;
                case 39:
                    resId = largeImage ? R.drawable.r1_39 : R.drawable.tbt_rg2_39;
                    break;
                case 40:
                    resId = largeImage ? R.drawable.r1_40 : R.drawable.tbt_rg2_40;
                    break;
                case 41:
                    resId = largeImage ? R.drawable.r1_41
                            : R.drawable.tbt_rg2_41;
                    break;
                case 42:
                    resId = largeImage ? R.drawable.r1_42
                            : R.drawable.tbt_rg2_42;
                    break;
                case 43:
                    resId = largeImage ? R.drawable.r1_43
                            : R.drawable.tbt_rg2_43;
                    break;
                case 44:
                    resId = largeImage ? R.drawable.r1_44
                            : R.drawable.tbt_rg2_44;
                    break;
                case 45:
                    resId = largeImage ? R.drawable.r1_45
                            : R.drawable.tbt_rg2_45;
                    break;
                case 46:
                    resId = largeImage ? R.drawable.r1_46 : R.drawable.tbt_rg2_46;
                    break;
                case 47:
                    resId = largeImage ? R.drawable.r1_47 : R.drawable.tbt_rg2_47;
                    break;
                case 48:
                    resId = largeImage ? R.drawable.r1_48 : R.drawable.tbt_rg2_48;
                    break;
                case 49:
                    resId = largeImage ? R.drawable.r1_49 : R.drawable.tbt_rg2_49;
                    break;
                case 50:
                    resId = largeImage ? R.drawable.r1_50 : R.drawable.tbt_rg2_50;
                    break;
                case 51:
                    resId = largeImage ? R.drawable.r1_51 : R.drawable.tbt_rg2_51;
                    break;
                case 52:
                    resId = largeImage ? R.drawable.r1_52 : R.drawable.tbt_rg2_52;
                    break;
                case 86:
                    resId = (largeImage ? R.drawable.r1_86
                            : R.drawable.tbt_rg2_86);
                    break;
                case 87:
                    resId = (largeImage ? R.drawable.r1_87 : R.drawable.tbt_rg2_87);
                    break;
                case 96:
                    resId = (largeImage ? R.drawable.r1_96 : R.drawable.tbt_rg2_96);
                    break;
                case 97:
                    resId = (largeImage ? R.drawable.r1_1_2 : R.drawable.tbt_rg2_1_2);
                    break;
                case 105:
                    resId = (largeImage ? R.drawable.r1_104 : R.drawable.r2_104);
                    break;
                case 104:
                    resId = (largeImage ? R.drawable.r1_103 : R.drawable.r2_103);
                    break;
                case 103:
                    resId = (largeImage ? R.drawable.r1_105 : R.drawable.tbt_rg2_105);
                    break;
                case 95:
                    resId = (largeImage ? R.drawable.r1_200 : R.drawable.tbt_rg2_200);
                    break;
            }
            if (resId == 0)
                Log.w("ResourceManager", "resource is empty " + icon);
            return resId;
        }
    }

    public void setRGTBTListControListener(TBTListListener listener) {
        this.listener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Single refresh path: it prunes the list, rebinds the header, recomputes the service-area
     * flag and notifies the adapter. biggerThanRemain true prunes passed items, and false applies
     * the filter type and scrolls to the top.
     */
    private boolean filterTurnItems(boolean biggerThanRemain) {
        boolean listChanged = false;
        // Nothing is pruned or redrawn until a remain info with non-negative distanceMeter exists.
        if(mRemainInfo == null || mRemainInfo.distanceMeter < 0)
            return listChanged;
        if(biggerThanRemain) {
            // drop the items already passed on the route
            for(int i = turnItems.size() - 1; i >= 0; --i) {
                RGTurnByTurnItemInfo item = (RGTurnByTurnItemInfo)turnItems.get(i);
                int remainMeter = mRemainInfo.distanceMeter;
                int totalMeter = item.TotalDistanceMeter;
                // Items whose ShapeIndex is at or behind the current route shape index are
                // removed. Iterating from the end keeps the indices of items not yet visited
                // valid.
                if((item.ShapeIndex) <= mRemainInfo.currenRouteShapeIdx) {
                    turnItems.remove(i);
                    listChanged = true;
                }
            }
        } else if(filterType != 0) {
            // Keeps only items whose HighwaySVCType equals the filter. Removal runs from the end
            // for the same index reason.
            for (int i = turnItems.size() - 1; i >= 0; --i) {
                RGTurnByTurnItemInfo item = (RGTurnByTurnItemInfo) turnItems.get(i);
                if (item.HighwaySVCType != filterType) {
                    turnItems.remove(i);
                    listChanged = true;
                }
            }
            try {
                int count = turnItems.size();
                // After filtering, each item after the first gets the gap to the previous kept
                // item. For example, TotalDistanceMeter 12000 then 8000 gives 4000. This value is
                // what non-current rows show when the next-turn distance is off.
                for (int i = 0; i < count; ++i) {
                    if (i > 0) {
                        ((RGTurnByTurnItemInfo) turnItems.get(i)).CurrentDistanceMeter
                                = ((RGTurnByTurnItemInfo) turnItems.get(i - 1)).TotalDistanceMeter - ((RGTurnByTurnItemInfo) turnItems.get(i)).TotalDistanceMeter;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The header always shows the first remaining item as current.
        if ((turnItems != null && turnItems.size() > 0) &&
                currentItemHolder != null) {
            currentItemHolder.setTBTInfo((RGTurnByTurnItemInfo) turnItems.get(0), true);
        }
        // Reset before scanning, so the flag reflects only the items left after this pass.
        hasServiceAreaFlag = false;
        if(turnItems != null) {
            for(RGTurnByTurnItemInfo item : (CopyOnWriteArrayList<RGTurnByTurnItemInfo>)turnItems) {
                if(item.HighwaySVCType == 3) {
                    hasServiceAreaFlag = true;
                }
            }
        }
        // Refreshes every row. Holders whose item and distance string are unchanged return early
        // from setTBTInfo.
        listAdapter.notifyDataSetChanged();
        // Only a new list or filter resets the scroll position. Regular remain updates leave it
        // alone.
        if(!biggerThanRemain) {
            recyclerView.smoothScrollToPosition(0);
        }
        return listChanged;
    }

    /**
     * Returns "" when the view has no context instead of resolving the string.
     */
    String getStringOrEmpty(int resId) {
        Context context= null;
        String res = "";
        if((context = getContext()) != null) {
            res = context.getString(resId);
        }
        return res;
    }
}
