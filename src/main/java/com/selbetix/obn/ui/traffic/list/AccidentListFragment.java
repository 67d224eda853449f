/*
 * Shows accident information as a grid in one of two modes chosen by the arguments. The main mode
 * asks the traffic controller for all accidents, counts them per type and shows one menu entry per
 * type with its count, disabling entries whose count is zero. A click in main mode filters the
 * loaded list by type and hands it to the listener, which can open a fragment in category mode.
 * Category mode lists the titles of the accidents it was given and reports the clicked accident.
 * The listener comes from the hosting context in onAttach, before onActivityCreated uses it.
 */
package com.selbetix.obn.ui.traffic.list;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;
import app.api.TrafficSummaryApi;
import app.calvevel.EngineManager;

import android.content.Context;
import android.os.Bundle;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.base.grid.GridRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

public class AccidentListFragment extends GridRecyclerFragment implements GridAdapter.OnItemClickListener {

    public static final String ARGUMENT_ACCIDENT_LIST = "accident_list";
    public static final String ARGUMENT_ACCIDENT_CATEGORY_NAME = "accident_category_name";
    public static final String ARGUMENT_ACCIDENT_CATEGORY_TYPE = "accident_category_type";
    /**
     * The grid shows this many columns; it is read from getArguments() in both modes.
     */
    public static final String ARGUMENT_ACCIDENT_LIST_COLUMN_COUNT = "ARGUMENT_ACCIDENT_LIST_COLUMN_COUNT";

    /**
     * Selects the mode: MENU_TYPE_MAIN for the per-type overview, MENU_TYPE_CATEGORY for the
     * titles of one category's accidents.
     */
    private static final String ARGUMENT_MENU_TYPE = "menu_type";

    private static final int MENU_TYPE_MAIN = 0;
    private static final int MENU_TYPE_CATEGORY = 1;

    private int mAccidentCategoryType;

    private String mTypeName;

    protected Context mContext;
    /**
     * Fetched once when the instance is constructed; with setRetainInstance(true) the same
     * instance and controller are kept across activity recreation.
     */
    protected TrafficSummaryApi mTrafficController = EngineManager.getInstance().getTrafficController();
    /**
     * In main mode this holds every accident from the last successful fetch. In category mode it
     * holds only the accidents that have a title, in display order, so a click index maps straight
     * to an entry.
     */
    protected List<AccidentData> mAccidentDataList;
    protected AccidentsListListener mListener;

    private GridAdapter mGridAdapter;
    private int mMenuType = MENU_TYPE_MAIN;

    /**
     * Main-mode instance: no list is passed, because the data is fetched in onActivityCreated.
     */
    public static AccidentListFragment newInstance(int columnCount) {
        Bundle args = new Bundle();
        AccidentListFragment fragment = new AccidentListFragment();
        args.putInt(ARGUMENT_MENU_TYPE, MENU_TYPE_MAIN);
        args.putInt(ARGUMENT_ACCIDENT_LIST_COLUMN_COUNT, columnCount);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Category-mode instance for one accident type; name becomes the value returned by
     * getTypeName, and the list supplies the rows.
     */
    public static AccidentListFragment newInstance(int type, String name, ArrayList<AccidentData> accidentDataList, int columnCount) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_MENU_TYPE, MENU_TYPE_CATEGORY);
        args.putInt(ARGUMENT_ACCIDENT_CATEGORY_TYPE, type);
        args.putString(ARGUMENT_ACCIDENT_CATEGORY_NAME, name);
        args.putParcelableArrayList(ARGUMENT_ACCIDENT_LIST, accidentDataList);
        args.putInt(ARGUMENT_ACCIDENT_LIST_COLUMN_COUNT, columnCount);

        AccidentListFragment fragment = new AccidentListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public String getTypeName(){
        return mTypeName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        Bundle bundle;
        // A fresh start reads the arguments, while a recreation uses the arguments saved by
        // onSaveInstanceState under "bundle". Only the mode is taken from this bundle; the
        // remaining values come from getArguments().
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState.getBundle("bundle");
        }

        if (bundle != null) {
            mMenuType = bundle.getInt(ARGUMENT_MENU_TYPE);
            int columnCount = getArguments().getInt(ARGUMENT_ACCIDENT_LIST_COLUMN_COUNT);

            mGridAdapter = new GridAdapter(getActivity(), columnCount);

            mGridAdapter.setLayoutInfo(
                    getThemeResourceId(ResourceIds.traffic_list_item_layout)
                    , R.id.id_list_item_trafficsum_text, 0, false, R.id.id_trafficsum_list_item_arrow);

            mGridAdapter.setOnItemClickListener(this);
            setAdapter(mGridAdapter);

            if(mMenuType == MENU_TYPE_MAIN){
                mTypeName = getStringOrEmpty(R.string.str_traffic_category_accident);
                // The fetch starts only when a listener is set. onAttach sets one or throws, so
                // this holds once the fragment is attached.
                if (mListener != null) {
                    mListener.onAccidentsListRequested();
                    mTrafficController.getAccidentData(new TrafficSummaryApi.AccidentsResultListener() {
                        @Override
                        public void onAccidentsDataResult(boolean success, int errorCode, final List<AccidentData> accidentData) {
                            // The result can arrive after the fragment is detached, and touching
                            // resources or the adapter then would fail, so the result is dropped.
                            if (isAdded() == false) return;
                            // A successful call that returns a null or empty list is reported as
                            // an error too, with the errorCode that was received.
                            if (success == true && accidentData != null && accidentData.size() > 0) {
                                mListener.onAccidentsListReceived();

                                // The list is refilled in place, so onItemClicked always filters
                                // the latest fetch.
                                if (mAccidentDataList == null) {
                                    mAccidentDataList = new ArrayList<AccidentData>();
                                } else {
                                    mAccidentDataList.clear();
                                }
                                mAccidentDataList.addAll(accidentData);

                                // index 0 holds the total count, 1..5 the count per accident type
                                int[] typeCounts = new int[6];
                                // Example: accidents with types [1, 1, 3] give counts {3, 2, 0, 1,
                                // 0, 0}.
                                typeCounts[0] = accidentData.size();
                                for (int t = 1; t < 6; ++t) {
                                    for (int i = 0; i < accidentData.size(); ++i) {
                                        if (accidentData.get(i).Type == t) {
                                            ++typeCounts[t];
                                        }
                                    }
                                }

                                String[] menuTexts = getResources().getStringArray(R.array.str_arry_accident_menu);
                                ArrayList<String> menuName = new ArrayList<String>();
                                ArrayList<Boolean> enableArray = new ArrayList<Boolean>();
                                // Entry t of the string array is paired with typeCounts[t], so
                                // entry 0 labels the total and entries 1 to 5 label the types.
                                // With the counts above, the second entry shows its text followed
                                // by "(2)", and the third entry is disabled because its count is
                                // 0.
                                for (int t = 0; t < menuTexts.length; ++t) {
                                    String menuText = String.format("%s(%d)", menuTexts[t], typeCounts[t]);

                                    menuName.add(menuText);

                                    if (typeCounts[t] == 0) {
                                        enableArray.add(false);
                                    } else {
                                        enableArray.add(true);
                                    }
                                }

                                mGridAdapter.setImageTextArray(null, menuName, enableArray);
                                mGridAdapter.notifyDataSetChanged();

                            } else {
                                mListener.onAccidentListError(errorCode);
                            }
                        }

                    });
                }
            }else if(mMenuType == MENU_TYPE_CATEGORY){
                mAccidentCategoryType = getArguments().getInt(ARGUMENT_ACCIDENT_CATEGORY_TYPE);
                mTypeName = getArguments().getString(ARGUMENT_ACCIDENT_CATEGORY_NAME);
                // Entries that are null or have no title are dropped from both lists together,
                // which keeps the titles aligned with mAccidentDataList.
                ArrayList<AccidentData> accidentDataList = getArguments().getParcelableArrayList(ARGUMENT_ACCIDENT_LIST);
                if (accidentDataList != null) {
                    mAccidentDataList = new ArrayList<AccidentData>();

                    ArrayList<String> menuTitleList = new ArrayList<String>();
                    for (AccidentData data : accidentDataList) {
                        if(data != null && data.Title != null){
                            mAccidentDataList.add(data);
                            menuTitleList.add(data.Title.trim());
                        }
                    }

                    mGridAdapter.setImageTextArray(null, menuTitleList);
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The host context must implement AccidentsListListener; any other context fails at attach
     * time with a message that names it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (AccidentsListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AccidentsListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance and its loaded list across activity recreation; onAttach then
        // assigns the new context as the listener.
        setRetainInstance(true);
    }

    @Override
    public void onItemClicked(int index) {
        if (mMenuType == MENU_TYPE_MAIN) {
            String[] menuTexts = getResources().getStringArray(R.array.str_arry_accident_menu);
            ArrayList<AccidentData> accidentDataList = new ArrayList<AccidentData>();
            // Index 0 is the total entry and gets the whole list; any other index picks the
            // accidents whose Type equals that index. The name passed on is the plain menu text,
            // without the count.
            if (index != 0) {
                for (AccidentData data : mAccidentDataList) {
                    if (data.Type == index) {
                        accidentDataList.add(data);
                    }
                }
            } else {
                accidentDataList.addAll(mAccidentDataList);
            }
            mListener.onAccidentCategoryClicked(index, menuTexts[index], accidentDataList);
        } else if (mMenuType == MENU_TYPE_CATEGORY) {
            AccidentData accidentData = mAccidentDataList.get(index);
            mListener.onAccidentItemClicked(index, accidentData);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the arguments are saved, so recreation restores the mode but not the fetched list,
        // and a main-mode fragment fetches it again.
        outState.putBundle("bundle", getArguments());
    }

    /**
     * Overrides the listener taken from the context in onAttach, until the next attach replaces
     * it.
     */
    public void setAccidentsListListener(AccidentsListListener listener) {
        mListener = listener;
    }

    public interface AccidentsListListener {
        void onAccidentsListRequested();

        void onAccidentsListReceived();

        void onAccidentListError(int errorCode);

        void onAccidentCategoryClicked(int index, String categoryName, ArrayList<AccidentData> filteredAccidentDataList);

        void onAccidentItemClicked(int index, AccidentData accidentData);
    }
}
