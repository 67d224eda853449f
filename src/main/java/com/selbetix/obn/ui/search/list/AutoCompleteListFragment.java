/*
 * Shows keyword autocomplete suggestions in a recycler list and reports taps to an
 * AutoCompleteListener. getAutoCompleteKeyword stores the keyword and asks the engine's
 * SearchService for suggestions. The asynchronous result replaces mAutoCompleteList, refreshes
 * mAdapter, and notifies both the host and the recycler listener. The data source reads
 * mAutoCompleteList for counts and rows, and highlights the keyword in each row. mAdapter is null
 * until onActivityCreated, so a result that arrives earlier skips the refresh, but the new list is
 * still read once the adapter binds.
 */
package com.selbetix.obn.ui.search.list;

import app.api.SearchService;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.RecentDestItem;
import com.selbetix.obn.ui.base.list.ExpandRecyclerFragment;
import com.selbetix.obn.ui.base.list.QuickMenuAdapter;

import java.util.List;

public class AutoCompleteListFragment extends ExpandRecyclerFragment implements ExpandRecyclerFragment.ExpandRecyclerListener {

    /**
     * Null until the first result arrives, then set to whatever list the service returned, which
     * may itself be null; the count methods treat null as zero rows.
     */
    protected List<String> mAutoCompleteList = null;

    /**
     * Keyword last passed to getAutoCompleteKeyword; bindView highlights its first occurrence in
     * each suggestion.
     */
    protected String mKeyword;

    /**
     * Callbacks to the host; each index is a row position in mAutoCompleteList.
     */
    public interface AutoCompleteListener {
        public void onAutoCompleteItemClicked(int index, String name);
        public void onAutoCompletePlusButtonClicked(int index, String name);
        public void onAutoCompleteDataLoaded();
    }

    /**
     * Optional host callback; every call site checks it for null.
     */
    protected AutoCompleteListFragment.AutoCompleteListener mListener;
    protected QuickMenuAdapter mAdapter;

    /**
     * Caches a row's views on the row's tag, so findViewById runs once per recycled view.
     */
    static class AutoCompleteViewHolder {
        public TextView listItemText;
        public ImageView listItemPlus;
    }

    /**
     * Feeds QuickMenuAdapter from mAutoCompleteList; only bindView and the two count methods carry
     * behaviour, and every row gets swipe on and the quick menu off.
     */
    QuickMenuAdapter.QuickMenuDataSource mAdapterDataSource = new QuickMenuAdapter.QuickMenuDataSource() {
        @Override
        public String getString(int index) {
            return null;
        }

        @Override
        public Object getItem(int index) {
            if (mAutoCompleteList != null) {
                return mAutoCompleteList.get(index);
            }

            return null;
        }

        @Override
        public void loadNextPage() {

        }

        @Override
        public void bindView(View view, int index) {

            // A null tag means the view has never been bound: the holder is built and the plus
            // button wired once, then reused on later binds.
            AutoCompleteViewHolder theHolder = (AutoCompleteViewHolder) view.getTag();

            if (theHolder == null) {
                theHolder = new AutoCompleteViewHolder();
                theHolder.listItemText = (TextView) view.findViewById(R.id.id_list_item_auto_complete_text);
                theHolder.listItemPlus = (ImageView) view.findViewById(R.id.id_list_item_auto_complete_button);
                theHolder.listItemPlus.setOnClickListener(mOnListPlusClickListener);
                view.setTag(theHolder);

                ProductConfig.setTypeFace((ViewGroup)view);
            }

            // The plus button is hidden on every bind, so it also stays gone on reused views.
            theHolder.listItemPlus.setVisibility(View.GONE);

            String strContent = mAutoCompleteList.get(index);
            SpannableStringBuilder sb = new SpannableStringBuilder(strContent);
            // String.indexOf is case-sensitive and finds only the first match. For example,
            // keyword "Station" in "Seoul Station" gives start 6 and end 13, so those seven
            // characters get the theme colour. No match leaves start at -1 and the text unstyled.
            int start = strContent.indexOf(mKeyword);
            int end = start + mKeyword.length();

            if (start != -1) {
                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, 0, 0, ContextCompat.getColorStateList(getContext(),R.color.color_theme_12), null);
                sb.setSpan(textAppearanceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            theHolder.listItemText.setText(sb);
            // The row index goes on the plus button's tag, so the shared click listener can tell
            // which suggestion was pressed.
            theHolder.listItemPlus.setTag(index);
        }

        @Override
        public int getItemViewType(int index) {
            return 0;
        }

        @Override
        public int getCurrentItemCount() {
            // Both counts equal the list size, so the adapter never has another page to request.
            return (mAutoCompleteList != null) ? mAutoCompleteList.size() : 0;
        }

        @Override
        public int getTotalItemCount() {
            return (mAutoCompleteList != null) ? mAutoCompleteList.size() : 0;
        }

        @Override
        public void dataSetChanged(int adapterPosition) {

        }

        @Override
        public int swipeMenuItemShow(int adpaterPosition) {
            return 0;
        }

        @Override
        public boolean swipeMenuShow(int adapterPosition) {
            return true;
        }

        @Override
        public boolean quickMenuShow(int adapterPosition) {
            return false;
        }

        @Override
        public void closedQuickMenu(int adapterPosition) {

        }

        @Override
        public void bindQuickView(QuickMenuAdapter.QuickMenuViewHolder holder, int position) {

        }
    };

    /**
     * Reads the row index stored by bindView and passes it, with that suggestion's text, to the
     * host.
     */
    protected View.OnClickListener mOnListPlusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = ((Integer) v.getTag()).intValue();
            if (mListener != null) {
                mListener.onAutoCompletePlusButtonClicked(index, mAutoCompleteList.get(index));
            }
        }
    };

    public void setAutoCompleteListener(AutoCompleteListener listener) {
        this.mListener = listener;
    }

    // auto complete로 넘어가는 부분..
    public void getAutoCompleteKeyword(String keyword) {

        // The keyword is stored before the service check, so rows bound later highlight it even
        // when no request is sent.
        mKeyword = keyword;

        Bundle params = new Bundle();
        // Asks the service for at most 20 suggestions.
        params.putInt("list_count", 20);

        SearchService searchService = EngineManager.getInstance().getSearchController();
        // Without a search controller nothing is requested and no listener is called.
        if (searchService == null) {
            return;
        }

        // 자동완성 사전 호출
        searchService.getAutocompleteText(keyword, params,
                new SearchService.AutocompleteResultListener() {
                    @Override
                    public void onAutocompleteTextResult(boolean succeed, int responseCode, String keyword, List<String> autocompleteList, List<RecentDestItem> recDestList, List<FavoriteItem> favorDestList) {
                        // Assigned regardless of succeed or responseCode; a null list shows as
                        // zero rows.
                        mAutoCompleteList = autocompleteList;

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }

                        // The host is told after the adapter refresh, so it sees the new rows;
                        // recDestList and favorDestList are not used here.
                        if (mListener != null) {
                            mListener.onAutoCompleteDataLoaded();
                        }

                        if (mExpandRecyclerListener != null) {
                            mExpandRecyclerListener.onDataLoaded(AutoCompleteListFragment.this);
                        }

                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The row layout holds the text and plus-button views that bindView looks up; the second
        // layout is the quick menu control.
        mAdapter = new QuickMenuAdapter(getContext(), R.layout.list_item_auto_complete, R.layout.quick_menu_control);
        mAdapter.setDataSource(mAdapterDataSource);
        setAdapter(mAdapter);

        // Registers this fragment as its own recycler listener, so base-class clicks reach
        // onItemClicked below.
        setExpandRecyclerFragmentListener(this);
    }

    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean userRequest) {

    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {

    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int responseCode) {

    }

    @Override
    public void onItemLongClicked(String keyword, int poiId) {

    }

    @Override
    public void onItemClicked(ExpandRecyclerFragment fragmentr, int adapterPosition, Object value) {
        // 클릭된 아이템의 위치를 알려준다.
        if (mListener != null) {
            // The value argument is not used; the text comes from getItem at that position, cast
            // to String.
            mListener.onAutoCompleteItemClicked(adapterPosition, (String) getItem(adapterPosition));
        }
    }

    @Override
    public void onItemRemoved(ExpandRecyclerFragment fragment, int adapterPosition, Object value) {

    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragmentr, int menuId, Object itemData) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
