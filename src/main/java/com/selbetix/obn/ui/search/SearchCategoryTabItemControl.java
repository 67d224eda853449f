/*
 * Shows one search category as an icon and a name in the layout that getLayoutResId hands to
 * BaseControl. Each constructor looks the views up once, and setCategoryInfo fills them.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

public class SearchCategoryTabItemControl extends BaseControl {
    protected ImageView mImageView;
    protected TextView mTextView;

    public SearchCategoryTabItemControl(Context context) {
        this(context, null);
    }

    public SearchCategoryTabItemControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCategoryTabItemControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.search_category_item_control;
    }

    protected void initViews() {
        mImageView = findViewById(R.id.id_search_category_item_control_image);
        mTextView = findViewById(R.id.id_search_category_item_control_text);
    }

    /**
     * Needs the views from initViews, which every constructor runs, and a non-null category.
     */
    public void setCategoryInfo(SearchCategory category) {
        mImageView.setImageResource(category.imageResource);
        mTextView.setText(category.categoryName);
    }
}
