/*
 * RecyclerView adapter for a fixed-column grid whose cells show a text, and optionally an image
 * background and a badge, plus a SectionIndexer built from the texts' leading characters. Callers
 * first call setLayoutInfo to pick the cell layout and the view ids inside it. They then call a
 * data setter, which stores the lists, sets the item count and rebuilds the section string. Each
 * ItemViewHolder looks up its views once, bindView fills them from the shared lists by position,
 * and clicks go to an optional OnItemClickListener.
 */
package com.selbetix.obn.ui.base.grid;

import app.calvevel.ProductConfig;

import com.selbetix.calvevel.R;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter implements SectionIndexer {
    /**
     * Number of cells, set from the text list's size by every data setter; it stays zero until one
     * of them is called.
     */
    protected int mItemCount;
    protected boolean mShowIndexer = false;
    private String mSections = "";
    private boolean mFitToScreen = false;

    protected int mLayoutResource;
    protected int mTextResourceId;
    private int mImageViewResourceId;
    private int mBadgeViewResourceId;
    private ArrayList mTexts;
    private ArrayList mImageResources;
    private ArrayList mBadgeVisibilities;
    private int mColumnCount;

    private OnItemClickListener mItemClickListener;

    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

    private float mTitleHeight;

    public GridAdapter(Activity activity, int columnCount) {
        this.mColumnCount = columnCount;
        // Clamping to one column keeps the row-count division in onCreateViewHolder from dividing
        // by zero.
        if (columnCount <= 0)
            this.mColumnCount = 1;

        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();

        display.getMetrics(displayMetrics);

        TypedValue typedValue = new TypedValue();
        // The theme attribute is converted to pixels with the default display's metrics.
        activity.getTheme().resolveAttribute(R.attr.base_activity_title_height, typedValue, true);
        mTitleHeight = typedValue.getDimension(displayMetrics);
    }

    /**
     * Walks the texts in order and appends the helper's character for each text's first character
     * whenever it differs from the previous one, so only adjacent repeats merge: characters a, a,
     * b give "ab", but a, b, a give "aba". Each text must be non-empty for charAt(0).
     */
    public void createSections() {
        mSections = "";
        char previousInitial=0;
        int textSize=mTexts.size();

        for (int i = 0; i < textSize; i++) {
            char initial = ObnUiHelper.getInitalSoundAllChar(((String) mTexts.get(i)).charAt(0));
            if (previousInitial!=initial) {
                mSections += initial;
                previousInitial = initial;
            }
        }
    }

    public int getColumeCount() {
        return this.mColumnCount;
    }

    @Override
    public int getItemCount() {
        return this.mItemCount;
    }

    @Override
    public int getPositionForSection(int section) {
        // Searches the requested section first; if no item matches, steps back to earlier sections
        // until one matches, and returns 0 if none does. Section 0 is matched against the digits 0
        // to 9 rather than its own character.
        for (;section >= 0; --section) {
            for (int i = 0; i < this.getItemCount(); i++) {

                if (section == 0) {
                    // the first section collects entries starting with a digit
                    for (int chrNumber = 0; chrNumber <= 9; chrNumber++) {
                        if (ObnUiHelper.matchInitialString(String.valueOf(((String) mTexts.get(i)).charAt(0)),String.valueOf(chrNumber)))
                            return i;
                    }
                } else {
                    if (ObnUiHelper.matchInitialString(String.valueOf(((String) mTexts.get(i)).charAt(0)),String.valueOf(mSections.charAt(section))))
                        return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {

        // Splits the section string into one-character strings, e.g. "ab" becomes {"a", "b"}, so
        // section indexes line up with positions in mSections.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));

        return sections;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ItemViewHolder holds.
        onBindViewHolder((ItemViewHolder) holder, position);
    }

    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mLayoutResource must be set through setLayoutInfo before the first holder is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.mLayoutResource, parent, false);
        if (this.mItemCount > 0 && this.mFitToScreen)
        {
            // stretch rows so the whole grid fills the parent's height
            int columnCount = this.mColumnCount;
            // Rounds up: 7 items in 3 columns give 2 + 1 = 3 rows, so a 900-pixel parent gives
            // each row 300 pixels.
            int rowCount = this.mItemCount / columnCount + (this.mItemCount % columnCount != 0 ? 1 : 0);
            // Each row gets the parent's measured height divided by the row count, so the parent
            // should already be measured.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, parent.getMeasuredHeight()/rowCount);
            ((LinearLayout.LayoutParams)layoutParams).gravity = Gravity.END;
            view.setLayoutParams(layoutParams);
        }

        return new ItemViewHolder(view);
    }

    /**
     * A null text list leaves the adapter unchanged; the image list is stored as given and, if the
     * layout has an image view, must hold at least one entry per text.
     */
    public void setImageTextArray(ArrayList<Integer> imageArray, ArrayList<String> textArray) {
        if (textArray == null)
            return;
        this.mItemCount = textArray.size();
        this.mImageResources = imageArray;
        this.mTexts = textArray;
        createSections();
    }

    public void setImageTextArray(ArrayList<Integer> imageArray, ArrayList<String> textArray, ArrayList<Boolean> badgeArray) {
        if (textArray == null)
            return;
        this.mItemCount = textArray.size();
        this.mImageResources = imageArray;
        this.mTexts = textArray;
        // Badge visibilities are indexed by the same positions as the texts.
        this.mBadgeVisibilities = badgeArray;
        createSections();
    }

    public void setLayoutInfo(int layoutResource, int textResourceId, int imageViewResourceId, boolean fitToScreen) {
        this.mLayoutResource = layoutResource;
        this.mTextResourceId = textResourceId;
        this.mImageViewResourceId = imageViewResourceId;
        this.mFitToScreen = fitToScreen;
    }

    public void setLayoutInfo(int layoutResource, int textResourceId, int imageViewResourceId, boolean fitToScreen, int badgeViewResourceId) {
        this.mLayoutResource = layoutResource;
        this.mTextResourceId = textResourceId;
        this.mImageViewResourceId = imageViewResourceId;
        this.mFitToScreen = fitToScreen;
        this.mBadgeViewResourceId = badgeViewResourceId;
    }

    public void setOnItemClickListener(GridAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setTextArray(String[] textArray) {
        if (textArray == null)
            return;
        this.mItemCount = textArray.length;
        // Copies the array into a new list, unlike setTextList, which keeps the caller's list.
        this.mTexts = new ArrayList();
        for (String text : textArray)
            this.mTexts.add(text);

        createSections();
    }

    public void setTextList(ArrayList<String> textArray) {
        if (textArray == null)
            return;
        this.mItemCount = textArray.size();
        this.mTexts = textArray;
        createSections();
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * Non-static, so it reads the adapter's view ids at construction and the adapter's current
     * lists at bind time.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImageView;
        ImageView mBadgeView;
        TextView mTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            // Each lookup yields null when the cell has no view with that id, and bindView skips
            // null views.
            this.mTextView = (TextView) itemView.findViewById(mTextResourceId);
            this.mImageView = (ImageView) itemView.findViewById(mImageViewResourceId);
            this.mBadgeView = (ImageView) itemView.findViewById(mBadgeViewResourceId);
            // The cast requires the cell layout's root to be a ViewGroup.
            ProductConfig.setTypeFace((ViewGroup) itemView);
        }

        public void bindView(int position) {
            if (mTextView != null)
                this.mTextView.setText((CharSequence) mTexts.get(position));

            if (mImageView != null) {
                int resId = (Integer) GridAdapter.this.mImageResources.get(position);
                this.mImageView.setBackgroundResource(resId);
            }

            if (mBadgeView != null && mBadgeVisibilities != null) {
                // False hides the badge and true shows it; if either the badge view or the list is
                // missing, the badge keeps whatever visibility the layout gave it.
                if ((Boolean) GridAdapter.this.mBadgeVisibilities.get(position) == false) {
                    this.mBadgeView.setVisibility(View.GONE);
                } else {
                    this.mBadgeView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed
            // or rebound; such a click is dropped.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mItemClickListener.onItemClicked(getAdapterPosition());
        }
    }
}
