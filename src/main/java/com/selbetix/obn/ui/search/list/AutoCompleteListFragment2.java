/*
 * Shows search suggestions as a two-section list, with recent destinations in section 0 and
 * autocomplete words in section 1. One search-controller request per keyword fills both sections.
 * getAutoCompleteKeyword stores the keyword in mKeyword and refills recentSection and
 * autoCompleteSection in the result callback. It then notifies sectionedAdapter, mListener and
 * mExpandRecyclerListener, in that order. sectionDataSource passes these sections to the
 * SectionedListAdapter built in onActivityCreated and binds each row, colouring the first match of
 * mKeyword. Row taps, quick-menu buttons and the plus button become calls on mListener, but
 * recent-item and quick-menu callbacks reach only listeners that implement the nested
 * AutoCompleteListener.
 */
package com.selbetix.obn.ui.search.list;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;
import app.calvevel.ProductConfig;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;
import app.api.SearchService;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.selbetix.obn.ui.base.list.SectionedListAdapter;

import java.util.List;

public class AutoCompleteListFragment2 extends AutoCompleteListFragment
        implements ExpandRecyclerFragment.ExpandRecyclerListener {

    /**
     * Extends the base listener with callbacks for recent-destination rows. The fragment checks
     * mListener with instanceof before using them, so a plain base listener still gets
     * autocomplete taps, plus-button clicks and data-loaded events.
     */
    public interface AutoCompleteListener extends AutoCompleteListFragment.AutoCompleteListener {

        /**
         * cmd is the code chosen in quickButtonHandler: 7, 2, 8 or 3, or 0 for any other button.
         * args is the tapped RecentDestItem.
         */
        void onRecentItemQuickMenuClicked(int cmd, Object args);
        void onRecentItemClicked(RecentDestItem item);
        @Override
        void onAutoCompleteItemClicked(int index, String item);
        @Override
        void onAutoCompletePlusButtonClicked(int index, String item);
        @Override
        void onAutoCompleteDataLoaded();
    }

    /**
     * Theme resource ids resolved in onActivityCreated; bindQuickMenu puts one of them on the
     * fourth quick button to show whether the row is a favorite.
     */
    private int favoriteOnImageRes;
    private int favoriteOffImageRes;

    /**
     * Set in onActivityCreated and cleared in onDestroyView; bindQuickMenu does nothing while this
     * is null.
     */
    private FavoriteDestinationApi userDataController;

    /**
     * Maps the quick-button index to a command code and forwards it with the row's RecentDestItem.
     * If there is no listener, or the listener does not implement the nested AutoCompleteListener,
     * the tap is ignored entirely, including the favorite toggle.
     */
    private QuickMenuAdapter.OnQuickButtonListener quickButtonHandler = new QuickMenuAdapter.OnQuickButtonListener() {
        @Override
        public void onQuickButonClicked(final int position, int button, String testTag) {

            if (mListener == null)
                return;

        if (mListener instanceof AutoCompleteListener) {
                // The cast holds only when position refers to a recent row; a row from the
                // autocomplete section would hold a String and throw ClassCastException here.
                RecentDestItem item = (RecentDestItem) getItem(position);
                // Buttons outside 0 to 3 leave cmd at 0 and are still forwarded to the listener.
                int cmd = 0;
                switch (button) {
                    case 0:
                        cmd = 7;
                        break;
                    case 1:
                        cmd = 2;
                        break;
                    case 2:
                        cmd = 8;
                        break;
                    case 3:
                        // Button 3 toggles favorite state: an item that is already a favorite is
                        // removed, otherwise it is added. cmd 3 is sent at once, without waiting
                        // for either result.
                        boolean isFavItem = userDataController.isFavoriteItem(item);
                        FavoriteItem favoriteItem = new FavoriteItem(item);
                        cmd = 3;
                        if (isFavItem) {
                            // If the same Favrite item exists, remove it.
                            FavoriteItem favArray[] = new FavoriteItem[1];
                            favArray[0] = favoriteItem;
                            // Removal takes an array, so the single item is wrapped in a
                            // one-element array.
                            userDataController.removeFavorite(favArray,
                                    new FavoriteDestinationApi.FavoriteResultListener() {

                                        @Override
                                        public void onFavoriteResult(boolean success, int errorCode) {
                                            // The row is refreshed whatever success and errorCode
                                            // report, so it is redrawn from the controller's
                                            // current state.
                                            sectionedAdapter.notifyItemChanged(position);
                                        }
                                    });
                        } else {
                            // If not exists, add it.
                            Bundle args = new Bundle();

                            // An empty Bundle is passed as the extra arguments.
                            userDataController.addFavorite(favoriteItem, args,
                                    new FavoriteDestinationApi.FavoriteResultListener() {

                                        @Override
                                        public void onFavoriteResult(boolean success, int errorCode) {
                                            sectionedAdapter.notifyItemChanged(position);
                                        }
                                    });
                        }
                        break;
                }
                ((AutoCompleteListener) mListener).onRecentItemQuickMenuClicked(cmd, item);
            }
        }
    };

    /**
     * The callback and row binding read mKeyword rather than inputKeyword. If a newer keyword is
     * stored before an older reply arrives, the blank check and the highlighting use the newer
     * value.
     */
    @Override
    public void getAutoCompleteKeyword(String keyword) {
        mKeyword = keyword;

        Bundle args = new Bundle();
        // Asks for at most 20 suggestions and for the recent-destination list in the same reply.
        args.putInt("list_count", 20);
        args.putBoolean("include_recent_list", true);

        SearchService sc = EngineManager.getInstance().getSearchController();
        // Without a search controller nothing is requested, and both sections keep their previous
        // rows.
        if (sc == null) {
            return;
        }

        sc.getAutocompleteText(keyword, args, new SearchService.AutocompleteResultListener() {

            @Override
            public void onAutocompleteTextResult(boolean success, int errorCode,
                                                 String inputKeyword, List<String> resultList,
                                                 List<RecentDestItem> recentList,
                                                 List<FavoriteItem> favoriteList) {

                // Autocomplete rows are cleared first so that a blank keyword leaves the section
                // empty. For example, "   " trims to "", so the adapter is refreshed and the
                // method returns. In that case recentSection keeps its old rows and no listener is
                // told about the load.
                autoCompleteSection.clearRowItems();
                if (mKeyword != null && mKeyword.trim().equals("")) {
                    if (sectionedAdapter != null) {
                        sectionedAdapter.notifyDataSetChanged();
                    }
                    return;
                }

                if (resultList != null) {
                    for (String word : resultList) {
                        autoCompleteSection.addRowItem(word);
                    }
                }

                // Recent rows are replaced by the new list; a null list leaves the section empty.
                recentSection.clearRowItems();
                if (recentList != null) {
                    for (RecentDestItem item : recentList) {
                        recentSection.addRowItem(item);
                    }
                }

                // The adapter is refreshed before the listeners run, so they see the updated rows.
                if (sectionedAdapter != null) {
                    sectionedAdapter.notifyDataSetChanged();
                }

                if (mListener != null)
                    mListener.onAutoCompleteDataLoaded();

                if (mExpandRecyclerListener != null) {
                    mExpandRecyclerListener.onDataLoaded(AutoCompleteListFragment2.this);
                }
            }
        });
    }

    /**
     * Delegates to sectionDataSource, so the result comes from recentSection or
     * autoCompleteSection: a RecentDestItem for a recent row, a String for a suggestion.
     */
    @Override
    public Object getItem(int position) {
        return this.sectionDataSource.getItem(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.favoriteOnImageRes = this
                .getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_on_image);
        this.favoriteOffImageRes = this
                .getThemeResourceId(ResourceIds.search_recent_quick_menu_favorite_off_image);

        this.userDataController = EngineManager.getInstance().getUserDataController();

        sectionedAdapter = new SectionedListAdapter(getContext());
        sectionedAdapter.setSectionDataSource(this.sectionDataSource);
        sectionedAdapter.setQuickButtonHandler(this.quickButtonHandler);
        this.setAdapter(sectionedAdapter);

        // Section rows use the autocomplete layout or the recent-destination layout, matching the
        // order in getSectionItem.
        this.autoCompleteSection = new SectionedListAdapter.Section(R.layout.list_item_auto_complete);
        this.recentSection = new SectionedListAdapter.Section(R.layout.list_recent_dest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With the controller dropped, bindQuickMenu returns early for any later bind.
        this.userDataController = null;
    }

    /**
     * The ExpandRecyclerListener callbacks other than onItemClicked do nothing here.
     */
    @Override
    public void onDataRequested(ExpandRecyclerFragment fragment, boolean dataSetChanged) {
    }

    @Override
    public void onDataLoaded(ExpandRecyclerFragment fragment) {
    }

    @Override
    public void onDataLoadFailed(ExpandRecyclerFragment fragment, int errorCode) {
    }

    @Override
    public void onQuickMenuClicked(ExpandRecyclerFragment fragment, int buttonId, Object item) {
    }

    /**
     * Ignores the item argument and looks the row up again by position. Any type other than String
     * or RecentDestItem is dropped.
     */
    @Override
    public void onItemClicked(ExpandRecyclerFragment fragment, int position, Object item) {

        if (mListener == null)
            return;

        Object o = getItem(position);
        if (o instanceof String) {
            mListener.onAutoCompleteItemClicked(position, (String) o);
        } else if (o instanceof RecentDestItem) {
            if (mListener instanceof AutoCompleteListener) {
                ((AutoCompleteListener) mListener).onRecentItemClicked((RecentDestItem) o);
            }
        }
    }

    /**
     * Section order is fixed here: index 0 is recentSection, index 1 is autoCompleteSection, and
     * any other index yields null.
     */
    SectionedListAdapter.SectionDataSource sectionDataSource = new SectionedListAdapter.SectionDataSource() {

        @Override
        public int getSectionCount() {
            return 2;
        }

        @Override
        public SectionedListAdapter.Section getSectionItem(int section) {
            if (section == 0) {
                return recentSection;
            } else if (section == 1) {
                return autoCompleteSection;
            }
            return null;
        }

        @Override
        public void bindHeaderView(View v, int position) {
        }

        @Override
        public void bindRowView(View v, int section, int dataPos, Object item) {

            // For recent rows, a new holder caches the icon, name and address views and applies
            // the product typeface.
            if (section == 0) {

                RecentListFragment.RecentListItemHolder h = (RecentListFragment.RecentListItemHolder) v.getTag();
                if (h == null) {

                    h = new RecentListFragment.RecentListItemHolder();
                    h.listItemIcon = (ImageView) v.findViewById(R.id.id_recent_dest_list_icon);
                    h.listItemName = (TextView) v.findViewById(R.id.id_recent_dest_list_text);
                    h.listItemAddress = (TextView) v.findViewById(R.id.id_recent_dest_list_address_text);

                    ProductConfig.setTypeFace((ViewGroup) v);

                } else {
                    v.setTag(h);
                }

                RecentDestItem recentItem = (RecentDestItem) item;

                // Only the first, case-sensitive occurrence of mKeyword is coloured. For example,
                // the name "Central Park" with keyword "Park" gets the span over indexes 8 to 12.
                SpannableStringBuilder builder = new SpannableStringBuilder(recentItem.getNameWithBranch());
                if (!TextUtils.isEmpty(mKeyword)) {
                    int index = recentItem.getNameWithBranch().indexOf(mKeyword);
                    if (index != -1) {
                        builder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0,
                                        ContextCompat.getColorStateList(getContext(),
                                                R.color.color_theme_12), null),
                                index, index + mKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (recentItem.getNameWithBranch().length() == 1) {
                        if (index != -1) {
                            builder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0,
                                            ContextCompat.getColorStateList(getContext(),
                                                    R.color.color_theme_12), null),
                                    index, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                h.listItemName.setText(builder);

                // The icon is hidden in edit mode and visible otherwise.
                h.listItemIcon.setVisibility((mIsEditMode) ? View.GONE : View.VISIBLE);


                // A product setting decides whether the address line is shown.
                if (ProductConfig.RecentDestSettings.ShowAddressInRecentDest) {
                    h.listItemAddress.setText(recentItem.Address);
                    h.listItemAddress.setVisibility(View.VISIBLE);
                } else {
                    h.listItemAddress.setVisibility(View.GONE);
                }

            } else if (section == 1) {

                // For autocomplete rows, the holder is built and stored as the view's tag the
                // first time. The plus-button click listener is attached at that point.
                AutoCompleteViewHolder h = (AutoCompleteViewHolder) v.getTag();
                if (h == null) {

                    h = new AutoCompleteViewHolder();
                    h.listItemText = (TextView) v.findViewById(R.id.id_list_item_auto_complete_text);
                    h.listItemPlus = (ImageView) v.findViewById(R.id.id_list_item_auto_complete_button);
                    h.listItemPlus.setOnClickListener(mOnListPlusClickListener2);

                    v.setTag(h);

                    ProductConfig.setTypeFace((ViewGroup) v);

                }

                // The plus button is hidden on every bind of an autocomplete row.
                h.listItemPlus.setVisibility(View.GONE);

                String autoStr = (String) item;
                SpannableStringBuilder builder = new SpannableStringBuilder(autoStr);
                if (!TextUtils.isEmpty(mKeyword)) {
                    int index = autoStr.indexOf(mKeyword);
                    if (index != -1) {
                        builder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0,
                                        ContextCompat.getColorStateList(getContext(),
                                                R.color.color_theme_12), null),
                                index, index + mKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (autoStr.length() == 1) {
                        if (index != -1) {
                            builder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0,
                                            ContextCompat.getColorStateList(getContext(),
                                                    R.color.color_theme_12), null),
                                    index, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                h.listItemText.setText(builder);
                // Stores the data position on the plus button so mOnListPlusClickListener2 can
                // look up the word in autoCompleteSection.
                h.listItemPlus.setTag(Integer.valueOf(dataPos));
            }
        }

        @Override
        public boolean swipeMenuShow(int dataPos) {
            return true;
        }

        @Override
        public int swipeMenuItemShow(int dataPos) {
            return 0;
        }

        @Override
        public boolean quickMenuShow(int section, int dataPos) {
            return false;
        }

        // Only recent rows (section 0) get favorite state here. The fifth button is hidden, and
        // the fourth shows the on or off image according to userDataController.
        @Override
        public void bindQuickMenu(QuickMenuAdapter.QuickMenuViewHolder holder, int section, int dataPos) {

            if (section == 1)
                return;

            if (userDataController == null)
                return;

            holder.quickFifthButton.setVisibility(View.GONE);

            // dataPos is used directly as an index into recentSection; a null item leaves the
            // fourth button's image unchanged.
            Object item = recentSection.getItem(dataPos);
            if (item != null) {

                RecentDestItem recentItem = (RecentDestItem) item;
                boolean isFavItem = userDataController.isFavoriteItem(recentItem);
                if (isFavItem) {
                    holder.quickFourthButton.setImageResource(favoriteOnImageRes);
                } else {
                    holder.quickFourthButton.setImageResource(favoriteOffImageRes);
                }
            }

        }
    };

    // from SectionedListAdapter.Section, data source for the section-adapter
    SectionedListAdapter.Section recentSection;
    SectionedListAdapter.Section autoCompleteSection;

    SectionedListAdapter sectionedAdapter;

    protected View.OnClickListener mOnListPlusClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Unboxes the Integer data position stored on the button in bindRowView.
            int pos = (int) v.getTag();
            if (mListener != null) {
                Object item = autoCompleteSection.getItem(pos);
                if (item != null) {
                    mListener.onAutoCompletePlusButtonClicked(pos, (String) item);
                }
            }
        }
    };

    /**
     * Typed setter that lets the recent-item callbacks reach the listener; it replaces any
     * listener set before.
     */
    public void setAutoCompleteListener(AutoCompleteListener listener) {
        mListener = listener;
    }
}
