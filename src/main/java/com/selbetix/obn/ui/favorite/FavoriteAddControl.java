/*
 * A custom view with an add button and three sort buttons (newest, Hangeul, schedule) that passes
 * each tap on to one registered listener. All constructors chain to the three-argument one, which
 * calls initViews right after the superclass constructor to find the four children by id and make
 * this view their click listener. The selected state of the sort buttons is never changed on
 * click; it changes only through setFavoriteSortingSelected.
 */
package com.selbetix.obn.ui.favorite;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selbetix.obn.ui.base.BaseControl;

public class FavoriteAddControl extends BaseControl implements View.OnClickListener {

    private Button addButton;
    private FavoriteAddControlListener listener;

    private RelativeLayout newestSortingButton;
    private RelativeLayout hangeulSortingButton;
    private RelativeLayout scheduleSortingButton;

    public FavoriteAddControl(Context context) {
        this(context, null);
    }

    public FavoriteAddControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteAddControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must come after the super call; initViews expects all four child views to exist and
        // would hit a null reference if any id were missing from the layout.
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.favorite_add_control;
    }

    protected void initViews() {
        addButton = findViewById(R.id.id_favorite_add_control_button);
        newestSortingButton = findViewById(R.id.id_favorite_add_control_sorting_newest_btn);
        hangeulSortingButton = findViewById(R.id.id_favorite_add_control_sorting_hanggeul_btn);
        scheduleSortingButton = findViewById(R.id.id_favorite_add_control_sorting_schedule_btn);
        addButton.setOnClickListener(this);
        newestSortingButton.setOnClickListener(this);
        hangeulSortingButton.setOnClickListener(this);
        scheduleSortingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a listener is set, and clicks from any other view fall through
        // every branch without effect.
        if (null == listener) {
            return;
        }
        if (v == addButton) {
            listener.onFavoriteAddClicked();
        } else if (v == newestSortingButton) {
            listener.onFavoritedNewestSortingSelectClicked();
        } else if (v == hangeulSortingButton) {
            listener.onFavoriteHangeulSortingSelectClicked();
        } else if (v == scheduleSortingButton) {
            listener.onFavoriteScheduleSortingSelectClicked();
        }
    }

    public void setEnabledFavoriteAddButton(boolean enable) {
        if (addButton != null) {
            addButton.setEnabled(enable);
        }
    }

    public void setFavoriteAddControlListener(FavoriteAddControlListener listener) {
        this.listener = listener;
    }

    /**
     * Each button is set independently: nothing here makes sure that only one sort is selected, so
     * the caller decides which ones look active.
     */
    public void setFavoriteSortingSelected(boolean newest, boolean hanggeul, boolean schedule) {
        newestSortingButton.setSelected(newest);
        hangeulSortingButton.setSelected(hanggeul);
        scheduleSortingButton.setSelected(schedule);
    }

    /**
     * There is one callback per button; which callback runs depends only on which view was
     * clicked.
     */
    public interface FavoriteAddControlListener {
        void onFavoriteAddClicked();
        void onFavoritedNewestSortingSelectClicked();
        void onFavoriteHangeulSortingSelectClicked();
        void onFavoriteScheduleSortingSelectClicked();
    }
}
