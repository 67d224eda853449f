/*
 * Shows a row of nine search-category buttons and, in portrait only, a horizontal scroller with
 * previous and next arrow layouts. A category click calls the matching SearchCategoryListener
 * method with a fixed code string. An arrow click scrolls the row by 330 pixels and then refreshes
 * how the arrows look. Arrow state lives in the selected flag of the two arrow layouts. It is
 * worked out from maxScrollX, measured once after the first layout, and from mTargetScrollX, set
 * by each arrow scroll. Until setSearchCategoryHorizontalScrollListener is called, neither the
 * category buttons nor the arrows react.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selbetix.obn.ui.base.BaseControl;

public class SearchCategoryHorizontalScrollControl extends BaseControl {

    /**
     * While this is null, clickListener returns at once and touchListener skips its arrow updates.
     */
    private SearchCategoryListener listener;

    /**
     * One callback per category button. Each receives the code string that clickListener attaches
     * to that button.
     */
    public interface SearchCategoryListener{
        void onGasStationButton(String code);
        void onParkingButton(String code);
        void onFoodButton(String code);
        void onMartButton(String code);
        void onHotelButton(String code);
        void onRepairButton(String code);
        void onBankButton(String code);
        void onHospitalButton(String code);
        void onElectrincButton(String code);
    }

    /**
     * Assigned only in portrait, together with the two arrow layouts. In landscape these three
     * stay null, which is why later uses are null-checked or sit behind the same orientation test.
     */
    public HorizontalScrollView mHorizontalScrollView;
    public LinearLayout mCategoryPrev;
    public LinearLayout mCategoryNext;
    public RelativeLayout mCategoryGas;
    public RelativeLayout mCategoryPark;
    public RelativeLayout mCategoryFood;
    public RelativeLayout mCategoryMart;
    public RelativeLayout mCategoryHotel;
    public RelativeLayout mCategoryRepair;
    public RelativeLayout mCategoryBank;
    public RelativeLayout mCategoryHospital;
    public RelativeLayout mCategoryElectric;

    // touch 조작으로 이동. 가장 오른쪽 맨끝이면 다음버튼 비활성화
    private int maxScrollX;

    // Position an arrow scroll is heading to, clamped to 0..maxScrollX
    private int mTargetScrollX;

    /**
     * Mode values read by setCategorySelected, one per category button.
     */
    public static final int GAS_STATION_SELECT = 1;
    public static final int PARKING_SELECT = 2;
    public static final int FOOD_SELECT = 3;
    public static final int MART_SELECT = 4;
    public static final int HOTEL_SELECT = 5;
    public static final int REPAIR_SELECT = 6;
    public static final int BANK_SELECT = 7;
    public static final int HOSPITAL_SELECT = 8;
    public static final int ELECTRIC_SELECT = 9;

    /**
     * The two shorter constructors end here with attrs null and resourceId 0. initViews runs right
     * after super, so the children it looks up must already be in this view by then.
     */
    public SearchCategoryHorizontalScrollControl(Context context, AttributeSet attrs, int resourceId) {
        super(context, attrs, resourceId);
        initViews();
    }

    protected void initViews() {

        /* 포트레이트 모드에서만 스크롤이 되는 레이아웃용 리스너 */
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.id_search_category_horizontal_scroll_view_control_parent);
            mCategoryPrev = (LinearLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_prev_btn_layout);
            mCategoryNext = (LinearLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_next_btn_layout);

            // 현재 window가 초기화 된 후 맨 처음으로 레이아웃 되는 시점
            mHorizontalScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs on a layout pass, when measured widths are available. Measured sooner, both
                // widths would still be 0 and maxScrollX would be wrong.
                @Override
                public void onGlobalLayout() {

                    // mHorizontalScrollView를 보여주지 않는 레이아웃으로 들어왔을 때 null 체크
                    if (mHorizontalScrollView != null && mCategoryPrev != null){
                        // 현재 이 리스너는 모든 딸애들이 다 그려질때마다 호출됨 removeGlobalOnLayoutListener가 없으면..
                        mHorizontalScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // maxScroll = 스크롤뷰 딸애(전체 horizontal linear layout)의 사이즈 - 스크롤 뷰 자체의 크기
                        maxScrollX = mHorizontalScrollView.getChildAt(0).getMeasuredWidth() - mHorizontalScrollView.getMeasuredWidth();

                        // 초기 스크롤 위치가 맨왼쪽이면 이전버튼 비활성화
                        if (mHorizontalScrollView.getScrollX() == 0) {
                            // At the start the row can only move right, so next is shown active
                            // and previous inactive.
                            mCategoryPrev.setSelected(false);
                            mCategoryNext.setSelected(true);
                        } else {
                            mCategoryPrev.setSelected(true);
                            mCategoryNext.setSelected(false);
                        }
                    }
                }
            });
        }

        // These are looked up in every orientation, and setListener attaches clickListener to each
        // of them without a null check.
        mCategoryGas = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_gas_station_btn);
        mCategoryPark = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_parking_btn);
        mCategoryFood = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_food_btn);
        mCategoryMart = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_mart_btn);
        mCategoryHotel = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_hotel_btn);
        mCategoryRepair = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_repair_btn);
        mCategoryBank = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_bank_btn);
        mCategoryHospital = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_hospital_btn);
        mCategoryElectric = (RelativeLayout) findViewById(R.id.id_search_category_horizontal_scroll_view_control_elec_btn);

        setListener();
    }

    /**
     * Arrow and touch listeners are attached only in portrait, the same test initViews uses before
     * it assigns those views.
     */
    private void setListener(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCategoryPrev.setOnClickListener(clickListener);
            mCategoryNext.setOnClickListener(clickListener);
            mHorizontalScrollView.setOnTouchListener(touchListener);
        }
        mCategoryGas.setOnClickListener(clickListener);
        mCategoryPark.setOnClickListener(clickListener);
        mCategoryFood.setOnClickListener(clickListener);
        mCategoryMart.setOnClickListener(clickListener);
        mCategoryHotel.setOnClickListener(clickListener);
        mCategoryRepair.setOnClickListener(clickListener);
        mCategoryBank.setOnClickListener(clickListener);
        mCategoryHospital.setOnClickListener(clickListener);
        mCategoryElectric.setOnClickListener(clickListener);
    }

    public SearchCategoryHorizontalScrollControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCategoryHorizontalScrollControl(Context context) {
        this(context, null);
    }

    /**
     * The same layout is returned whatever attrs or style are given.
     */
    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.search_category_horizontal_scroll_view_control;
    }

    // clicked
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener set, the arrow buttons do nothing either, since their branches come
            // after this return.
            if (listener == null) {
                return;
            }

            int id = view.getId();

            if (id == R.id.id_search_category_horizontal_scroll_view_control_prev_btn_layout){
                // Each arrow defers its scroll by 100 ms, and updateButtonStates defers its
                // refresh by 150 ms. The refresh therefore runs after this runnable has stored the
                // new mTargetScrollX.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mHorizontalScrollView != null){
                            // The target is the current position minus 330, clamped to
                            // 0..maxScrollX. For example, from scrollX 200 it becomes max(0,
                            // min(-130, maxScrollX)) = 0.
                            mTargetScrollX = Math.max(0, Math.min(mHorizontalScrollView.getScrollX() - 330, maxScrollX));
                            mHorizontalScrollView.smoothScrollTo(mHorizontalScrollView.getScrollX() - 330, mHorizontalScrollView.getScrollY());
                        }
                    }
                }, 100);
                // updateButtonStates reads the target position of the scroll, not the position
                // mid-animation.
                updateButtonStates();
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_next_btn_layout){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mHorizontalScrollView != null){
                            // With maxScrollX 420 and scrollX 0, the target is min(330, 420) =
                            // 330. A second press from 330 gives min(660, 420) = 420.
                            mTargetScrollX = Math.max(0, Math.min(mHorizontalScrollView.getScrollX() + 330, maxScrollX));
                            mHorizontalScrollView.smoothScrollTo(mHorizontalScrollView.getScrollX() + 330, mHorizontalScrollView.getScrollY());
                        }
                    }
                }, 100);
                updateButtonStates();
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_gas_station_btn){
                // Each category button sends its own fixed code string, passed to the listener
                // unchanged.
                listener.onGasStationButton("0xC300");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_parking_btn){
                listener.onParkingButton("0xC400");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_food_btn){
                listener.onFoodButton("0x1000");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_mart_btn){
                listener.onMartButton("0x2000");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_hotel_btn){
                listener.onHotelButton("0x4700");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_repair_btn){
                listener.onRepairButton("0xC000");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_bank_btn){
                listener.onBankButton("0x8000");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_hospital_btn){
                listener.onHospitalButton("0x7000");
            } else if (id == R.id.id_search_category_horizontal_scroll_view_control_elec_btn){
                listener.onElectrincButton("0xC340");
            }
        }
    };

    // scroll touch
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Recomputes both arrows from the live scroll position on every touch event. Next turns
        // inactive only when scrollX equals maxScrollX exactly. Returning false lets the scroll
        // view still handle the gesture itself.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (mHorizontalScrollView != null && listener != null) {
                if (mHorizontalScrollView.getScrollX() == 0) {
                    setPreBtnEnabled(false);
                } else {
                    setPreBtnEnabled(true);
                }

                if (mHorizontalScrollView.getScrollX() == maxScrollX) {
                    setNextBtnEnabled(false);
                } else {
                    setNextBtnEnabled(true);
                }
            }
            return false;
        }
    };

    // set category selected state
    public void setCategorySelected(boolean selected, int mode) {
        // Sets the selected state of the one button that matches mode. Values other than 1 to 9
        // change nothing.
        if (GAS_STATION_SELECT == mode) {
            mCategoryGas.setSelected(selected);
        } else if (PARKING_SELECT == mode) {
            mCategoryPark.setSelected(selected);
        } else if (FOOD_SELECT == mode) {
            mCategoryFood.setSelected(selected);
        } else if (MART_SELECT == mode) {
            mCategoryMart.setSelected(selected);
        } else if (HOTEL_SELECT == mode) {
            mCategoryHotel.setSelected(selected);
        } else if (REPAIR_SELECT == mode) {
            mCategoryRepair.setSelected(selected);
        } else if (BANK_SELECT == mode) {
            mCategoryBank.setSelected(selected);
        } else if (HOSPITAL_SELECT == mode) {
            mCategoryHospital.setSelected(selected);
        } else if (ELECTRIC_SELECT == mode) {
            mCategoryElectric.setSelected(selected);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns the category and arrow clicks off again.
     */
    public void setSearchCategoryHorizontalScrollListener(SearchCategoryListener listener) {
        this.listener = listener;
    }

    // 다음 버튼 활성화 메소드
    private void setNextBtnEnabled(boolean enable){
        // Here selected stands for enabled. The null check covers landscape, where the arrow
        // layouts are never assigned.
        if (mCategoryNext != null){
            mCategoryNext.setSelected(enable);
        }
    }

    // 이전 버튼 활성화 메소드
    private void setPreBtnEnabled(boolean enable){
        if (mCategoryPrev != null){
            mCategoryPrev.setSelected(enable);
        }
    }

    /**
     * Reads mTargetScrollX 150 ms after being called, so it sees the target stored by the 100 ms
     * arrow runnable, not the mid-animation position. An arrow already turns inactive within 100
     * of its end. With maxScrollX 420 and target 330, previous is active (330 ≥ 100) and next
     * inactive (330 ≥ 320).
     */
    private void updateButtonStates() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Update the states of previous and next buttons based on the scroll position
                if (mHorizontalScrollView != null){
                    if (mTargetScrollX == 0 || mTargetScrollX < 100) {
                        setPreBtnEnabled(false);
                    } else {
                        setPreBtnEnabled(true);
                    }

                    if (mTargetScrollX == maxScrollX || mTargetScrollX >= maxScrollX - 100){
                        setNextBtnEnabled(false);
                    } else {
                        setNextBtnEnabled(true);
                    }
                }
            }
        }, 150);

    }

}
