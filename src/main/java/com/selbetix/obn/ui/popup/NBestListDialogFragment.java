/*
 * Shows a dialog that lists candidate strings in a vertical RecyclerView. The entry at
 * selectedIndex is drawn selected, and each entry is split into a title and a sub-line. Only the
 * title goes through the arguments Bundle; the list, index and listener are held in fields that
 * newInstance sets. Tapping a row, cancelling or pausing each notify the dismiss listener and send
 * a touch event through NaviEventHub. closedBySelection keeps onPause from repeating that after a
 * tap or cancel.
 */
package com.selbetix.obn.ui.popup;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calvevel.NaviEventHub;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;

/**
 * 엔베스트 리스트 팝업
 */
public class NBestListDialogFragment extends DialogFragment {

    /**
     * Bundle key for the dialog title, read back in onCreateView.
     */
    public static final String ARGUMENTS_TITLE = "ARGUMENTS_TITLE";

    /**
     * Null until onCreateView runs, so onConfigurationChanged and seletIndex check it before
     * refreshing.
     */
    protected RecyclerView.Adapter mRecyclerViewAdapter;
    private TextView titleText;
    private RecyclerView recyclerView;

    /**
     * Holds the strings passed to setItemList; each entry is read as "title|sub" or "title sub".
     * When null, the adapter reports zero rows.
     */
    private ArrayList itemList;
    /**
     * Position of the row drawn in the selected state; the initial -1 matches no row.
     */
    private int selectedIndex = -1;
    private NBestListDialogFragment.OnDismissListener dismissListener;
    // 엔베스트 항목 선택으로 인한 화면 종료인지 여부
    private boolean closedBySelection = false;

    /**
     * Called when the dialog closes by a row tap, a cancel or a pause.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Stores the list, index and listener directly on the instance rather than in the Bundle.
     */
    public static NBestListDialogFragment newInstance(String title, int selectedIndex, ArrayList<String> list, NBestListDialogFragment.OnDismissListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENTS_TITLE, title);

        NBestListDialogFragment fragment = new NBestListDialogFragment();
        fragment.setArguments(arguments);
        fragment.setDismissListener(listener);
        fragment.setItemList(list, selectedIndex);
        return fragment;
    }

    public void setDismissListener(NBestListDialogFragment.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setItemList(ArrayList<String> list, int selectedIndex) {
        this.itemList = list;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Sets the flag before dismissing, so the onPause that follows removal neither notifies the
     * listener nor sends a touch event again. Dismissing while allowing state loss lets this close
     * even after state has been saved.
     */
    public void closeNBestWithSelection() {
        closedBySelection = true;
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Marks the close as handled so the following onPause does not repeat the notification.
        closedBySelection = true;
        super.onCancel(dialog);
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
        NaviEventHub.getInstance().sendTouchEvent();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row so they are redrawn under the new configuration.
        if(mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before any content is added to the window, so it comes first
        // here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String title = getArguments().getString(ARGUMENTS_TITLE);
        View view = inflater.inflate(R.layout.popup_radio_list_dialog_fragment, container, false);
        titleText = (TextView) view.findViewById(R.id.id_popup_radio_list_dialog_fragment_title_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_popup_radio_list_dialog_fragment);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        mRecyclerViewAdapter = new NBestAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // 엔베스트 5개 초과일 때 리스트 높이를 고정값(dp)으로 제한
        if(itemList != null && itemList.size() > 5) {
            int screenOrientation = getResources().getConfiguration().orientation;
            int calculatePixels = 0;

            // 세로일 때는 253dp, 그 외에는 207dp
            if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                calculatePixels = 253;
            } else {
                calculatePixels = 207;
            }
            // For example, 6 items in portrait give a height of 253dp converted to pixels, with
            // width matching the parent. Lists of 5 or fewer keep the height from the layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ObnUiHelper.getPixelFromDIP(getContext(), calculatePixels));
            recyclerView.setLayoutParams(params);
        }
        ProductConfig.setTypeFace((ViewGroup) view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // If no tap or cancel closed the dialog, pausing closes it itself and notifies the
        // listener.
        if(!closedBySelection) {
            if(dismissListener != null) {
                dismissListener.onDismiss();
            }
            this.dismissAllowingStateLoss();
            NaviEventHub.getInstance().sendTouchEvent();
        }
    }

    /**
     * Lets the owner move the highlight while the dialog is shown; the whole list is rebound.
     */
    public void seletIndex(int index) {
        // 선택 인덱스를 갱신하고 목록을 다시 그린다.
        selectedIndex = index;
        if(mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public class NBestAdapter extends RecyclerView.Adapter<NBestViewHolder> {

        /**
         * Loaded on the first bind and reused afterwards. A position at or beyond its length gets
         * an empty balloon label.
         */
        String[] nbestLabels;

        @Override
        public NBestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_nbest, parent, false);
            ProductConfig.setTypeFace((ViewGroup) view);
            return new NBestViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NBestViewHolder holder, final int position) {
            // The click does not report which position was tapped. It notifies the listener,
            // closes with the selection flag set and sends the touch event.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    NBestListDialogFragment.this.closeNBestWithSelection();
                    NaviEventHub.getInstance().sendTouchEvent();
                }
            });
            // Both views are set in each branch so a recycled holder does not keep the previous
            // row's selected state.
            if (selectedIndex == position) {
                holder.root.setSelected(true);
                holder.balloonText.setSelected(true);
            } else {
                holder.root.setSelected(false);
                holder.balloonText.setSelected(false);
            }
            if(itemList != null && position >=0 && position < itemList.size()) {
                String item = (String) itemList.get(position);
                String[] destination;
                try {
                    if(nbestLabels == null) nbestLabels = getResources().getStringArray(R.array.str_nbest);
                    // "Main St|Downtown" gives title "Main St" and sub "Downtown". Without a pipe
                    // the entry splits on spaces, so "Main St" gives title "Main" and sub "St".
                    // Parts past the second are not shown.
                    if(item.contains("|")) {
                        destination = item.split("\\|");
                    } else {
                        destination = item.split(" ");
                    }
                    holder.balloonText.setText(position < nbestLabels.length ? nbestLabels[position] : "");
                    holder.titleText.setText(destination[0]);
                   holder.subText.setText(destination.length > 1 ? destination[1] : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemList != null ? itemList.size() : 0;
        }
    }

    /**
     * Looks up a row's four views once, when the row is inflated.
     */
    class NBestViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView balloonText;
        TextView titleText;
        TextView subText;

        NBestViewHolder(View view) {
            super(view);
            root = view;
            balloonText = (TextView) view.findViewById(R.id.id_list_item_balloon_text);
            titleText = (TextView) view.findViewById(R.id.id_list_item_title_text);
            subText = (TextView) view.findViewById(R.id.id_list_item_sub_text);

        }
    }
}
