/*
 * Turns the list popup into a multi-select list. newInstance stores the titles and the indices
 * that start checked. initViews builds a MultiChoiceAdapter with every row enabled, caps the list
 * height, and applies the touch-modal and cancel-outside settings, so those setters must be called
 * before initViews runs. Each tap toggles the row's index in the shared mCheckedIndices list and
 * redraws the row. When a MultiChoiceListener is set, the tap also passes the sorted list to it.
 */
package com.selbetix.obn.ui.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.calvevel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 중복버튼일 경우
 * newInstance() 로 기존에 체크되어 있어야 할 인덱스 리스트를 넣어주면 되고,
 * 결과를 받을 경우 MultiChoiceListener 를 셋팅하여 선택된 항목의 리스트로 받는다.
 **/
public class MultiChoiceDialog extends ListDialog {

    /* ******************** [ Inner Class ] ********************** */

    public interface MultiChoiceListener {
        /**
         * checkedIndices is the dialog's own list rather than a copy, so later taps keep changing
         * it.
         */
        void onClick(MultiChoiceDialog dialog, ArrayList<Integer> checkedIndices);
    }

    /* ******************** [ Inner Class - Adapter, ViewHolder, ListItem ] *********************** */

    public class MultiChoiceAdapter extends ListAdapter {

        /**
         * The implicit ListAdapter constructor runs first with the inherited fields, then this one
         * replaces its rows: every row is enabled, none has a subtitle, and a row is checked when
         * its index is in mCheckedIndices. Both mTitleList and mCheckedIndices must be non-null,
         * because both are iterated.
         */
        public MultiChoiceAdapter() {
            mChoiceListItems = new ArrayList<>();
            for (int i = 0; i < mTitleList.size(); i++) {
                String title = mTitleList.get(i);
                // 체크인덱스 여부에 따라 true false
                boolean checked = false;
                for (Integer checkedIndex : mCheckedIndices) {
                    if (checkedIndex == i) {
                        checked = true;
                        break;
                    }
                }
                mChoiceListItems.add(new ListItem(title, true, checked));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_multi_icon, parent, false);
            return (v != null) ? new MultiChoiceViewHolder(v) : null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The base bind fills the views and sets its own click listener; the listener set
            // below replaces it, so ListItemClickListener is not called from this dialog.
            super.onBindViewHolder(viewHolder, position);

            final MultiChoiceViewHolder holder = (MultiChoiceViewHolder) viewHolder;
            if (mChoiceListItems == null || mCheckedIndices == null) return;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();

                    ListItem item = mChoiceListItems.get(index);
                    // contains and the iterator compare by value, and only the first matching
                    // entry is removed. Example: starting from [3, 1], tapping row 1 leaves [3],
                    // while tapping row 0 instead gives [3, 1, 0].
                    if (mCheckedIndices.contains(index)) {
                        Iterator it = mCheckedIndices.iterator();
                        while (it.hasNext()) {
                            int checkedIndex = (int)it.next();
                            if (checkedIndex == index) {
                                it.remove();
                                break;
                            }
                        }
                    } else {
                        mCheckedIndices.add(index);
                    }
                    item.checked = !item.checked;
                    // Rebinds the row so its check boxes show the flipped flag.
                    notifyItemChanged(index);

                    // 다이얼로그 listener에게 리턴한다.
                    if (mListener != null) {
                        // Sorting happens only when a listener is set, so the example [3, 1, 0] is
                        // reported as [0, 1, 3].
                        Collections.sort(mCheckedIndices);
                        mListener.onClick(MultiChoiceDialog.this, mCheckedIndices);
                    }
                }
            });
        }
    }

    /**
     * Gives the main check box the check-button drawable. The base bind replaces it only when main
     * icons are given, and this dialog's initViews never reads them.
     */
    class MultiChoiceViewHolder extends ListViewHolder {

        MultiChoiceViewHolder(final View view) {
            super(view);
            mainCheckBox.setButtonDrawable(R.drawable.drw_check_button);
        }
    }

    /* ******************** [ Public Methods ] *********************** */

    public static MultiChoiceDialog newInstance(ArrayList<Integer> checkedIndices, ArrayList<String> titles) {
        Bundle bundle = new Bundle();
        // Uses the literal key that matches ARGUMENTS_TITLE_LIST; the parent's single checked
        // index and disabled list are not stored.
        bundle.putStringArrayList("title_list", titles);
        bundle.putIntegerArrayList(ARGUMENTS_CHECKED_INDEX_LIST, checkedIndices);

        MultiChoiceDialog dialog = new MultiChoiceDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /* ******************** [ Override Methods ] ********************** */

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitleList = bundle.getStringArrayList("title_list");
            mCheckedIndices = bundle.getIntegerArrayList(ARGUMENTS_CHECKED_INDEX_LIST);
        }
        // The adapter must exist before adjustHeight runs, because adjustHeight reads its item
        // count.
        mnMultiChoiceRecyclerViewAdapter = new MultiChoiceAdapter();
        mRecyclerView.setAdapter(mnMultiChoiceRecyclerViewAdapter);

        adjustHeight(mRecyclerView);
        // A window that is not touch-modal lets touches outside it reach the windows behind, and
        // the dim behind the dialog is removed.
        if (!mIsTouchModal) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL, LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        // getDialog() must be non-null here; the cancel-outside flag defaults to true.
        getDialog().setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
    }

    public void setCanceledOnTouchOutside(boolean isCanceled) {
        this.mIsCanceledOnTouchOutside = isCanceled;
    }

    public void setListener(MultiChoiceListener listener) {
        this.mListener = listener;
    }

    public void setTouchModal(boolean usable) {
        this.mIsTouchModal = usable;
    }

    /* ******************** [ Member Variables ] *********************** */

    private static final String ARGUMENTS_CHECKED_INDEX_LIST = "ARGUMENTS_CHECKED_INDEX_LIST";

    protected MultiChoiceListener mListener;
    protected ArrayList<Integer> mCheckedIndices;
    protected MultiChoiceAdapter mnMultiChoiceRecyclerViewAdapter;

    protected boolean mIsCanceledOnTouchOutside = true;
    protected boolean mIsTouchModal = true;
}
