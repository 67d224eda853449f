/*
 * An abstract screen that shows subclass-defined search categories as a grid and maps a tapped
 * grid position back to its category. onCreate asks createCategories for the array, builds
 * matching title and image lists from it, and installs an ImageTextGridFragment with the
 * subclass's grid type. Image IDs are passed only when at least one category has an image. Grid
 * clicks index straight into the same array and go to onCategoryClicked. onResume reports a fixed
 * activity type to NaviEventHub.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;
import app.calvevel.NaviEventHub;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.base.grid.GridAdapter;
import com.selbetix.obn.ui.search.list.ImageTextGridFragment;

import java.util.ArrayList;

/**
 * <pre>
 * 설  명 : 카테고리를 선택하는 그리드 UI를 보여주는 Activity이다.
 * </pre>
 */

public abstract class SearchCategoryGridFragmentActivity extends BaseFragmentActivity implements GridAdapter.OnItemClickListener {

    protected ImageTextGridFragment mCategoryGridFragment = null;
    /**
     * Its order defines the grid positions, so onItemClicked depends on it staying unchanged after
     * onCreate.
     */
    protected SearchCategory[] mCategories;

    /* *****************************************************
     * Initialize
     * *****************************************************/
    public SearchCategoryGridFragmentActivity(int controlFlags) {
        super(controlFlags);
    }

    /* *****************************************************
     * Override functions
     * *****************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_category_grid_fragment_activity);
        mCategories = createCategories();

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> imgs = new ArrayList<>();
        // Becomes true if any category has a nonzero image resource.
        boolean hasImage = false;
        // Titles and images each get one entry per category, so positions stay aligned.
        for(SearchCategory item : mCategories) {
            titles.add(item.categoryName);
            // For example, image IDs 0, 0, R give hasImage true, and the whole list is passed,
            // zeros included. If every ID is 0, null is passed and the grid gets titles only.
            if(item.imageResource != 0)
                hasImage = true;
            imgs.add(item.imageResource);
        }
        mCategoryGridFragment = ImageTextGridFragment.newInstance(hasImage ? imgs : null, titles, getGridType());
        // The listener is set before commit so taps reach onItemClicked.
        mCategoryGridFragment.setOnItemClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.search_category_grid_fragment_activity_grid_layout, mCategoryGridFragment);
        ft.commit();
    }

    protected abstract void onCategoryClicked(int position, SearchCategory category);

    /* *****************************************************
     * Define functions
     * *****************************************************/
    protected abstract SearchCategory[] createCategories();

    protected abstract int getGridType();

    @Override
    public void onItemClicked(int position) {
        // The position is used directly as an index, so it must fall within mCategories, which
        // holds as long as the grid was built from this same array.
        onCategoryClicked(position, mCategories[position]);
    }

    /* *****************************************************
     * for Event functions
     * *****************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning to this screen resets the hub's current activity
        // type.
        NaviEventHub.getInstance().setCurrentActivityType(50);
    }
}
