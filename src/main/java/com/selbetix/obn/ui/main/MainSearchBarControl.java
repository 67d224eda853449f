/*
 * Builds the main-screen search bar: initViews looks up its buttons, hint text switcher and
 * nearby-search panels, and a single click listener passes each press to the SearchBarListener the
 * owner sets. Two Runnables run beside that flow. mHintRunnable posts itself again on the text
 * switcher so the hint keeps rotating. mAutoHideRunnable fires once after mAutoHideSeconds, tells
 * the listener to hide the bar and closes the "more" panel. Opening the "more" panel stops the
 * auto-hide timer and closing it restarts it, so the bar stays while that panel is open.
 */
package com.selbetix.obn.ui.main;

import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;
import com.selbetix.obn.ui.utils.PreferenceHelper;

public class MainSearchBarControl extends BaseControl {

    protected ImageButton mIconButton = null;
    protected Button mSearchButton = null;
    protected ImageButton mVoiceButton = null;
    protected ImageButton mMenuButton = null;
    protected ImageButton mMapButton = null;
    protected ImageButton mHomeButton = null;
    protected TextSwitcher mSearchTextSwitcher = null;
    protected Button mAroundGasStationButton = null;
    protected Button mAroundEvStationButton = null;
    protected Button mAroundParkingButton = null;
    protected Button mAroundMoreButton = null;
    protected ViewGroup mAroundSearchLayout = null;
    protected ViewGroup mAroundMoreLayout = null;
    private ViewGroup mSearchLayout;
    /**
     * True while the map home screen is shown; setHomeMode stores it and derives from it which
     * mode button is visible.
     */
    private boolean mHomeMode = true;

    /**
     * Background resource ids read from the theme at the end of initViews; changeIdsMode only
     * switches the search layout between these two.
     */
    int mNormalBackground, mIdsBackground;
    /**
     * Set by showAroundLayout; when true the bar shows the gas-station button and the "more" panel
     * shows the EV-station entry, and when false the other way round.
     */
    private boolean mShowEvStation = true;

    /**
     * Delay in seconds before mAutoHideRunnable fires; it starts at 0, and any value of 0 or less
     * makes startAutoHide do nothing.
     */
    private int mAutoHideSeconds;

    SearchBarListener mListener = null;
    /**
     * Fires once per startAutoHide call; the listener is copied to a local and skipped if none is
     * set, and the "more" panel is collapsed either way.
     */
    Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            SearchBarListener listener = mListener;
            if (listener != null)
                listener.onAutoHideTime();

            View view = mAroundMoreLayout;
            if (view != null)
                view.setVisibility(View.GONE);
        }
    };

    // Rotates the search hint text every 5 seconds
    final Runnable mHintRunnable = new Runnable() {
        // Kept inside the Runnable so it survives between runs and records whether the IDS hint is
        // the one on screen.
        boolean mIdsHintShown = false;
        @Override
        public void run() {
            // With the USE_IDS preference off (it defaults to on) only the default hint is kept;
            // the text is reset just when the IDS hint was last shown, so no animated switch to
            // the same text happens every 5 seconds.
            if( !PreferenceHelper.getBooleanValue(getContext(), "USE_IDS", true)){
                if( mIdsHintShown )
                    mSearchTextSwitcher.setText( getResources().getString( R.string.str_input_keyword_hint_message));
                mIdsHintShown = false;
                // Each run posts itself again, so the loop continues until onResume removes and
                // reposts it.
                mSearchTextSwitcher.postDelayed(mHintRunnable, 5000);
            }
            else {
                // Flips on each run, so with IDS on the hint alternates IDS hint, default hint,
                // IDS hint, and so on.
                mIdsHintShown = !mIdsHintShown;
                if (mIdsHintShown) {
                    // The IDS hint has two texts, chosen by whether the IDS check passes at the
                    // moment of this run.
                    if (NaviEventHub.getInstance().checkIDSAvaialable(false)) {
                        mSearchTextSwitcher.setText(getResources().getString(R.string.str_input_keyword_hint_message2));
                    }
                    else {
                        mSearchTextSwitcher.setText(getResources().getString(R.string.str_input_keyword_hint_message3));
                    }
                }
                else {
                    mSearchTextSwitcher.setText(getResources().getString(R.string.str_input_keyword_hint_message));
                }
                mSearchTextSwitcher.postDelayed(mHintRunnable, 5000);
            }
        }
    };

    /**
     * One listener shared by every clickable view; it tells them apart by reference and ignores
     * all clicks while no SearchBarListener is set.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            SearchBarListener listener = mListener;
            if (listener == null)
                return;

            // The icon, the search button and the hint text all start the same search.
            if (view == mIconButton || view == mSearchButton || view == mSearchTextSwitcher) {
                listener.onSearchButtonClicked();
            } else if (view == mVoiceButton) {
                listener.onVoiceSearchButtonClicked();
            } else if (view == mMenuButton) {
                listener.onMenuButtonClicked();
            } else if (view == mAroundMoreButton) {
                // Toggles the "more" panel: closing it restarts the auto-hide timer, opening it
                // stops the timer so the bar is not hidden under the open panel.
                if (mAroundMoreLayout != null) {
                    int viewVisible = mAroundMoreLayout.getVisibility();
                    if (viewVisible == View.VISIBLE) {
                        mAroundMoreLayout.setVisibility(View.GONE);
                        startAutoHide();
                    } else {
                        View moreAroundGasStation = findViewById(R.id.id_main_search_bar_control_around_more_gas_station);
                        View moreAroundEvStation = findViewById(R.id.id_main_search_bar_control_around_more_ev_station);
                        // Inside the panel only one of the gas-station and EV-station entries is
                        // shown, the opposite of the one chosen for the bar by mShowEvStation.
                        if (moreAroundGasStation != null && moreAroundEvStation != null) {
                            moreAroundGasStation.setVisibility(mShowEvStation ? View.GONE : View.VISIBLE);
                            moreAroundEvStation.setVisibility(mShowEvStation ? View.VISIBLE : View.GONE);
                        }

                        mListener.onAroundMoreShowing();

                        mAroundMoreLayout.setVisibility(View.VISIBLE);
                        stopAutoHide();
                    }
                }
            } else if (mMapButton != null && mHomeButton != null) {
                if (view == mMapButton) {
                    listener.onModeChangeButtonClicked(false);
                } else if (view == mHomeButton) {
                    listener.onModeChangeButtonClicked(true);
                }
            }
        }
    };

    public MainSearchBarControl(Context context) {
        this(context, null);
    }

    public MainSearchBarControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSearchBarControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        // A theme may supply its own layout; 0 means it has none, and the built-in layout is used.
        int resId = getThemeResourceId(ResourceIds.main_search_bar_layout);
        if (resId == 0)
            return R.layout.main_search_bar_control;
        return resId;
    }

    public void changeIdsMode(boolean ids) {
        if( mSearchLayout == null ) return;
        if( ids ) mSearchLayout.setBackgroundResource(mIdsBackground);
        else mSearchLayout.setBackgroundResource(mNormalBackground);
    }

    /**
     * Each lookup may return null depending on the layout in use, so a listener is attached only
     * to the views that were found.
     */
    protected void initViews() {
        mSearchLayout = (ViewGroup) findViewById(R.id.id_main_search_bar_control_search_layout);
        mIconButton = (ImageButton) findViewById(R.id.id_main_search_bar_control_icon_button);
        mSearchButton = (Button) findViewById(R.id.id_main_search_bar_control_search_button);
        mVoiceButton = (ImageButton) findViewById(R.id.id_main_search_bar_control_voice_button);
        mMenuButton = (ImageButton) findViewById(R.id.id_main_search_bar_control_menu_button);
        mMapButton = (ImageButton) findViewById(R.id.id_main_search_bar_control_map_button);
        mHomeButton = (ImageButton) findViewById(R.id.id_main_search_bar_control_home_button);
        mSearchTextSwitcher = (TextSwitcher) findViewById(R.id.id_main_search_bar_control_search_text_switcher);
        mAroundGasStationButton = (Button) findViewById(R.id.id_main_search_bar_control_around_gas_station_button);
        mAroundEvStationButton = (Button) findViewById(R.id.id_main_search_bar_control_around_ev_station_button);
        mAroundParkingButton = (Button) findViewById(R.id.id_main_search_bar_control_around_parking_button);
        mAroundMoreButton = (Button) findViewById(R.id.id_main_search_bar_control_around_more_button);

        mAroundSearchLayout = (ViewGroup) findViewById(R.id.id_main_search_bar_control_around_search_layout);
        mAroundMoreLayout = (ViewGroup) findViewById(R.id.id_main_search_bar_control_around_more_layout);

        if (mIconButton != null)
            mIconButton.setOnClickListener(mClickListener);

        if (mSearchButton != null)
            mSearchButton.setOnClickListener(mClickListener);

        if (mVoiceButton != null) {
            mVoiceButton.setOnClickListener(mClickListener);
            // Raises the voice button above its siblings in the parent so it draws over any view
            // it overlaps.
            mVoiceButton.bringToFront();
        }

        if (mMenuButton != null)
            mMenuButton.setOnClickListener(mClickListener);

        if (mMapButton != null)
            mMapButton.setOnClickListener(mClickListener);

        if (mHomeButton != null)
            mHomeButton.setOnClickListener(mClickListener);

        if (mSearchTextSwitcher != null) {
            mSearchTextSwitcher.setOnClickListener(mClickListener);

            // The new hint slides in upward while the old one slides out upward.
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
            Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up);

            mSearchTextSwitcher.setInAnimation(inAnimation);
            mSearchTextSwitcher.setOutAnimation(outAnimation);

            // The factory builds the TextViews the switcher flips between, each starting with the
            // default hint.
            mSearchTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(getContext());
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    // getDimension already returns pixels, so the size is applied in pixel units
                    // to avoid scaling it a second time.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dim_main_search_input_text_size));
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(Color.WHITE);
                    textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    textView.setPadding(0, 0, 0, ObnUiHelper.getPixelFromDIP(getContext(), 4));
                    textView.setText(R.string.str_input_keyword_hint_message);
                    return textView;
                }
            });
            // The first hint change comes 5 seconds after construction.
            mSearchTextSwitcher.postDelayed(mHintRunnable, 5000);
        }

        if (mAroundMoreButton != null) {
            mAroundMoreButton.setOnClickListener(mClickListener);
        }

        mNormalBackground = getThemeResourceId(ResourceIds.main_search_bar_control_background);
        mIdsBackground = getThemeResourceId(ResourceIds.base_activity_ids_background);
    }

    /**
     * The open state is the menu button's selected flag, which setMenuBtn and setCloseBtn set.
     */
    public boolean isMenuOpen() {
        return mMenuButton.isSelected();
    }

    /**
     * Removing first keeps a single hint loop; otherwise each resume would add another chain and
     * the hint would change more often than every 5 seconds.
     */
    public void onResume() {
        if (mSearchTextSwitcher != null) {
            mSearchTextSwitcher.removeCallbacks(mHintRunnable);
            mSearchTextSwitcher.postDelayed(mHintRunnable, 5000);
        }
    }

    /**
     * Restarts the timer with the new delay: for 7 the runnable fires 7000 ms later, and for 0 it
     * is only cancelled.
     */
    public void setAutoTimeSecond(int second) {
        mAutoHideSeconds = second;
        stopAutoHide();
        startAutoHide();
    }

    public void setCloseBtn() {
        mMenuButton.setSelected(false);
    }

    /**
     * Home mode shows the map button and hides the home button, map mode the reverse, so exactly
     * one of the two is visible.
     */
    public void setHomeMode(boolean mode) {
        mHomeMode = mode;
        mMapButton.setVisibility(mHomeMode ? View.VISIBLE : View.GONE);
        mHomeButton.setVisibility(mHomeMode ? View.GONE : View.VISIBLE);
    }

    public void setMainSearchBarListener(SearchBarListener listener) {
        mListener = listener;
    }

    public void setMenuBtn() {
        mMenuButton.setSelected(true);
    }

    /**
     * Returns unchanged if any of the four needed views is missing; otherwise the bar shows either
     * the gas-station or the EV button, searchButtonShow sets the whole nearby row, and the "more"
     * panel is closed.
     */
    public void showAroundLayout(boolean show, boolean searchButtonShow) {
        if (mAroundSearchLayout == null || mAroundMoreLayout == null || mAroundGasStationButton == null || mAroundEvStationButton == null)
            return;

        mShowEvStation = show;
        mAroundGasStationButton.setVisibility(show ? View.VISIBLE : View.GONE);
        mAroundEvStationButton.setVisibility(mShowEvStation ? View.GONE : View.VISIBLE);

        mAroundSearchLayout.setVisibility(searchButtonShow ? View.VISIBLE : View.GONE);

        mAroundMoreLayout.setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant such as View.GONE as is.
     */
    public void showAroundMoreLayout(int viewVisible) {
        mAroundMoreLayout.setVisibility(viewVisible);
    }

    public void showVoiceButton(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not
        // shift.
        if (mVoiceButton != null)
            mVoiceButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Removing a pending run first means repeated calls push the deadline back instead of queuing
     * several hides.
     */
    public void startAutoHide() {
        if (mAutoHideSeconds > 0) {
            removeCallbacks(mAutoHideRunnable);
            postDelayed(mAutoHideRunnable, mAutoHideSeconds * 1000);
        }
    }

    public void stopAutoHide() {
        removeCallbacks(mAutoHideRunnable);
    }

    /**
     * Callbacks from the click listener and the auto-hide runnable to the screen that owns the
     * bar, both delivered on the UI thread.
     */
    public interface SearchBarListener {
        /**
         * 검색 창이 가려지는 타이밍
         */
        void onAutoHideTime();

        /**
         * 주변 주유소, 충전소, 주차장 등이 표시된, 더보기 버튼을 눌렀을 때 호출됨
         */
        void onAroundMoreShowing();

        /**
         * 메뉴 버튼을 눌렀을 때 호출 됨
         */
        void onMenuButtonClicked();

        /**
         * 지도홈/경로안내 모드 변경 버튼을 클릭했을 때 호출됨
         *
         * @param clickedHomeButton 이벤트를 리턴해줌. true-경로안내->지도홈 false-지도홈->경로
         */
        void onModeChangeButtonClicked(boolean clickedHomeButton);

        /**
         * 검색창을 눌렀을 때 호출 됨
         */
        void onSearchButtonClicked();

        /**
         * 음성검색 버튼을 눌렀을 때 호출 됨
         */
        void onVoiceSearchButtonClicked();
    }
}
