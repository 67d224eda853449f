/*
 * Shows one traffic menu as a grid, loads its entries through the engine's traffic controller, and
 * reports progress, errors and taps to a host listener. onActivityCreated reads the name, menu
 * code and column count from the arguments, or from the copy saved by onSaveInstanceState. It then
 * builds the adapter and grid, and either requests data or redraws the list the retained instance
 * still holds. The result callback copies the items into mTrafficInfoItemList, which the adapter
 * and view holders read directly. A row tap opens a submenu or a summary depending on the item
 * type, while the detour button sends only that item.
 */
package com.selbetix.obn.ui.traffic.list;

import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.common.TrafficInfoItem;
import com.selbetix.obn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement TrafficSummaryListListener, and the arguments should come from
 * newInstance; without any argument bundle no adapter or layout manager is set up.
 */
public class TrafficSummaryListFragment2 extends BaseFragment {
    public static final String ARGUMENTS_NAME = "traffic_name";
    public static final String ARGUMENTS_MENU_CODE = "traffic_menucode";
    public static final String ARGUMENTS_LIST_COLUMN_COUNT = "ARGUMENTS_LIST_COLUMN_COUNT";
    public static final String ARGUMENTS_MERGE_DETOUR_ITEM = "ARGUMENTS_MERGE_DETOUR_ITEM";


    private TrafficSummaryListListener mListener;
    /**
     * Taken from the engine once, when the fragment object is constructed, and kept with the
     * retained instance.
     */
    protected TrafficSummaryApi mTrafficController = EngineManager.getInstance().getTrafficController();

    private String trafficName;
    private int menuCode;
    private int columnCount;

    protected Context mContext;

    /**
     * Written only by the menu result callback and null until the first successful load; because
     * the instance is retained it survives activity recreation.
     */
    protected ArrayList<TrafficInfoItem> mTrafficInfoItemList;

    private RecyclerView recyclerView;
    private TrafficSummaryAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Binds the host as listener at attach time; a host that does not implement the
            // interface fails at once with a message naming it.
            mListener = (TrafficSummaryListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TrafficSummaryListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and so the loaded item list, across activity recreation, which lets
        // onActivityCreated skip a reload.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contanier, Bundle saveInstanceState) {
        View root = inflater.inflate(R.layout.grid_recycler_view, contanier, false);

        // get list view
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bd;
        // A fresh start reads the arguments directly, while a recreation reads the copy stored
        // under "ARGUMENT_BUNDLE" by onSaveInstanceState.
        if (savedInstanceState == null) {
            bd = getArguments();
        } else {
            bd = savedInstanceState.getBundle("ARGUMENT_BUNDLE");
        }
        if (bd != null) {
            this.trafficName = bd.getString(ARGUMENTS_NAME);
            this.menuCode = bd.getInt(ARGUMENTS_MENU_CODE);
            // A missing column count defaults to 1, which gives a single-column list.
            this.columnCount = bd.getInt(ARGUMENTS_LIST_COLUMN_COUNT, 1);
            mContext = getActivity();
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(ResourceIds.list_item_poi_layout, outValue, true);

            adapter = new TrafficSummaryAdapter();

            recyclerView.setAdapter(adapter);
            // A column count of 2, for example, places two items on each row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            //Data Request
            if (mTrafficInfoItemList == null || mTrafficInfoItemList.size() == 0) {
                // A null or empty list, from a first start or an earlier failed load, triggers a
                // fresh request; otherwise the retained items are shown again without a new
                // request.
                loadTrafficSummaryList();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the original arguments under the key onActivityCreated reads back.
        outState.putBundle("ARGUMENT_BUNDLE", getArguments());
    }

    public void setTrafficSummaryListListener(TrafficSummaryListListener listener) {
        mListener = listener;
    }

    /**
     * Builds the fragment with the bundle that onActivityCreated later unpacks into trafficName,
     * menuCode and columnCount.
     */
    public static TrafficSummaryListFragment2 newInstance(String trafficname, int menucode, int columnCount) {
        final Bundle arguments = new Bundle();

        arguments.putString(ARGUMENTS_NAME, trafficname);
        arguments.putInt(ARGUMENTS_MENU_CODE, menucode);
        arguments.putInt(ARGUMENTS_LIST_COLUMN_COUNT, columnCount);

        final TrafficSummaryListFragment2 fragment = new TrafficSummaryListFragment2();
        fragment.setArguments(arguments);

        return fragment;
    }

    public String getName() {
        return this.trafficName;
    }

    public void loadTrafficSummaryList() {
        if (mListener != null) {
            // Tells the host a request is starting before the asynchronous call is made.
            mListener.onTrafficMenuRequested();
        }

        // Every outcome of the callback ends, when a listener is set, in exactly one of
        // onTrafficMenuReceived or onTrafficMenuError.
        mTrafficController.getTrafficInfoMenu(menuCode, new TrafficSummaryApi.TrafficInfoMenuListener() {
            @Override
            public void onTrafficInfoMenuResult(boolean isSuccess, int resultCode, List<TrafficInfoItem> list) {
                if (isSuccess) {
                    // Success needs the flag, a zero code and a non-empty list. An empty or null
                    // list is reported as an error carrying resultCode, which may then be 0.
                    if (resultCode == 0 && list != null && list.size() != 0) {
                        if (mListener != null) {
                            mListener.onTrafficMenuReceived();
                        }

                        if (mTrafficInfoItemList == null) {
                            // The first result is copied into a new list, and later results
                            // replace the contents of this same list object in place.
                            mTrafficInfoItemList = new ArrayList<>(list);
                        } else {
                            mTrafficInfoItemList.clear();
                            mTrafficInfoItemList.addAll(list);
                        }

                        // Redraws every row, since the whole content may have changed.
                        adapter.notifyDataSetChanged();
                    } else {
                        if (mListener != null) {
                            mListener.onTrafficMenuError(resultCode);
                        }
                    }
                } else { // 서버 오류
                    if (mListener != null) {
                        mListener.onTrafficMenuError(resultCode);
                    }
                }
            }
        });
    }

    public interface TrafficSummaryListListener {
        void onTrafficSummaryItemClicked(int position, ArrayList<TrafficInfoItem> trafficList, boolean detour);

        void onTrafficMenuItemClicked(String name, int menuCode);

        void onTrafficMenuRequested();

        void onTrafficMenuReceived();

        void onTrafficMenuError(int nError);
    }

    /**
     * Reads the enclosing fragment's mTrafficInfoItemList directly, so it shows whatever the last
     * successful load stored.
     */
    public class TrafficSummaryAdapter extends RecyclerView.Adapter<TrafficSummaryViewHolder> {

        @Override
        public TrafficSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getThemeResourceId(ResourceIds.traffic_list_item_layout), parent, false);
            TrafficSummaryViewHolder holder = new TrafficSummaryViewHolder(v);

            return holder;
        }

        @Override
        public void onBindViewHolder(final TrafficSummaryViewHolder holder, final int position) {
            // Guards against binding before any data has arrived.
            if (mTrafficInfoItemList != null) {
                TrafficInfoItem item = mTrafficInfoItemList.get(position);

                holder.titleText.setText(item.Name);

                // The detour button appears only for items with DetourExist; GONE, unlike
                // INVISIBLE, also frees its space in the row layout.
                if (item.DetourExist) {
                    holder.detourButton.setVisibility(View.VISIBLE);
                } else {
                    holder.detourButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first successful load.
            return mTrafficInfoItemList != null ? mTrafficInfoItemList.size() : 0;
        }
    }

    /**
     * One click listener serves both the row and its detour button and tells them apart by view
     * id.
     */
    public class TrafficSummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        Button detourButton;

        TrafficSummaryViewHolder(View v) {
            super(v);

            titleText = (TextView) v.findViewById(R.id.id_list_item_trafficsum_text);
            detourButton = (Button) v.findViewById(R.id.id_trafficsum_list_item_detour_btn);

            v.setOnClickListener(this);
            detourButton.setOnClickListener(this);
            ProductConfig.setTypeFace((ViewGroup) v);
        }

        @Override
        public void onClick(View v) {
            // Skips taps on a holder that no longer has an adapter position, for example while it
            // is being removed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == R.id.id_trafficsum_list_item_detour_btn) {
                if (mListener != null) {
                    TrafficInfoItem item = mTrafficInfoItemList.get(getAdapterPosition());

                    // Wraps the single item in a new list and reports it at position 0 with detour
                    // set, so the receiver sees only this entry.
                    ArrayList<TrafficInfoItem> merged = new ArrayList<>();
                    merged.add(item);

                    mListener.onTrafficSummaryItemClicked(0, merged, true);
                }
            } else {
                if (mListener != null) {
                    TrafficInfoItem item = mTrafficInfoItemList.get(getAdapterPosition());

                    // Type 0 opens a submenu named by the item, type 1 opens the summary at this
                    // position within the full list, and any other type does nothing.
                    if (item.Type == 0) {
                        mListener.onTrafficMenuItemClicked(item.Name, item.MenuCode);
                    } else if (item.Type == 1) {
                        mListener.onTrafficSummaryItemClicked(getAdapterPosition(), mTrafficInfoItemList, false);
                    }
                }
            }
        }
    }
}
