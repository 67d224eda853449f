/*
 * Shows a popup with up to five recent destinations, home and office shortcuts with estimated
 * travel times, a "more" entry and a close button, and passes the user's choice to a
 * RecentListListener. newInstance stores the start location and auto-close seconds as arguments,
 * and onCreateView reads them and binds the views. onCreateView then asks FavoriteDestinationApi
 * for recent destinations, which fill the row views in a callback, and calls loadFavoriteRoutes,
 * which fetches home and office and asks RoutePlanner for route summaries to show their times.
 * Clicks go through onClick, which forwards the chosen item and dismisses. A Handler-posted
 * auto-close and the shared dismissed flag keep late route callbacks from touching views after the
 * dialog is gone.
 */
package com.selbetix.obn.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.FavoriteDestinationApi;
import app.api.LocationHelper;
import app.api.RoutePlanner;
import app.listener.RoutePlanListener;
import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rp.RouteInfo;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.List;
import app.calvevel.ProductConfig;

/**
 * Acts as its own click handler for every button and as a NaviEventHub listener between onAttach
 * and onDetach, so hub events can close it.
 */
public class RecentListDialogFragment extends DialogFragment implements View.OnClickListener, NaviEventHub.ActivityActionListener {
    /**
     * Argument key for the auto-close delay in seconds, written by newInstance and read in
     * onCreateView.
     */
    public static final String ARGUMENTS_AUTO_CLOSE_TIME = "ARGUMENTS_AUTO_CLOSE_TIME";
    /**
     * Argument key for the start location that route summaries to home and office are measured
     * from.
     */
    public static final String ARGUMENTS_LOCATION = "ARGUMENTS_LOCATION";
    private Location location;
    private Button closeButton;
    private RecentListListener listener;
    private FavoriteItem homeFavorite;
    private FavoriteItem companyFavorite;
    private RoutePlanner rpController;
    /**
     * Replaced wholesale by the recent-destination callback, which may set it to null;
     * selectRecentDestination checks for that.
     */
    private List recentDestinations = new ArrayList();
    /**
     * Holds five row holders whose positions 0 to 4 match row buttons 1 to 5 and the indexes
     * onClick passes to selectRecentDestination.
     */
    private ArrayList recentItemViews = null;
    private RelativeLayout moreButton = null;
    private LinearLayout contentLayout = null;
    private RelativeLayout homeButton = null;
    private TextView homeTimeText = null;
    private RelativeLayout companyButton = null;
    private TextView companyTimeText = null;
    private FavoriteDestinationApi userDataController;
    /**
     * Set when the dialog is closed by the timer or its view is destroyed; route callbacks check
     * it before writing to views.
     */
    private boolean dismissed = false;
    /**
     * Seconds, not milliseconds; 0 or less means the dialog never closes on its own.
     */
    private int autoCloseTime = 0;
    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment, so the
     * auto-close runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Sets dismissed before dismissing so any route result that arrives afterwards skips its view
     * updates; a failure while dismissing is printed and otherwise ignored.
     */
    Runnable autoCloseRunnable = new Runnable() {
        public void run() {
            RecentListDialogFragment.this.dismissed = true;
            try {
                RecentListDialogFragment.this.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Requests only the home and office favorites, then, for each one with a valid guide location,
     * enables its button and asks the route controller for a summary from the start location.
     * Invalid or missing entries leave their button disabled. Does nothing when the user data
     * controller is absent.
     */
    private void loadFavoriteRoutes() {
        if (this.userDataController != null) {
            Bundle argument = new Bundle();
            argument.putBoolean(FavoriteDestinationApi.OPTION_FAVORITE_ONLY_HOME_OFFICE, true);
            FavoriteDestinationApi.FavoriteListListener listener = new FavoriteDestinationApi.FavoriteListListener() {
                public void onFavoriteListResult(boolean isSuccess, int count, List<FavoriteItem> favoritItems) {
                    // The callback takes the entry at index 0 as home and the one at index 1 as
                    // office; either may be null, which disables that button below.
                    RecentListDialogFragment.this.homeFavorite = favoritItems.get(0);
                    RecentListDialogFragment.this.companyFavorite = favoritItems.get(1);
                    LocationHelper uitlController = EngineManager.getInstance().getUtilsController();
                    // Without the utils controller no favorite location can be checked, so the
                    // dialog closes instead of showing unvalidated shortcuts.
                    if (uitlController == null) {
                        RecentListDialogFragment.this.dismissAllowingStateLoss();
                        return;
                    }
                    if ((RecentListDialogFragment.this.homeFavorite != null) && (uitlController.checkValidLocation(RecentListDialogFragment.this.homeFavorite.GuideLocation))) {
                        RecentListDialogFragment.this.homeButton.setEnabled(true);
                        // Without the route controller no travel time is requested, and the
                        // office entry below is still handled.
                        if (RecentListDialogFragment.this.rpController != null) {
                        RoutePlanListener l = new RoutePlanListener() {
                            public void onRouteSelected(int nSelectIndex) {
                            }

                            public void onRouteCleared() {
                            }

                            public void onRPRequesting(int routeType, int requestId) {
                            }

                            public void onRPError(int nRPID, int msg, String error) {
                            }

                            public void onRPEnded(int routeType, boolean bSuccess, int periodCode, RouteInfo[] routeInfo) {
                                // The summary arrives after the request returns, possibly after
                                // the dialog closed, so the late result is dropped rather than
                                // written to discarded views.
                                if (RecentListDialogFragment.this.dismissed) {
                                    return;
                                }
                                if (routeInfo != null) {
                                    // Only the first route's estimate is shown; ObnUiHelper turns
                                    // its seconds into display text.
                                    RecentListDialogFragment.this.homeTimeText.setText(ObnUiHelper.getElapsedTimeString(RecentListDialogFragment.this.getContext(), routeInfo[0].EstimatedTimeSecond));
                                    RecentListDialogFragment.this.homeTimeText.setVisibility(View.VISIBLE);
                                }
                            }

                            public void onGoalInfoChanged(Location goalLocation, String goalName) {
                            }

                            public void onStartInfoChanged(Location goalLocation, String goalName) {
                            }

                            public void onWaypointInfoChanged(int index, Waypoint waypiontPoi) {
                            }

                            public void onWaypointRemoved(int waypointCount) {
                            }
                        };
                        // Start is the location given to newInstance, goal is the home guide
                        // location; the answer comes back through onRPEnded above.
                        RecentListDialogFragment.this.rpController.requestRPSummary(RecentListDialogFragment.this.location, RecentListDialogFragment.this.homeFavorite.GuideLocation, null, l);
                        }
                    } else {
                        RecentListDialogFragment.this.homeButton.setEnabled(false);
                    }
                    if ((RecentListDialogFragment.this.companyFavorite != null) && (uitlController.checkValidLocation(RecentListDialogFragment.this.companyFavorite.GuideLocation))) {
                        RecentListDialogFragment.this.companyButton.setEnabled(true);
                        // Returning ends the callback, and since the office step is last this only
                        // skips the office time request while keeping the button enabled.
                        if (RecentListDialogFragment.this.rpController == null) {
                            return;
                        }
                        RoutePlanListener l = new RoutePlanListener() {
                            public void onRouteSelected(int nSelectIndex) {
                            }

                            public void onRouteCleared() {
                            }

                            public void onRPRequesting(int routeType, int requestId) {
                            }

                            public void onRPError(int nRPID, int msg, String error) {
                            }

                            public void onRPEnded(int routeType, boolean bSuccess, int periodCode, RouteInfo[] routeInfo) {
                                // Same late-result guard as for home.
                                if (RecentListDialogFragment.this.dismissed) {
                                    return;
                                }
                                if (routeInfo != null) {
                                    RecentListDialogFragment.this.companyTimeText.setText(ObnUiHelper.getElapsedTimeString(RecentListDialogFragment.this.getContext(), routeInfo[0].EstimatedTimeSecond));
                                    RecentListDialogFragment.this.companyTimeText.setVisibility(View.VISIBLE);
                                }
                            }

                            public void onGoalInfoChanged(Location goalLocation, String goalName) {
                            }

                            public void onStartInfoChanged(Location goalLocation, String goalName) {
                            }

                            public void onWaypointInfoChanged(int index, Waypoint waypiontPoi) {
                            }

                            public void onWaypointRemoved(int waypointCount) {
                            }
                        };
                        // Same request as for home, with the office guide location as goal; its
                        // time goes to companyTimeText.
                        RecentListDialogFragment.this.rpController.requestRPSummary(RecentListDialogFragment.this.location, RecentListDialogFragment.this.companyFavorite.GuideLocation, null, l);
                    } else {
                        RecentListDialogFragment.this.companyButton.setEnabled(false);
                    }
                }
            };
            // Results are delivered to the listener defined above, which also needs the home and
            // office views already bound.
            userDataController.getFavoriteItems(argument, listener);
        }
    }

    /**
     * Only newInstance sets the listener; it is not stored in the arguments, so an instance the
     * framework recreates has none and the selection methods then just close the dialog.
     */
    private void setListener(final RecentListListener listener) {
        this.listener = listener;
    }

    /**
     * Packs location and auto-close seconds into arguments so onCreateView can read them; openTime
     * of 0 disables auto-close.
     */
    public static RecentListDialogFragment newInstance(Location location, int openTime, RecentListListener listener) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENTS_LOCATION, location);
        args.putInt(ARGUMENTS_AUTO_CLOSE_TIME, openTime);
        RecentListDialogFragment dialog = new RecentListDialogFragment();
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * When the recent list is null the dialog closes without notifying the listener; rows past the
     * end of the list are disabled by the recent-destination callback, so they cannot be clicked.
     */
    private void selectRecentDestination(int nIndex) {
        if (this.recentDestinations != null) {
            RecentDestItem recentDestination = (RecentDestItem) this.recentDestinations.get(nIndex);
            if (this.listener != null) {
                this.listener.onNeedToRP(recentDestination);
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * A null favorite, for example when home was never loaded, closes the dialog without a route
     * request.
     */
    private void selectFavorite(FavoriteItem aFavorite) {
        if ((this.listener != null) && (aFavorite != null)) {
            this.listener.onNeedToRP(aFavorite);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Registration is paired with removal in onDetach so the hub holds no reference after the
     * fragment leaves its activity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        NaviEventHub.getInstance().addActivityActionListener(this);
    }

    /**
     * Maps view IDs to actions: row buttons 1 to 5 select recent indexes 0 to 4, more opens the
     * full list, home and office select their favorites, close only dismisses.
     */
    public void onClick(View view) {
        int nID = view.getId();
        if (nID == R.id.id_popup_dialog_fragment_recentlist_1_btn) {
            selectRecentDestination(0);
        } else if (nID == R.id.id_popup_dialog_fragment_recentlist_2_btn) {
            selectRecentDestination(1);
        } else if (nID == R.id.id_popup_dialog_fragment_recentlist_3_btn) {
            selectRecentDestination(2);
        } else if (nID == R.id.id_popup_dialog_fragment_recentlist_4_btn) {
            selectRecentDestination(3);
        } else if (nID == R.id.id_popup_dialog_fragment_recentlist_5_btn) {
            selectRecentDestination(4);
        } else if (nID == R.id.id_popup_dialog_fragment_recentlist_more_btn) {
            if (this.listener != null) {
                this.listener.onNeedToGoRecentList();
            }
            dismissAllowingStateLoss();
        } else if (nID == R.id.id_popup_dialog_fragment_recentlist_home_btn) {
            selectFavorite(this.homeFavorite);
        } else if (nID == R.id.id_popup_dialog_fragment_recentlist_company_btn) {
            selectFavorite(this.companyFavorite);
        } else if (nID == R.id.id_popup_dialog_fragment_close_button) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Reads the controllers and arguments, removes the dialog title and frame, binds all views,
     * then starts the recent and favorite loads and the auto-close timer; the loads come after
     * binding because their callbacks write to these views.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.userDataController = EngineManager.getInstance().getUserDataController();
        this.rpController = EngineManager.getInstance().getRPController();

        Bundle args = getArguments();

        this.location = ((Location) args.getParcelable(ARGUMENTS_LOCATION));
        this.autoCloseTime = args.getInt(ARGUMENTS_AUTO_CLOSE_TIME);

        // FEATURE_NO_TITLE must be requested before the dialog's content is set, which is why it
        // happens here rather than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, so only the inflated layout is visible and not the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.popup_recent_list_dialog_fragment, container, false);

        // 집 버튼
        this.homeButton = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_home_btn));
        this.homeTimeText = ((TextView) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_home_time));
        // Time labels stay hidden until a route summary arrives for that favorite.
        this.homeTimeText.setVisibility(View.GONE);
        // 회사 버튼
        this.companyButton = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_company_btn));
        this.companyTimeText = ((TextView) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_company_time));
        this.companyTimeText.setVisibility(View.GONE);

        this.homeButton.setOnClickListener(this);
        this.companyButton.setOnClickListener(this);

        // 최근목적지 버튼
        this.recentItemViews = new ArrayList(6);

        // One holder per on-screen row; their click listeners are set later in the
        // recent-destination callback, not here.
        for (int i = 0; i < 5; i++) {
            RecentItemViews items = new RecentItemViews();
            this.recentItemViews.add(items);
        }

        ((RecentItemViews) this.recentItemViews.get(0)).button = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_1_btn));
        ((RecentItemViews) this.recentItemViews.get(0)).nameText = ((TextView) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_1_text_1));

        ((RecentItemViews) this.recentItemViews.get(1)).button = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_2_btn));
        ((RecentItemViews) this.recentItemViews.get(1)).nameText = ((TextView) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_2_text_1));

        ((RecentItemViews) this.recentItemViews.get(2)).button = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_3_btn));
        ((RecentItemViews) this.recentItemViews.get(2)).nameText = ((TextView) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_3_text_1));

        ((RecentItemViews) this.recentItemViews.get(3)).button = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_4_btn));
        ((RecentItemViews) this.recentItemViews.get(3)).nameText = ((TextView) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_4_text_1));

        ((RecentItemViews) this.recentItemViews.get(4)).button = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_5_btn));
        ((RecentItemViews) this.recentItemViews.get(4)).nameText = ((TextView) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_5_text_1));

        // 더보기 버튼
        this.moreButton = ((RelativeLayout) view.findViewById(R.id.id_popup_dialog_fragment_recentlist_more_btn));
        // More and close work even before any data has loaded.
        this.moreButton.setOnClickListener(this);

        this.closeButton = ((Button) view.findViewById(R.id.id_popup_dialog_fragment_close_button));
        this.closeButton.setOnClickListener(this);

        // Asks for the first page of eight recent destinations, of which only as many as there are
        // rows, five, are shown.
        if (this.userDataController != null) {

            Bundle options = new Bundle();
            options.putInt(FavoriteDestinationApi.OPTION_PAGE, 1);
            options.putInt(FavoriteDestinationApi.OPTION_COUNT, 8);

            FavoriteDestinationApi.RecentDestinationListListener recentListHistoryListener = new FavoriteDestinationApi.RecentDestinationListListener() {
                public void onRecentDestinationListResult(boolean isSuccess, int count, List<RecentDestItem> historyItems) {
                    RecentListDialogFragment.this.recentDestinations = historyItems;
                    if (RecentListDialogFragment.this.recentDestinations != null) {
                        int nMaxCount = RecentListDialogFragment.this.recentDestinations.size();
                        int nItemCount = RecentListDialogFragment.this.recentItemViews.size();
                        // Every row is first reset to a disabled placeholder, then enabled with a
                        // name if an item exists; for example with three items rows 0 to 2 show
                        // names and rows 3 and 4 stay disabled placeholders.
                        for (int i = 0; i < nItemCount; i++) {
                            ((RecentItemViews) RecentListDialogFragment.this.recentItemViews.get(i)).button.setOnClickListener(RecentListDialogFragment.this);
                            ((RecentItemViews) RecentListDialogFragment.this.recentItemViews.get(i)).button.setEnabled(false);
                            ((RecentItemViews) RecentListDialogFragment.this.recentItemViews.get(i)).nameText.setText(R.string.str_recent_destination);
                            ((RecentItemViews) RecentListDialogFragment.this.recentItemViews.get(i)).nameText.setEnabled(false);
                            // Rows beyond the list length keep the placeholder text and stay
                            // disabled, so no click can ask for a missing index.
                            if (i < nMaxCount) {
                                ((RecentItemViews) RecentListDialogFragment.this.recentItemViews.get(i)).button.setEnabled(true);
                                ((RecentItemViews) RecentListDialogFragment.this.recentItemViews.get(i)).nameText.setText(((RecentDestItem) RecentListDialogFragment.this.recentDestinations.get(i)).getNameWithBranch());
                                ((RecentItemViews) RecentListDialogFragment.this.recentItemViews.get(i)).nameText.setEnabled(true);
                            }
                        }
                    }
                }
            };
            this.userDataController.getRecentDestinationItems(options, recentListHistoryListener);
        }
        // Cleared here because onDestroyView sets it, so a new view of the same fragment still
        // accepts results from its own requests.
        this.dismissed = false;

        // Runs after the views are bound because its callback enables buttons and sets time
        // labels.
        loadFavoriteRoutes();

        if (this.autoCloseTime > 0) {
            // Converts seconds to milliseconds, for example 5 becomes 5000.
            this.handler.postDelayed(this.autoCloseRunnable, this.autoCloseTime * 1000);
        }
        // Applies the product typeface to the whole inflated view tree.
        ProductConfig.setTypeFace((ViewGroup) view);
        return view;
    }

    /**
     * Cancels a pending auto-close, drops the controllers and sets dismissed so route results
     * still in flight skip their view updates.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.handler.removeCallbacks(this.autoCloseRunnable);
        this.userDataController = null;
        this.rpController = null;
        this.dismissed = true;
    }

    /**
     * Removes the hub registration made in onAttach.
     */
    public void onDetach() {
        super.onDetach();
        NaviEventHub.getInstance().removeActivityActionListener(this);
    }

    /**
     * Adds the fragment in its own transaction and commits allowing state loss, so showing it
     * after the activity saved its state does not throw an IllegalStateException.
     */
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns the transaction's commit identifier from the base implementation.
     */
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Hub events other than onStartIds are ignored by this dialog.
     */
    public void onAlert() {
    }

    public void onRequestMoveBack() {
    }

    public void onScreenOff() {
    }

    /**
     * Closes the popup when this hub event fires; any exception from dismissing is silently
     * discarded.
     */
    public void onStartIds() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public void onStopIds() {
    }

    public void onTouch() {
    }

    public void onWakeupIDS() {
    }

    /**
     * Receives the user's choice: onNeedToGoRecentList for the more button, onNeedToRP with the
     * picked recent destination or favorite.
     */
    public static abstract interface RecentListListener {
        public abstract void onNeedToGoRecentList();

        public abstract void onNeedToRP(POIItem aPOIItem);
    }

    /**
     * Pairs a row's clickable layout with its name label; both are filled in onCreateView.
     */
    class RecentItemViews {
        RelativeLayout button = null;
        TextView nameText = null;

        RecentItemViews() {
        }
    }
}
