/*
 * Displays an address search path as a row of up to four level buttons joined by arrow images
 * inside a horizontal scroll view. setCurrentLevel marks buttons up to the current level as
 * selected, and setTitleLevelButton replaces a button's text. A button is enabled only while its
 * text differs from its default placeholder label, so a level becomes clickable once a real value
 * fills it. Clicks go to LevelButtonListener, one callback per button. Button widths come from the
 * screen width split across a chosen count per row. Once a WindowManager has been given, they are
 * recomputed on configuration changes. setSearchAddressLevelTouchBlock can make the control
 * swallow all touches.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/** 검색 결과 단/번지 레벨을 보여주는 Control이다.<br>
 * <br>
 * 해당 단계 설정시 모든 Control 이 설정에 맞게 변경된다.<br>
 *  - setCurrentLevel() 호출<br>
 *  - 3단계 Control Text 를 인자에 따라 변경.<br>
 */
public class SearchAddressLevelControl extends BaseControl {
    public interface LevelButtonListener {
        void onLevel1ButtonTouched();

        void onLevel2ButtonTouched();

        void onLevel3ButtonTouched();

        void onLevel4ButtonTouched();

        void onErrorMessage(final String message);
    }

    /**
     * Holds 1 to 4. Other values are stored but change no view.
     */
    private int currentLevel = 1;
    /**
     * Defaults to 3 and is reused when widths are recomputed after a configuration change.
     */
    private int buttonsPerRow = 3;
    private Context context = null;
    private Button level1Button = null;
    private Button level2Button = null;
    private Button level3Button = null;
    private Button level4Button = null;
    private ImageView arrowImage1 = null;
    private ImageView arrowImage2 = null;
    private ImageView arrowImage3 = null;
    private View dividerView = null;
    private HorizontalScrollView scrollView = null;
    /**
     * Stays null until setVisibleLevelButtonInARow is called, and until then configuration changes
     * leave widths alone.
     */
    private WindowManager windowManager = null;

    private LevelButtonListener levelListener;
    private boolean touchBlocked = false;

    public SearchAddressLevelControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path runs initViews after the base class set up the view.
     */
    public SearchAddressLevelControl(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    public SearchAddressLevelControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.search_address_level_control;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    protected void initViews() {
        level1Button = (Button) findViewById(R.id.id_search_address_level_control_level1_button);
        level2Button = (Button) findViewById(R.id.id_search_address_level_control_level2_button);
        level3Button = (Button) findViewById(R.id.id_search_address_level_control_level3_button);
        level4Button = (Button) findViewById(R.id.id_search_address_level_control_level4_button);
        arrowImage1 = (ImageView) findViewById(R.id.id_search_address_level_control_arrow_01);
        arrowImage2 = (ImageView) findViewById(R.id.id_search_address_level_control_arrow_02);
        arrowImage3 = (ImageView) findViewById(R.id.id_search_address_level_control_arrow_03);
        scrollView = (HorizontalScrollView) findViewById(R.id.id_search_address_level_control_horizontal_scrollview);
        dividerView = findViewById(R.id.id_search_address_level_control_divider);
        level1Button.setOnClickListener(levelClickListener);
        level2Button.setOnClickListener(levelClickListener);
        level3Button.setOnClickListener(levelClickListener);
        level4Button.setOnClickListener(levelClickListener);

        level1Button.setText(context.getString(R.string.str_search_address_level_control_level1));
        level2Button.setText(context.getString(R.string.str_search_address_level_control_level2));
        level3Button.setText(context.getString(R.string.str_search_address_level_control_level3n));
        level4Button.setText(context.getString(R.string.str_search_address_level_control_level4));
        // All buttons start disabled. They become clickable only through setTitleLevelButton with
        // a non-default title.
        level1Button.setEnabled(false);
        level2Button.setEnabled(false);
        level3Button.setEnabled(false);
        level4Button.setEnabled(false);

        // Level 4 and its arrow start hidden. setVisibleLevelButton(4, true) shows them.
        arrowImage3.setVisibility(View.GONE);
        level4Button.setVisibility(View.GONE);

        setCurrentLevel(currentLevel);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Screen width changes with rotation, so the per-button width is computed again with the
        // stored count.
        if (windowManager != null) {
            setVisibleLevelButtonInARow(windowManager, buttonsPerRow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts every touch, so neither the buttons nor the scroll view
        // receive events.
        return touchBlocked;
    }

    private OnClickListener levelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (levelListener == null) {
                return;
            }

            // Dispatch is by view id, so each button maps to exactly one listener callback.
            int id = v.getId();
            if (id == R.id.id_search_address_level_control_level1_button) {
                levelListener.onLevel1ButtonTouched();
            } else if (id == R.id.id_search_address_level_control_level2_button) {
                levelListener.onLevel2ButtonTouched();
            } else if (id == R.id.id_search_address_level_control_level3_button) {
                levelListener.onLevel3ButtonTouched();
            } else if (id == R.id.id_search_address_level_control_level4_button) {
                levelListener.onLevel4ButtonTouched();
            }
        }
    };

    public void setCurrentLevel(int level) {
        // Level n selects buttons 1 to n and arrows 1 to n-1. Level 2 also disables button 3 and
        // shows the divider. Level 3 also disables button 4 and hides the divider. Levels 1 and 4
        // leave the enabled states and the divider unchanged.
        currentLevel = level;

        if (currentLevel == 1) {
            level1Button.setSelected(true);
            level2Button.setSelected(false);
            level3Button.setSelected(false);
            level4Button.setSelected(false);

            arrowImage1.setSelected(false);
            arrowImage2.setSelected(false);
            arrowImage3.setSelected(false);
        } else if (currentLevel == 2) {
            level1Button.setSelected(true);
            level2Button.setSelected(true);
            level3Button.setSelected(false);
            level3Button.setEnabled(false);
            level4Button.setSelected(false);

            arrowImage1.setSelected(true);
            arrowImage2.setSelected(false);
            arrowImage3.setSelected(false);

            dividerView.setVisibility(View.VISIBLE);
        } else if (currentLevel == 3) {
            level1Button.setSelected(true);
            level2Button.setSelected(true);
            level3Button.setSelected(true);
            level4Button.setSelected(false);
            level4Button.setEnabled(false);

            arrowImage1.setSelected(true);
            arrowImage2.setSelected(true);
            arrowImage3.setSelected(false);

            dividerView.setVisibility(View.GONE);
        } else if (currentLevel == 4) {
            level1Button.setSelected(true);
            level2Button.setSelected(true);
            level3Button.setSelected(true);
            level4Button.setSelected(true);

            arrowImage1.setSelected(true);
            arrowImage2.setSelected(true);
            arrowImage3.setSelected(true);
        }
    }

    public void setLevel3Text(int mode) {
        // Mode 0 uses the level3_2 label, and any other mode uses the level3 label.
        // setTitleLevelButton treats both as default titles, which keep button 3 disabled.
        if (mode == 0) {
            level3Button.setText(context.getString(R.string.str_search_address_level_control_level3_2));
        } else {
            level3Button.setText(context.getString(R.string.str_search_address_level_control_level3));
        }
    }

    public void setSearchAddressLevelListener(LevelButtonListener listener) {
        levelListener = listener;
    }

    public void setSearchAddressLevelTouchBlock(boolean touchBlock) {
        touchBlocked = touchBlock;
    }

    public void setTitleLevelButton(int level, String title) {
        // Example: setTitleLevelButton(2, <default level2 string>) shows the placeholder and
        // disables the button. Any other text enables it. Level 2 hides the divider and level 3
        // shows it, whatever the title.
        if (level == 1) {
            this.level1Button.setText(title);
            if (title.equals(context.getString(R.string.str_search_address_level_control_level1))) {
                this.level1Button.setEnabled(false);
            } else {
                this.level1Button.setEnabled(true);
            }
        } else if (level == 2) {
            this.level2Button.setText(title);
            dividerView.setVisibility(View.GONE);
            if (title.equals(context.getString(R.string.str_search_address_level_control_level2))) {
                this.level2Button.setEnabled(false);
            } else {
                this.level2Button.setEnabled(true);
            }
        } else if (level == 3) {
            this.level3Button.setText(title);
            dividerView.setVisibility(View.VISIBLE);
            if (title.equals(context.getString(R.string.str_search_address_level_control_level3)) || title.equals(context.getString(R.string.str_search_address_level_control_level3_2))) {
                this.level3Button.setEnabled(false);
            } else {
                this.level3Button.setEnabled(true);
            }
        } else if (level == 4) {
            this.level4Button.setText(title);
            if (title.equals(context.getString(R.string.str_search_address_level_control_level4))) {
                this.level4Button.setEnabled(false);
            } else {
                this.level4Button.setEnabled(true);
            }
        }
    }

    public void setVisibleLevelButton(int level, boolean visibility) {
        // Levels 1 and 2 share arrowImage1, so the most recent call for either level decides that
        // arrow's visibility. Arrow 2 pairs with level 3 and arrow 3 with level 4.
        if (level == 1) {
            if (visibility) {
                arrowImage1.setVisibility(View.VISIBLE);
                level1Button.setVisibility(View.VISIBLE);
            } else {
                arrowImage1.setVisibility(View.GONE);
                level1Button.setVisibility(View.GONE);
            }
        } else if (level == 2) {
            if (visibility) {
                arrowImage1.setVisibility(View.VISIBLE);
                level2Button.setVisibility(View.VISIBLE);
            } else {
                arrowImage1.setVisibility(View.GONE);
                level2Button.setVisibility(View.GONE);
            }
        } else if (level == 3) {
            if (visibility) {
                arrowImage2.setVisibility(View.VISIBLE);
                level3Button.setVisibility(View.VISIBLE);
            } else {
                arrowImage2.setVisibility(View.GONE);
                level3Button.setVisibility(View.GONE);
            }
        } else if (level == 4) {
            if (visibility) {
                arrowImage3.setVisibility(View.VISIBLE);
                level4Button.setVisibility(View.VISIBLE);
            } else {
                arrowImage3.setVisibility(View.GONE);
                level4Button.setVisibility(View.GONE);
            }
        }
    }

    public int setVisibleLevelButtonInARow(WindowManager wm, int num) {
        windowManager = wm;
        buttonsPerRow = num;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // screen width minus the 14dip gaps between buttons, split evenly among the buttons in a row
        int margin = (metrics.widthPixels - ObnUiHelper.getPixelFromDIP(context, 14) * (num - 1)) / num;

        level1Button.setWidth(margin);
        level2Button.setWidth(margin);
        level3Button.setWidth(margin);
        level4Button.setWidth(margin);

        // Returns the computed width so callers can match their own layout to it.
        return margin;
    }

    public void smoothScrollBy(final int x, final int y) {
        // Posting defers the scroll until pending layout work has run, so the scroll uses measured
        // content.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.smoothScrollBy(x, y);
            }
        });
    }
}
